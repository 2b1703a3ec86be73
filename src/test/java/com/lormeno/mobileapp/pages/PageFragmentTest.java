/*
 * Robolectric tests of REST-backed PageFragment pages inside SmartModuleActivity, run against the
 * HTTPS server from useHttpsServer. The server's request log, whose entries read as method, path
 * and status, is the main check of what the app sent. openItems builds the activity, signs in by
 * exchanging an OAuth code, opens tab 2 and waits for the list's seven rows. Helpers find
 * components by id in the current page, count list rows, collect visible texts and tap toolbar or
 * navigation entries. The tests cover listing, detail, deleting, refreshing, searching, error
 * toasts, a posted form, token renewal and sign-in, detail menu intents and fast fill.
 */
package com.lormeno.mobileapp.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.components.framework.ListComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Jobs 12 to 18: REST pages in their host, from the start. */
public class PageFragmentTest extends AppTestBase
{
    /**
     * The controller is kept so that one test can deliver a new intent to the running activity.
     */
    private ActivityController<SmartModuleActivity> mController;
    private SmartModuleActivity mActivity;
    private StandInServer mHttps;

    /** The app on its Items tab, signed in unless asked not to, the list's two pages shown. */
    private void openItems(boolean signedIn) throws Exception
    {
        mController = Robolectric.buildActivity(SmartModuleActivity.class).setup();
        mActivity = mController.get();
        // The test waits for the first module to show before starting the server and signing in.
        waitUntil(() -> module(mActivity) != null);
        mHttps = useHttpsServer();
        if (signedIn)
        {
            // signIn returns a redirect URL. Its code parameter is exchanged for an access token,
            // which is saved so that the list's requests go out signed in.
            String code = Uri.parse(signIn(mActivity)).getQueryParameter("code");
            AuthenticationManager.saveOAuthToken(mContext,
                    AuthenticationManager.getOAuthService(mContext).getAccessToken(null, new Verifier(code)));
        }
        openTab(mActivity, 2, PageFragment.class);
        if (signedIn)
        {
            // Seven rows span two pages: with size=5, the first page gives 5 rows and page 2 gives
            // 2. The count reaches 7 only once both have loaded.
            waitUntil(() -> rows() == 7);
        }
    }

    private PageFragment page()
    {
        // Null while the current module is not a PageFragment, so waits can poll safely during
        // page changes.
        return (module(mActivity) instanceof PageFragment) ? (PageFragment) module(mActivity) : null;
    }

    private Component component(String id)
    {
        // This throws when page() is null, so callers check page() first.
        return page().getComponents().get(id);
    }

    private int rows()
    {
        return rows("itemsList");
    }

    private int rows(String listId)
    {
        // The result is -1 when there is no page, no list or no adapter yet, so a wait on a row
        // count cannot match early. An empty list gives 0.
        Component list = (page() != null) ? component(listId) : null;
        return (list != null && ((ListComponent) list).getListAdapter() != null) ? ((ListComponent) list).getListAdapter().getCount() : -1;
    }

    /** The texts that a view shows, in order. */
    private static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        // An invisible view contributes nothing, and neither do its children. That is why the
        // empty-view check below sees only its message.
        if (view.getVisibility() != View.VISIBLE)
        {
            return texts;
        } else if (view instanceof TextView)
        {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the item detail, once it shows the category. */
    private String detailTexts(String category) throws Exception
    {
        // The detail component can exist before its data arrives, so the wait also requires the
        // category text to be shown.
        waitUntil(() -> page() != null && component("itemDetailView") != null
                && texts(component("itemDetailView").getCanvas()).contains(category));
        return texts(component("itemDetailView").getCanvas()).toString();
    }

    private void tapRow(int position)
    {
        ListComponent list = (ListComponent) component("itemsList");
        // This calls the list's click handler directly, with no row view and an id equal to the
        // position.
        list.onListItemClick(list.getListView(), null, position, position);
    }

    private void menu(int itemId)
    {
        mActivity.getSmartToolbar().getToolbar().getMenu().performIdentifierAction(itemId, 0);
    }

    /** Taps the navigation view's entry with the text. */
    private void entry(String text)
    {
        menu(R.id.options_menu_item_navigation);
        // The navigation list is the first child of navigation_view. Each row is built through the
        // adapter, so entries not yet laid out can still be matched by text.
        ListView entries = (ListView) ((ViewGroup) mActivity.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int i = 0; i < entries.getAdapter().getCount(); i++)
        {
            View row = entries.getAdapter().getView(i, null, entries);
            if (texts(row).contains(text))
            {
                entries.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void listPagesOpensDetailsAndDeletes() throws Exception
    {
        openItems(true);
        // The page=2&size=5 request shows that the second page was fetched with the same page
        // size.
        assertTrue(mHttps.getRequestLog().contains("GET /secure/api/items?page=2&size=5 200"));
        ListView list = ((ListComponent) component("itemsList")).getListView();
        View firstRow = list.getAdapter().getView(0, null, list);
        assertEquals("[Field guide, Trails, maps and what to pack]", texts(firstRow).toString());

        tapRow(0);
        waitUntil(() -> page() != null && component("itemDetailView") != null);
        // The detail texts follow this order: name, category, description, date, time.
        assertEquals("[Field guide, guides, Trails, maps and what to pack, 2027-05-02, 09:00]", detailTexts("guides"));
        assertTrue(mHttps.getRequestLog().contains("GET /secure/api/items/1 200"));
        mActivity.onBackPressed();
        // The test waits for all seven rows again before reading a row from the list view.
        waitUntil(() -> rows() == 7);

        // the user holds the second row, then lifts the finger
        View secondRowOverlay = ((ViewGroup) ((ListComponent) component("itemsList")).getListView().getChildAt(1)).getChildAt(1);
        long down = SystemClock.uptimeMillis();
        secondRowOverlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper 100 ms past the long-press timeout fires the long press before
        // ACTION_UP, so the confirm dialog opens instead of a tap.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        secondRowOverlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming deletes item 2, so the list drops from 7 rows to 6.
        waitUntil(() -> rows() == 6);
        assertTrue(mHttps.getRequestLog().contains("DELETE /secure/api/items/2 200"));

        // The count before the refresh lets the wait require at least two new requests, one for
        // each of the two pages that reload the six rows.
        int requests = mHttps.getRequestLog().size();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page().getView().findViewById(R.id.swipeRefreshLayout);
        // the user pulls the list down
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> mHttps.getRequestLog().size() >= requests + 2 && rows() == 6);
    }

    @Test
    public void searchCarriesTheAskedValuesAndShowsTheEmptyView() throws Exception
    {
        openItems(true);
        tapRow(0);
        detailTexts("guides");
        // More like this, opened from a detail in category guides, searches with q=guides, which
        // returns two results.
        entry("More like this");
        waitUntil(() -> rows("searchResults") == 2);
        assertTrue(mHttps.getRequestLog().contains("GET /secure/api/items?q=guides 200"));

        // nothing matches: the empty view shows
        ContentValues none = new ContentValues();
        none.put("q", "nothing-like-this");
        // Launching the search page with a query that matches nothing should show only the empty
        // view's text.
        mActivity.launchModuleContainer(PageFragment.newInstance("search", none), false);
        waitUntil(() -> mHttps.getRequestLog().contains("GET /secure/api/items?q=nothing-like-this 200")
                && texts(page().getView()).equals(Arrays.asList("Nothing like this yet")));
    }

    @Test
    public void aRefusedOrFailedLoadIsTold() throws Exception
    {
        openItems(true);
        ContentValues missing = new ContentValues();
        missing.put("id", "99");
        // Item 99 is unknown to the server, so its 404 leads to the status_refused toast.
        mActivity.launchModuleContainer(PageFragment.newInstance("itemDetail", missing), false);
        waitUntil(() -> mContext.getString(R.string.status_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mHttps.getRequestLog().contains("GET /secure/api/items/99 404"));

        // With the server stopped, the request gets no answer, and the toast changes to
        // status_no_answer.
        mHttps.stop();
        missing.put("id", "1");
        mActivity.launchModuleContainer(PageFragment.newInstance("itemDetail", missing), false);
        waitUntil(() -> mContext.getString(R.string.status_no_answer).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inputComponentPostsItsBodyAndGoesBack() throws Exception
    {
        openItems(true);
        entry("Add an item");
        waitUntil(() -> page() != null && component("newItemForm") != null && component("newItemForm").getCanvas() != null);
        View form = component("newItemForm").getCanvas();
        // In the form, child 3 is submit and child 4 empties the fields. Each field is a row with
        // its text view at index 1.
        View submit = ((ViewGroup) form).getChildAt(3);
        submit.performClick();
        assertEquals(mContext.getString(R.string.Please_fill_all_fields), ShadowToast.getTextOfLatestToast());

        ((TextView) ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(1)).setText("Harbour tour");
        ((TextView) ((ViewGroup) ((ViewGroup) form).getChildAt(1)).getChildAt(1)).setText("By boat");
        ((ViewGroup) form).getChildAt(4).performClick();
        // Child 4 emptied the first field, so it is filled again before submitting.
        assertEquals("", ((TextView) ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(1)).getText().toString());
        ((TextView) ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(1)).setText("Harbour tour");
        submit.performClick();
        // back on the list, whose two pages come one after the other: waiting for the first could miss it
        waitUntil(() -> component("itemsList") != null && rows() == 8);
        assertTrue(mHttps.getRequestLog().contains("POST /secure/api/items 201"));
        // the body: the fields, and the category that the list's item handed on
        HttpURLConnection added = (HttpURLConnection) new URL(mHttps.getBaseUrl() + "/secure/api/items/8?access_token="
                + AuthenticationManager.getOAuthTokenValue(mContext)).openConnection();
        String item = new String(readAll(added.getInputStream()), "UTF-8");
        assertTrue(item, item.contains("\"name\":\"Harbour tour\"") && item.contains("\"category\":\"guides\""));
    }

    @Test
    public void anExpiredTokenIsRenewedAndWithoutOneTheUserSignsIn() throws Exception
    {
        openItems(true);
        // the access token no longer works; the refresh token renews it and the list loads
        AuthenticationManager.saveOAuthToken(mContext, new Token("expired", "", "{}"));
        entry("Refresh");
        // The wait checks the order of the log: a 401 on the list, then a token POST after it,
        // then a later 200 for the same list. refused > 0 also requires that the 401 is not the
        // first entry.
        waitUntil(() -> {
            List<String> log = mHttps.getRequestLog();
            int refused = log.indexOf("GET /secure/api/items?size=5 401");
            return refused > 0 && log.subList(refused, log.size()).contains("POST /oauth/token 200")
                    && log.lastIndexOf("GET /secure/api/items?size=5 200") > refused;
        });

        // a refresh token that the provider refuses: the sign-in is cleared and runs again
        AuthenticationManager.saveOAuthToken(mContext, new Token("expired", "", "{\"refresh_token\":\"unknown\"}"));
        // Clearing the started activities makes the peek below see only the browser launched for
        // sign-in.
        shadowOf(mActivity).clearNextStartedActivities();
        entry("Refresh");
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith(mHttps.getBaseUrl() + "/oauth/authorize"));
        // Delivering the sign-in redirect as a new intent completes the sign-in, and the list
        // loads its seven rows again.
        mController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(mActivity))));
        waitUntil(() -> rows() == 7);
    }

    @Test
    public void detailMenuAddsToTheCalendarSharesAndDeletes() throws Exception
    {
        openItems(true);
        tapRow(2);
        detailTexts("events");

        // The calendar permission is granted first, so the entry goes straight to the insert
        // intent.
        shadowOf(mActivity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CALENDAR);
        entry("Add to calendar");
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent calendar = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Spring fair", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // End minus begin must be exactly 7 hours: 7 × 3600 × 1000 = 25,200,000 ms.
        assertTrue(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) == 7 * 3600 * 1000L);

        entry("Share");
        // Without the storage permission, Share only shows a toast and starts nothing.
        assertEquals(mContext.getString(R.string.Permission_not_granted), ShadowToast.getTextOfLatestToast());
        shadowOf(mActivity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        entry("Share");
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        // The started activity wraps the share intent in EXTRA_INTENT, so the subject and text are
        // read from the inner intent.
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring fair", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text begins with the category, then a newline, then the description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("events\nMusic, food and crafts on the green"));
        // the page stayed as it was: its item was fetched once
        assertEquals(1, mHttps.getRequestLog().stream().filter(r -> r.startsWith("GET /secure/api/items/3 ")).count());

        entry("Delete");
        waitUntil(() -> mHttps.getRequestLog().contains("DELETE /secure/api/items/3 200"));
        // Deleting from the detail removes item 3 and returns to the list, which then shows 6
        // rows.
        waitUntil(() -> component("itemsList") != null && rows() == 6);
    }

    @Test
    public void fastFillPutsTheScannedFieldsInTheForm() throws Exception
    {
        openItems(true);
        entry("Add an item");
        waitUntil(() -> page() != null && component("newItemForm") != null);
        shadowOf(mActivity).clearNextStartedActivities();
        // Fast fill starts a scan activity for a result. Clearing first makes the peek see only
        // that launch.
        menu(R.id.options_menu_item_fastfill);
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals("com.jumio.nv.SCAN", scan.getAction());
        // The scan returns RESULT_OK with a firstName extra, and the form then shows that value.
        shadowOf(mActivity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("firstName", "Ada"));
        waitUntil(() -> texts(component("newItemForm").getCanvas()).contains("Ada"));
    }
}
