/*
 * Tests the OAuth 2.0 sign-in against the per-test server: exchanging the redirect's code for a
 * token, renewing it with the refresh token, and putting a token into a URL. Before each test,
 * saveOAuthModule saves an app config whose only module is an OAuth module pointing at the
 * server's authorize and token endpoints. AuthenticationManager.getOAuthService and the renewal
 * calls work from that saved module, so the setup has to run first. The code() helper goes through
 * the base class's signIn and cuts the code out of the redirect location.
 */
package com.lormeno.mobileapp.authentication;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.scribe.model.Token;
import org.scribe.model.Verifier;


/** Job 19: the code exchange, renewal with the refresh token, signing. */
public class OAuth20ServiceTest extends AppTestBase
{

    @Before
    public void saveOAuthModule() throws Exception
    {
        // Both endpoints are built from the server's base URL, so the exchange and the renewals
        // reach the server started for this test.
        JSONObject oauth = new JSONObject().put("authorizationUrl", mServer.getBaseUrl() + "/oauth/authorize")
                .put("tokenUrl", mServer.getBaseUrl() + "/oauth/token").put("clientId", "app")
                .put("clientSecret", "secret").put("redirectUri", "mobileapp://oauth").put("scope", "items")
                .put("grantType", "authorization_code");
        JSONObject module = new JSONObject().put("id", "signin").put("dataType", AuthenticationManager.OAUTH_DATA_TYPE)
                .put("oauthData", oauth);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(
                new JSONObject().put("modulesConfigData", new JSONArray().put(module)).toString());
    }

    /** The code that the provider's redirect gives. */
    private String code() throws Exception
    {
        String location = signIn(mContext);
        assertTrue(location, location.startsWith("mobileapp://oauth?code="));
        return location.substring("mobileapp://oauth?code=".length());
    }

    @Test
    public void theCodeIsExchangedAndTheRefreshTokenRenews() throws Exception
    {
        OAuth20Service service = AuthenticationManager.getOAuthService(mContext);
        // The request token is null because an OAuth 2.0 exchange uses only the verifier holding
        // the code.
        Token first = service.getAccessToken(null, new Verifier(code()));
        AuthenticationManager.saveOAuthToken(mContext, first);
        assertEquals(first.getToken(), AuthenticationManager.getOAuthTokenValue(mContext));

        // Passing false renews with the saved refresh token and stores the new access token, so
        // the value read back is no longer the first one.
        assertTrue(AuthenticationManager.renewOAuthAccessToken(mContext, false));
        String renewed = AuthenticationManager.getOAuthTokenValue(mContext);
        assertNotEquals(first.getToken(), renewed);

        // the first refresh token is spent: a refusal keeps the tokens, or forgets them
        AuthenticationManager.saveOAuthToken(mContext, first);
        assertFalse(AuthenticationManager.renewOAuthAccessToken(mContext, false));
        assertEquals(first.getToken(), AuthenticationManager.getOAuthTokenValue(mContext));
        // With true, the refused renewal clears the saved token, so reading it afterwards gives
        // null.
        assertFalse(AuthenticationManager.renewOAuthAccessToken(mContext, true));
        assertNull(AuthenticationManager.getOAuthTokenValue(mContext));
    }

    @Test
    public void signingPutsTheTokenInTheQuery()
    {
        String url = mServer.getBaseUrl() + "/secure/api/items?page=2";
        // The URL already has a query, so the token is joined with "&", and its "+" is
        // percent-encoded as %2B.
        assertEquals(url + "&access_token=a%2Bb", AuthenticationManager.getOAuthURL(mContext, url, "a+b"));
    }
}
