/*
 * Implements the Scribe OAuthService contract for OAuth 2.0 token exchange. Both getAccessToken
 * and renewAccessToken follow the same path: they build a POST-style request for the API's
 * access-token endpoint, send it, and parse the response body with the API's token extractor. Two
 * request shapes exist: an authorization-code exchange whose grant type comes from the static
 * DefaultProvider.sGrantType, and a refresh-token exchange that also sends the client key and
 * secret as a Basic Authorization header. mApi and mConfig are fixed at construction and shared by
 * every call.
 */
package com.lormeno.mobileapp.authentication.types.oauth;

import android.text.TextUtils;
import android.util.Base64;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.UnsupportedEncodingException;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class OAuth20Service implements OAuthService
{	
	public static final String AUTHORIZATION = "Authorization";	
    private static final String VERSION = "2.0";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String UTF_8 = "UTF-8";
    public static final String COLON = ":";
    public static final String BASIC = "Basic ";
    private static final String GRANT_TYPE = "grant_type";
    private static final String ACCEPT = "Accept";
    private static final String APPLICATION_JSON = "application/json";
    protected final DefaultApi20 mApi;
    protected final OAuthConfig mConfig;

	public OAuth20Service(DefaultApi20 api, OAuthConfig config)
	{
		this.mApi = api;
		this.mConfig = config;
	}
    
	/**
	 * {@inheritDoc}
	 */
	public Token getAccessToken(Token token, Verifier verifier) 
	{
		// The token argument is ignored; the authorization code travels in the verifier. The
		// result is null when the response is null or its body is empty.
		OAuthRequest request = getAuthRequest(verifier);
		Response resp = request.send();
		Token accessToken = getAccessTokenFromResponse(resp);
		DebugLog.d("resp-code="+resp.getCode(), resp.getMessage(), "token="+accessToken);
		return accessToken;
	}
	
	protected final OAuthRequest getAuthRequest(Verifier verifier)
	{
		OAuthRequest request = new OAuthRequest(mApi.getAccessTokenVerb(), mApi.getAccessTokenEndpoint());
		// grant_type is sent only when the shared static grant type is non-empty; otherwise the
		// body carries no grant_type at all.
		if (!TextUtils.isEmpty(DefaultProvider.sGrantType))
		{
			request.addBodyParameter(GRANT_TYPE, DefaultProvider.sGrantType);
		}
		request.addBodyParameter("code", verifier.getValue());
		request.addBodyParameter("redirect_uri", mConfig.getCallback());
		request.addBodyParameter("client_id", mConfig.getApiKey());
		request.addBodyParameter("client_secret", mConfig.getApiSecret());

		// scope is added only when the config defines one.
		if(mConfig.hasScope())
		{
			request.addBodyParameter("scope", mConfig.getScope());
		}
		return request;
	}	
	/**
	 * {@inheritDoc}
	 */
	public Token getRequestToken()
	{
		// There is no request-token step in this flow, so this always throws and callers must
		// start from getAuthorizationUrl.
		throw new UnsupportedOperationException("Unsupported operation, please use 'getAuthorizationUrl' and redirect your users there");
	}

	/**
	 * {@inheritDoc}
	 */
	public void signRequest(Token token, OAuthRequest request)
	{
		// The access token goes into the query string as access_token, not into an Authorization
		// header.
		request.addQuerystringParameter("access_token", token.getToken());				
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAuthorizationUrl(Token token)
	{
		// The token argument is unused; the API builds the whole URL from the config alone.
		return mApi.getAuthorizationUrl(mConfig);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getVersion() 
	{
		return VERSION;
	}
	
	/**
	 * Returns the Base64 encoded value for the Basic HTTP authorization header,
	 *  i.e "[Base 64 encoded <key>:<secret>]"
	 * @param config
	 * @return encoded key and secret, or an empty string
	 */
	protected static String getBasicAuthHeader(OAuthConfig config)
	{
		// This stays empty when config is null or UTF-8 encoding fails, so the header then reads
		// "Basic " followed by nothing.
		String encoded = "";
		if (config != null)
		{
			// Example: key "abc" and secret "xyz" become "abc:xyz", which encodes to
			// "YWJjOnh5eg==". NO_WRAP keeps the output free of line breaks, which would otherwise
			// corrupt the header value.
			String keyAndSecret = config.getApiKey()+COLON+config.getApiSecret();
			byte[] bytes;
			try 
			{
				bytes = keyAndSecret.getBytes(UTF_8);
				encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
			}
			catch (UnsupportedEncodingException e) 
			{
				DebugLog.ex(e);
			}
		}
		return encoded;
	}
	
	public final String getCallBackUrl()
	{
		// A null config yields an empty string rather than null.
		return mConfig != null ? mConfig.getCallback() : "";
	}
	
	/**
	 * Refreshes a valid access token from an expired one.
	 * @param refreshToken
	 * @return
	 */
	public Token renewAccessToken(Verifier refreshToken) 
	{
		// The verifier here carries the refresh token, not an authorization code; sending and
		// parsing work exactly as in getAccessToken.
		OAuthRequest request = getAccessTokenRequest(refreshToken);
		Response resp = request.send();
		Token accessToken = getAccessTokenFromResponse(resp);
		DebugLog.d("resp-code="+resp.getCode(), resp.getMessage(), "token="+accessToken);
		return accessToken;
	}	
	
	/**
	 * Gets the http request for obtaining a valid access token from a refresh token
	 * @param verifier
	 * @return
	 */
	protected final OAuthRequest getAccessTokenRequest(Verifier verifier)
	{
		OAuthRequest request = new OAuthRequest(mApi.getAccessTokenVerb(), mApi.getAccessTokenEndpoint());
		// The client key and secret are sent both in this Basic header and as body parameters
		// below.
		String encoded = getBasicAuthHeader(mConfig);

		request.addHeader(AUTHORIZATION,  BASIC+encoded);
		request.addHeader(ACCEPT, APPLICATION_JSON);
		
		request.addBodyParameter("client_id", mConfig.getApiKey());
		request.addBodyParameter("client_secret", mConfig.getApiSecret());
		request.addBodyParameter(GRANT_TYPE, REFRESH_TOKEN);
		request.addBodyParameter(REFRESH_TOKEN, verifier.getValue());
		request.addBodyParameter("redirect_uri", mConfig.getCallback());
		
		return request;
	}	
	
	/**
	 * @param response
	 * @return
	 */
	private Token getAccessTokenFromResponse(Response response) 
	{
		Token t = null;
		if (response != null)
		{
			// A null response or an empty body returns null; otherwise the API's extractor turns
			// the body into a Token.
			String body = response.getBody();//json
			if (!TextUtils.isEmpty(body))
			{
				t = mApi.getAccessTokenExtractor().extract(body);//parse body
			}
		}
		return t;
	}	
}
