/*
 * Tests the JsonPath reader, and the REST mappings and URL arguments built on it, without a
 * server. It reads strings and arrays through several JSONPath forms and checks the concrete path
 * each read matched. It maps an object response and an array response into ContentValues and
 * display data, then resolves URL arguments from component and page values into a request URL. The
 * Robolectric runner supplies Android classes such as ContentValues.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSONPath forms, and the REST mappings and url arguments built on them. */
@RunWith(RobolectricTestRunner.class)
public class RESTMappingTest
{
    /**
     * BODY has a top-level name, a nested address.city, and an items array whose first item holds
     * a tags array.
     */
    private static final String BODY = "{\"name\":\"n\",\"address\":{\"city\":\"c\"},"
            + "\"items\":[{\"name\":\"a\",\"tags\":[\"x\",\"y\"]},{\"name\":\"b\"}]}";

    private static ConfigRESTView view(String mapping, String delimiter) throws Exception
    {
        // putOpt skips a null delimiter, so most views here have no delimiter key.
        return new ConfigRESTView(new JSONObject().put("base",
                new JSONObject().put("restMapping", mapping).putOpt("delimiter", delimiter)), true);
    }

    @Test
    public void jsonPathFormsAndTheirMatchedPaths() throws Exception
    {
        JsonPath path = new JsonPath(new JSONObject(BODY));
        String[][] reads = {
                { "$.name", "n", "name" },
                { "$.address.city", "c", "address.city" },
                { "$..city", "c", "address.city" },
                { "$.items[1].name", "b", "items[1].name" },
        };
        // Each read checks the value and then getJsonPath, which gives the last matched path
        // without the "$." prefix. "$..city" resolves to the concrete "address.city".
        for (String[] read : reads)
        {
            assertEquals(read[0], read[1], path.readStringValue(read[0]));
            assertEquals(read[0], read[2], path.getJsonPath());
        }
        // a wildcard or a missing key names no single string
        assertNull(path.readStringValue("$.items[*].name"));
        assertNull(path.readStringValue("$.missing"));
        // After a read that finds nothing, getJsonPath is null.
        assertNull(path.getJsonPath());

        assertEquals("[\"x\",\"y\"]", path.readJsonArrayValue("$.items[0].tags").toString());
        assertEquals("items[0].tags", path.getJsonPath());
        // Reading a wildcard as an array collects the name of each item: ["a","b"].
        assertEquals("[\"a\",\"b\"]", path.readJsonArrayValue("$.items[*].name").toString());
    }

    @Test
    public void objectResponseKeepsTopLevelKeysAndJoinsArrays() throws Exception
    {
        RESTHttpResponseFromJsonObject response = new RESTHttpResponseFromJsonObject(new JSONObject(BODY),
                new ConfigRESTView[] { view("$..city", null), view("$.items[0].tags", " | ") });
        // The values hold the top-level keys such as "name", plus each mapped value under its
        // concrete path, such as "address.city". Arrays are joined with the view's delimiter, so
        // ["x","y"] becomes "x | y". The whole body is stored under RESPONSE_JSON_OBJ.
        ContentValues values = response.getFieldsContentValues();
        assertEquals("n", values.getAsString("name"));
        assertEquals("c", values.getAsString("address.city"));
        assertEquals("x | y", response.getDisplayFieldData("$.items[0].tags").displayValue);
        assertEquals(BODY, new JSONObject(values.getAsString(RESTHttpResponseFromJsonObject.RESPONSE_JSON_OBJ)).toString());
    }

    @Test
    public void arrayResponseMapsRowsOrFails() throws Exception
    {
        ConfigRESTView[] rowViews = { view("$.items[*].name", null) };
        // Each element of the items array becomes a row. Inside a row, the "$.items[*].name"
        // mapping is read as "$.name", so row 1 shows "b".
        RESTHttpResponseFromJsonArray rows = new RESTHttpResponseFromJsonArray(
                new JSONObject(BODY).getJSONArray("items"), rowViews);
        assertEquals("b", rows.getResponseJsonObject(1).getDisplayFieldData("$.name").displayValue);
        // getUrlArgValueByRestMapping reads "b" back from row 1's values through the same wildcard
        // mapping.
        assertEquals("b", RESTHttpUtils.getUrlArgValueByRestMapping("$.items[*].name",
                rows.getResponseJsonObject(1).getFieldsContentValues()));
        // rows that are no objects can't be mapped
        assertEquals(-1, new RESTHttpResponseFromJsonArray(new JSONArray("[1,2]"), rowViews).getResponseFromJsonArraySize());
    }

    @Test
    public void urlArgumentsComeFromTheComponentOrPassThroughFromThePage() throws Exception
    {
        // "$.id" is read from the component values, "@user" passes the page's value through, and
        // "$.missing" matches nothing.
        ConfigRESTRequestUrlArgs args = new ConfigRESTRequestUrlArgs(new JSONObject().put("argsArray", new JSONArray()
                .put(new JSONObject().put("argumentName", "id").put("restMapping", "$.id"))
                .put(new JSONObject().put("argumentName", "user").put("restMapping", "@user"))
                .put(new JSONObject().put("argumentName", "none").put("restMapping", "$.missing"))), true);
        ContentValues page = new ContentValues();
        page.put("user", "u 1");
        page.put("id", "page-id");
        ContentValues component = new ContentValues();
        component.put("id", "7");

        ContentValues urlValues = new PageEvent.PageEventData("detail", "list", page, component, args).mPageContentValues;
        // Only two values result: id is "7", taken from the component over the page's "page-id",
        // and user is "u 1"; "none" is left out. generateRequestURL encodes the space as %20 and
        // leaves {none} unfilled.
        assertEquals(2, urlValues.size());
        assertEquals("7", urlValues.getAsString("id"));
        assertEquals("http://h/users/u%201/items/7?x={none}",
                RESTHttpUtils.generateRequestURL("http://h/users/{user}/items/{id}?x={none}", urlValues));
    }
}
