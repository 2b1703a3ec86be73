/*
 * Exercises RESTContentRequest against the per-test server: which verbs send a body, how the HTTP
 * cache serves a 304, and where the OAuth token goes. Setup saves an empty app config and writes
 * the data files the server answers from. send builds a ConfigRESTHttpRequest from a verb and a
 * URL, wraps it with the URL arguments and the body, and returns makeRequest's result, which is
 * null when nothing is sent. request is kept separate so a test can read getRequestUrl after the
 * call.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.net.http.HttpResponseCache;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.scribe.model.Verifier;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

/** The data path of REST pages: verbs and bodies, the HTTP cache on a 304, the OAuth token. */
public class RESTContentRequestTest extends AppTestBase
{

    @Before
    public void addData() throws Exception
    {
        // an app without sign-in: the sample's OAuth module would hold every request until one
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs("{}");
        // The server's item list is kept one JSON object per line: "one", "two", "three", in that
        // order.
        Files.write(mDataDir.resolve("items.jsonl"), "{\"name\":\"one\"}\n{\"name\":\"two\"}\n{\"name\":\"three\"}\n"
                .getBytes(StandardCharsets.UTF_8));
        Files.write(mDataDir.resolve("files/detail.json"), "{\"name\":\"cached\"}".getBytes(StandardCharsets.UTF_8));
    }

    private RESTResponseJson send(String verb, String url, ContentValues urlArgs, ContentValues body) throws Exception
    {
        return request(verb, url, urlArgs, body).makeRequest();
    }

    private RESTContentRequest request(String verb, String url, ContentValues urlArgs, ContentValues body) throws Exception
    {
        ConfigRESTHttpRequest config = new ConfigRESTHttpRequest(new JSONObject()
                .put("requestUrl", url).put("requestVerb", verb), true);
        return new RESTContentRequest(mContext, config, urlArgs, body);
    }

    /**
     * Each mapping becomes the base restMapping of its own view, in the order given.
     */
    private static ConfigRESTView[] views(String... mappings) throws Exception
    {
        ConfigRESTView[] views = new ConfigRESTView[mappings.length];
        for (int i = 0; i < mappings.length; i++)
        {
            views[i] = new ConfigRESTView(new JSONObject().put("base", new JSONObject().put("restMapping", mappings[i])), true);
        }
        return views;
    }

    @Test
    public void postSendsTheBodyAndDeleteSendsNone() throws Exception
    {
        ContentValues body = new ContentValues();
        body.put("name", "four");
        // A POST with a body creates an item and is answered with 201.
        assertEquals(HttpURLConnection.HTTP_CREATED, send("POST", mServer.getBaseUrl() + "/api/items", null, body).respCode);
        ContentValues args = new ContentValues();
        args.put("id", "1");
        // {id} is filled from the arguments to give /api/items/1. The body passed in is not sent
        // with the DELETE.
        assertEquals(HttpURLConnection.HTTP_OK, send("DELETE", mServer.getBaseUrl() + "/api/items/{id}", args, body).respCode);

        // After "one" is deleted and "four" added, the rows are "two", "three", "four", so index 0
        // is "two" and index 2 is "four".
        RESTHttpResponseFromJsonArray rows = send("GET", mServer.getBaseUrl() + "/api/items", null, null)
                .parseJsonArrayResponse(views("$.items[*].name"), null);
        assertEquals("two", rows.getResponseJsonObject(0).getDisplayFieldData("$.name").displayValue);
        assertEquals("four", rows.getResponseJsonObject(2).getDisplayFieldData("$.name").displayValue);

        // a POST answered without a body is sent once
        assertEquals(HttpURLConnection.HTTP_BAD_METHOD, send("POST", mServer.getBaseUrl() + "/api/items/2", null, body).respCode);

        // POST, PUT and PATCH without a body, and other verbs, send nothing
        assertNull(send("POST", mServer.getBaseUrl() + "/api/items", null, null));
        assertNull(send("PUT", mServer.getBaseUrl() + "/api/items/2", null, null));
        assertNull(send("OPTIONS", mServer.getBaseUrl() + "/api/items", null, body));
        // The log holds exactly these four requests. The calls that returned null never reached
        // the server, and the 405 POST was sent only once.
        assertEquals(Arrays.asList("POST /api/items 201", "DELETE /api/items/1 200", "GET /api/items 200",
                "POST /api/items/2 405"), mServer.getRequestLog());
    }

    @Test
    public void notModifiedIsAnsweredWithTheBody() throws Exception
    {
        // as the app does; Robolectric's HttpResponseCache keeps nothing, so forceCacheResponse's
        // request answers here
        HttpResponseCache.install(new File(mContext.getCacheDir(), "http"), 1024 * 1024);
        String url = mServer.getBaseUrl() + "/files/detail.json";
        // The first GET is answered 200 and the second 304, yet both give back the same body text.
        assertEquals("{\"name\":\"cached\"}", send("GET", url, null, null).bodyText);
        assertEquals("{\"name\":\"cached\"}", send("GET", url, null, null).bodyText);
        assertEquals(Arrays.asList("GET /files/detail.json 200", "GET /files/detail.json 304"),
                mServer.getRequestLog().subList(0, 2));
    }

    @Test
    public void oauthTokenGoesInTheHeaderOrTheUrlOverHttps() throws Exception
    {
        // The token is sent only over HTTPS, so this test runs its own HTTPS server on the same
        // data directory.
        StandInServer https = startHttpsServer(mDataDir);
        try
        {
            String secureItems = https.getBaseUrl() + "/secure/api/items";
            // true asks for the token in a header; false, further down, asks for it in the URL.
            saveAppConfigWithOAuth(https.getBaseUrl(), true);
            // no token yet: nothing is sent
            assertNull(send("GET", secureItems, null, null));

            OAuth20Service service = AuthenticationManager.getOAuthService(mContext);
            // The code is read from the redirect URI's query after signing in, then exchanged, and
            // the token is saved.
            String code = Uri.parse(signIn(mContext)).getQueryParameter("code");
            AuthenticationManager.saveOAuthToken(mContext, service.getAccessToken(null, new Verifier(code)));

            RESTContentRequest inHeader = request("GET", secureItems, null, null);
            assertEquals(HttpURLConnection.HTTP_OK, inHeader.makeRequest().respCode);
            // In header mode, the request URL carries no access_token parameter.
            assertFalse(inHeader.getRequestUrl().contains("access_token="));

            saveAppConfigWithOAuth(https.getBaseUrl(), false);
            RESTContentRequest inUrl = request("GET", secureItems, null, null);
            assertEquals(HttpURLConnection.HTTP_OK, inUrl.makeRequest().respCode);
            // In URL mode, access_token is appended to the request URL.
            assertTrue(inUrl.getRequestUrl().contains("access_token="));

            // plain http never carries the token
            assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED,
                    send("GET", mServer.getBaseUrl() + "/secure/api/items", null, null).respCode);
        } finally
        {
            https.stop();
        }
    }

    private void saveAppConfigWithOAuth(String baseUrl, boolean tokenInHeader) throws Exception
    {
        JSONObject oauth = new JSONObject().put("authorizationUrl", baseUrl + "/oauth/authorize")
                .put("tokenUrl", baseUrl + "/oauth/token").put("clientId", "app").put("clientSecret", "secret")
                .put("redirectUri", "mobileapp://oauth").put("tokenInHeader", tokenInHeader);
        // This saves a config holding a single OAuth module that points at the given server.
        JSONObject module = new JSONObject().put("id", "signin").put("mboId", "9")
                .put("dataType", AuthenticationManager.OAUTH_DATA_TYPE).put("oauthData", oauth);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(
                new JSONObject().put("modulesConfigData", new org.json.JSONArray().put(module)).toString());
    }
}
