/*
 * Checks the rules of the page component framework one at a time. It covers which component an
 * event reaches, which action a button click runs, how the next-page request is built, how URL
 * arguments are filled before a load, and how a paged list takes new pages. Config objects are
 * built from inline JSON through constructors that take a JSONObject and true. Only the button
 * handler and the DataLoader need an activity, which startActivity provides.
 */
package com.lormeno.mobileapp.components.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.pages.menu.PageButtonHandler;
import com.lormeno.mobileapp.ui.views.ComponentConstants.ComponentType;
import com.lormeno.mobileapp.ui.views.PaginationListView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The rules that the page components rest on. */
public class ComponentRulesTest extends AppTestBase
{
    private static ComponentEvent eventFor(String componentId)
    {
        // The event names the given component in its data. The sender name and the 0 are fixed for
        // every event built here.
        return new ComponentEvent("sender", 0, new ComponentEvent.ComponentEventData(componentId, null));
    }

    @Test
    public void anEventReachesTheComponentItNamesOrAllWhenItNamesNone()
    {
        // Names match regardless of case, so "itemsList" reaches "ItemsList". An empty name
        // reaches any component, and an event with no data reaches none.
        assertTrue(ComponentUtilities.processEvent(eventFor("itemsList"), "ItemsList"));
        assertTrue(ComponentUtilities.processEvent(eventFor(""), "itemsList"));
        assertFalse(ComponentUtilities.processEvent(eventFor("itemDetailView"), "itemsList"));
        assertFalse(ComponentUtilities.processEvent(new ComponentEvent("sender", 0), "itemsList"));
    }

    @Test
    public void aClickRunsTheFirstActionOfItsButtonsTrigger() throws Exception
    {
        // The component has three triggers, and CLICK holds two GOTO actions in the order "a",
        // "b".
        ConfigRESTComponent component = new ConfigRESTComponent(new JSONObject("{\"actionTriggers\":{"
                + "\"SUBMIT\":{\"actions\":[{\"actionType\":\"SUBMIT\"}]},\"DELETE\":{\"actions\":[{\"actionType\":\"REST\"}]},"
                + "\"CLICK\":{\"actions\":[{\"actionType\":\"GOTO\",\"id\":\"a\"},{\"actionType\":\"GOTO\",\"id\":\"b\"}]}}}"), true);
        ConfigRESTActionTriggers triggers = component.actionTriggers;
        // The save and submit buttons take the SUBMIT trigger, the delete button takes DELETE (a
        // REST action), and a plain text button takes the first CLICK action, whose id is "a".
        assertEquals("SUBMIT", ComponentUtilities.getClickAction(ComponentType.btn_save, triggers).actionType);
        assertEquals("SUBMIT", ComponentUtilities.getClickAction(ComponentType.btn_rest_submit, triggers).actionType);
        assertEquals("REST", ComponentUtilities.getClickAction(ComponentType.btn_rest_delete, triggers).actionType);
        assertEquals("a", ComponentUtilities.getClickAction(ComponentType.ButtonText, triggers).id);
        // the same action each time: the list tells a delete's result by it
        assertSame(ComponentUtilities.getClickAction(ComponentType.btn_rest_delete, triggers),
                ComponentUtilities.getDeleteConfigDataAction(component, "REST"));
        // With no matching trigger, the result is null rather than an exception.
        assertNull(ComponentUtilities.getClickAction(ComponentType.btn_rest_submit,
                new ConfigRESTActionTriggers(new JSONObject("{}"), true)));

        // a page's search, whose nav button has no CLICK or GOTO action, goes nowhere
        ConfigRESTPageObj page = new ConfigRESTPageObj(new JSONObject("{\"navigationView\":{\"navButton\":{\"actionTriggers\":"
                + "{\"LOAD\":{\"actions\":[{\"actionType\":\"REST\"}]}}}}}"), true);
        // There is no assertion here: the test passes if processing the search click returns
        // without throwing.
        new PageButtonHandler(startActivity(), page, null).processButtonClick("btn_search", null, null);
    }

    @Test
    public void theNextPageIsTheLoadRequestAtTheNextUrlWithThePaginationParameters() throws Exception
    {
        // The load action carries pagination parameters size=5 and sort="a b", plus a
        // restNextMapping.
        ConfigRESTAction load = new ConfigRESTAction(new JSONObject("{\"actionType\":\"REST\",\"httpRequest\":{"
                + "\"requestUrl\":\"https://h/items\",\"requestVerb\":\"GET\",\"pagination\":{\"restNextMapping\":\"$.next\","
                + "\"requestParams\":{\"param\":[{\"key\":\"size\",\"value\":\"5\"},{\"key\":\"sort\",\"value\":\"a b\"}]}}}}"), true);
        // The next URL already has "page=2", so the parameters are joined with "&", and the space
        // in "a b" is encoded as "+".
        ConfigRESTAction next = ComponentUtilities.getPaginationConfigDataAction(load, "https://h/items?page=2");
        assertEquals("https://h/items?page=2&size=5&sort=a+b", next.httpRequest.requestUrl);
        assertEquals("GET", next.httpRequest.requestVerb);
        // The next-page action shares the load action's pagination object, so it can be paged
        // again with the same parameters.
        assertSame(load.httpRequest.pagination, next.httpRequest.pagination);
        // Without a query in the next URL, the parameters start the query with "?" instead.
        assertEquals("https://h/items?size=5&sort=a+b",
                ComponentUtilities.getPaginationConfigDataAction(load, "https://h/items").httpRequest.requestUrl);
    }

    @Test
    public void aUrlArgumentTakesTheItemsValueThenThePagesThenItsDefault() throws Exception
    {
        ComponentData data = new ComponentData();
        data.configDataComponent = new ConfigRESTComponent(new JSONObject("{\"componentId\":\"c\"}"), true);
        // There are four arguments: id maps into the items array, and q, sort and lang each have a
        // default.
        data.configDataAction = new ConfigRESTAction(new JSONObject("{\"actionType\":\"REST\","
                + "\"httpRequest\":{\"requestUrl\":\"" + mServer.getBaseUrl() + "/api/items/{id}\",\"requestVerb\":\"GET\"},"
                + "\"httpRequestArgs\":{\"argsArray\":[{\"argumentName\":\"id\",\"restMapping\":\"$.items[*].id\"},"
                + "{\"argumentName\":\"q\",\"restMapping\":\"$.q\",\"defaultValue\":\"all\"},"
                + "{\"argumentName\":\"sort\",\"restMapping\":\"$.sort\",\"defaultValue\":\"name\"},"
                + "{\"argumentName\":\"lang\",\"restMapping\":\"$.lang\",\"defaultValue\":\"en\"}]}}"), true);
        // Traced through the load: id takes the component's "3" over the page's "1". q keeps the
        // page's empty string instead of the default "all". sort keeps "date" over "name". lang
        // appears in neither set and takes its default "en".
        data.pageContentValues = new ContentValues();
        data.pageContentValues.put("id", "1");
        data.pageContentValues.put("q", "");
        data.pageContentValues.put("sort", "date");
        data.componentContentValues = new ContentValues();
        data.componentContentValues.put("id", "3");

        DataLoader loader = new DataLoader(startActivity());
        loader.setComponentData(data);
        // loadInBackground is called directly on the test thread, and it writes the resolved
        // arguments back into pageContentValues.
        loader.loadInBackground();

        assertEquals("3", data.pageContentValues.getAsString("id"));
        assertEquals("", data.pageContentValues.getAsString("q"));
        assertEquals("date", data.pageContentValues.getAsString("sort"));
        assertEquals("en", data.pageContentValues.getAsString("lang"));
    }

    @Test
    public void aPageIsAddedToTheListOnceThoughALoadWithoutOneHandsItAgain()
    {
        PaginationListView list = new PaginationListView(mContext, null);
        // This is a minimal adapter: getItem reads the adapter's own mListItems, and every row is
        // an empty View.
        BaseListAdapter<Object> adapter = new BaseListAdapter<Object>(null, null)
        {
            @Override
            public Object getItem(int position)
            {
                return mListItems.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return new View(parent.getContext());
            }
        };
        list.setAdapter(adapter);
        List<Object> secondPage = Arrays.<Object>asList("c");
        // The first page adds "a" and "b", and the second adds "c". Handing the same secondPage
        // list again adds nothing, so the count is 3, not 4.
        list.onFinishLoading(true, Arrays.<Object>asList("a", "b"));
        list.onFinishLoading(false, secondPage);
        // a failed load, or an answer that is no page, hands the list its last page again
        list.onFinishLoading(false, secondPage);
        assertEquals(3, adapter.getCount());
    }
}
