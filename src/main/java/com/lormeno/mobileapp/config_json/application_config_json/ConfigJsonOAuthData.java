package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * OAuth 2.0 settings: the provider's endpoints, the app's client credentials, and where REST
 * requests carry the access token.
 */
public class ConfigJsonOAuthData extends ConfigJsonDataBase
{
    public String authorizationUrl;
    public String tokenUrl;
    public String clientId;
    public String clientSecret;
    public String redirectUri;
    public String scope;
    /** Sent with the code exchange, e.g. "authorization_code". */
    public String grantType;
    /** True (the default): "Authorization: Bearer" header; false: access_token in the url. */
    public boolean tokenInHeader;

    public ConfigJsonOAuthData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
        tokenInHeader = jsonObject.optBoolean("tokenInHeader", true);
    }
}
