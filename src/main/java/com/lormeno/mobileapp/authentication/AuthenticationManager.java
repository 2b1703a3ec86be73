package com.lormeno.mobileapp.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.authentication.types.oauth.DefaultProvider;
import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonApplicationConfigData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonOAuthData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.SignatureType;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;

/**
 * The user's sign-in: the OAuth 2.0 module of the app config, the tokens it gave, and how requests
 * carry them; and the app's own id for the back office.
 */
public class AuthenticationManager
{
    /** The data type of the app config's OAuth module. */
    public static final String OAUTH_DATA_TYPE = "OAuth2";

    private static final String PREFS_FILE = "com.lormeno.mobileapp.authentication";
    private static final String KEY_ACCESS_TOKEN = "oauth_access_token";
    private static final String KEY_REFRESH_TOKEN = "oauth_refresh_token";

    private static SharedPreferences getPrefs(Context context)
    {
        return context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /** The app config's OAuth module, or null when the app has none. */
    public static ConfigJsonModuleData getOAuthProperties(Context context)
    {
        ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(context)
                .getModuleConfigDataFromPrefsByDataType(OAUTH_DATA_TYPE);
        return (module != null && module.oauthData != null) ? module : null;
    }

    /** Access is restricted where the app signs its users in. */
    public static boolean isAccessRestricted(Activity activity)
    {
        return getOAuthProperties(activity) != null;
    }

    public static String getOAuthTokenValue(Context context)
    {
        return getPrefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    /** The token that content requests send: the user's access token. */
    public static String getTokenValue(Context context)
    {
        return getOAuthTokenValue(context);
    }

    /** True unless the OAuth module says to send the token in the url. */
    public static boolean sendOauthTokenInHeader(Context context)
    {
        ConfigJsonModuleData properties = getOAuthProperties(context);
        return properties == null || properties.oauthData.tokenInHeader;
    }

    /** The url signed with the token, as the OAuth service signs a request: its access_token parameter. */
    public static String getOAuthURL(Context context, String url, String token)
    {
        OAuthRequest request = new OAuthRequest(Verb.GET, url);
        getOAuthService(context).signRequest(new Token(token, ""), request);
        return request.getCompleteUrl();
    }

    /** The parameter name that content requests send the app's id under. */
    public static String getAppGuidKey(Context context)
    {
        ConfigJsonApplicationConfigData configData = getApplicationConfigData(context);
        return (configData != null) ? configData.appGuidKey : null;
    }

    public static String getAppGuidValue(Context context)
    {
        ConfigJsonApplicationConfigData configData = getApplicationConfigData(context);
        return (configData != null) ? configData.appGuid : null;
    }

    /** The service for the OAuth module's provider, or null when the app has none. */
    public static OAuth20Service getOAuthService(Context context)
    {
        ConfigJsonModuleData properties = getOAuthProperties(context);
        if (properties == null)
        {
            return null;
        }
        ConfigJsonOAuthData oauthData = properties.oauthData;
        OAuthConfig config = new OAuthConfig(oauthData.clientId, oauthData.clientSecret, oauthData.redirectUri,
                SignatureType.Header, oauthData.scope, null);
        return (OAuth20Service) new DefaultProvider(oauthData).createService(config);
    }

    /**
     * Keeps the token's access token, and the refresh token that came with it (a renewal that
     * brings none keeps the one before).
     */
    public static void saveOAuthToken(Context context, Token token)
    {
        SharedPreferences.Editor editor = getPrefs(context).edit().putString(KEY_ACCESS_TOKEN, token.getToken());
        try
        {
            String refreshToken = new JSONObject(token.getRawResponse()).optString(OAuth20Service.REFRESH_TOKEN);
            if (AppUtility.isValidString(refreshToken))
            {
                editor.putString(KEY_REFRESH_TOKEN, refreshToken);
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
        editor.apply();
    }

    /**
     * Renews the access token with the stored refresh token. Returns whether a new token was
     * kept; on a refusal clearOnFailure forgets both tokens, so the user signs in again.
     */
    public static boolean renewOAuthAccessToken(Context context, boolean clearOnFailure)
    {
        OAuth20Service service = getOAuthService(context);
        String refreshToken = getPrefs(context).getString(KEY_REFRESH_TOKEN, null);
        Token token = null;
        if (service != null && AppUtility.isValidString(refreshToken))
        {
            try
            {
                token = service.renewAccessToken(new Verifier(refreshToken));
            } catch (RuntimeException e)
            {
                // scribe reports connection failures and unreadable answers this way
                DebugLog.ex(e);
            }
        }
        if (token != null)
        {
            saveOAuthToken(context, token);
        } else if (clearOnFailure)
        {
            getPrefs(context).edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
        }
        return token != null;
    }

    private static ConfigJsonApplicationConfigData getApplicationConfigData(Context context)
    {
        AndroidAppConfigJsonData appConfigData = AppConfigDataPrefs.getInstance(context).getAppConfigDataFromPrefs();
        return (appConfigData != null && appConfigData.applicationConfigData != null)
                ? appConfigData.applicationConfigData.configData : null;
    }
}
