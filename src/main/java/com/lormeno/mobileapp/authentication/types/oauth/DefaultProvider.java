package com.lormeno.mobileapp.authentication.types.oauth;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonOAuthData;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.OAuthEncoder;

/**
 * The OAuth 2.0 provider that the app config names: its authorization and token endpoints. Tokens
 * come back as JSON, posted for.
 */
public class DefaultProvider extends DefaultApi20
{
    /** The grant_type sent with a code exchange; empty sends none. */
    public static String sGrantType;

    private final String mAuthorizationUrl;
    private final String mTokenUrl;

    public DefaultProvider(ConfigJsonOAuthData oauthData)
    {
        mAuthorizationUrl = oauthData.authorizationUrl;
        mTokenUrl = oauthData.tokenUrl;
        sGrantType = oauthData.grantType;
    }

    @Override
    public String getAccessTokenEndpoint()
    {
        return mTokenUrl;
    }

    @Override
    public Verb getAccessTokenVerb()
    {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor()
    {
        return new JsonTokenExtractor();
    }

    /** The page that signs the user in and sends the code to the callback. */
    @Override
    public String getAuthorizationUrl(OAuthConfig config)
    {
        String url = mAuthorizationUrl + (mAuthorizationUrl.contains("?") ? "&" : "?")
                + "response_type=code&client_id=" + OAuthEncoder.encode(config.getApiKey())
                + "&redirect_uri=" + OAuthEncoder.encode(config.getCallback());
        return config.hasScope() ? url + "&scope=" + OAuthEncoder.encode(config.getScope()) : url;
    }

    @Override
    public OAuthService createService(OAuthConfig config)
    {
        return new OAuth20Service(this, config);
    }
}
