package com.lormeno.mobileapp.utilities;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Opens the app's HTTP connections and reads their answers.
 */
public class HttpUtils
{
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** Characters a url may carry as they are; encodeHttpRequestURL encodes the others. */
    private static final String URL_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=%";

    /**
     * Opens the connection and sends the request. GET, DELETE and HEAD requests, and requests with
     * a JSON body, carry the params in the url's query; other requests send them form-encoded as
     * the body. Param values are url-encoded when encodeParams is set, except the keys in
     * encodeExcludes, or all of them with encodeExcludeAll. cacheResponse lets the platform's HTTP
     * response cache serve and keep the answer. Returns null for a url that isn't http(s).
     */
    public static HttpURLConnection getUrlConnection(Context context, String method, String requestUrl,
                                                     ContentValues params, ContentValues headers,
                                                     boolean encodeParams, String contentType,
                                                     ArrayList<String> encodeExcludes, boolean encodeExcludeAll,
                                                     JSONObject jsonBody, boolean cacheResponse) throws IOException
    {
        if (!isValidUrl(requestUrl))
        {
            DebugLog.d("not an http url: " + requestUrl);
            return null;
        }
        String verb = (method != null) ? method.toUpperCase() : "GET";
        boolean paramsInUrl = jsonBody != null
                || "GET".equals(verb) || "DELETE".equals(verb) || "HEAD".equals(verb);
        String query = getParamString(params, encodeParams, encodeExcludes, encodeExcludeAll);
        String url = requestUrl;
        if (paramsInUrl && query.length() > 0)
        {
            url += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(verb);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setUseCaches(cacheResponse);
        if (headers != null)
        {
            for (String name : headers.keySet())
            {
                connection.setRequestProperty(name, headers.getAsString(name));
            }
        }

        byte[] body = null;
        if (jsonBody != null)
        {
            body = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
            if (connection.getRequestProperty("Content-Type") == null)
            {
                connection.setRequestProperty("Content-Type", "application/json");
            }
        } else if (!paramsInUrl && query.length() > 0)
        {
            body = query.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        if (contentType != null)
        {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body);
            }
        }
        return connection;
    }

    /**
     * The answer's body as text: the error body for 4xx and 5xx codes. Null when there is none or
     * it can't be read.
     */
    public static String getResponseBody(HttpURLConnection connection)
    {
        try
        {
            InputStream in = isBadRequest(connection.getResponseCode())
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
            {
                return null;
            }
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileIOUtils.copy(in, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally
            {
                in.close();
            }
        } catch (IOException e)
        {
            DebugLog.ex(e);
            return null;
        }
    }

    /** A client or server error: 400 and up. */
    public static boolean isBadRequest(int respCode)
    {
        return respCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }

    /** An http or https url with a host. */
    public static boolean isValidUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        try
        {
            URL parsed = new URL(url);
            return ("http".equals(parsed.getProtocol()) || "https".equals(parsed.getProtocol()))
                    && parsed.getHost().length() > 0;
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Percent-encodes, as UTF-8, the characters that a url can't carry (spaces, quotes, non-ASCII
     * letters...). What is already encoded stays as it is.
     */
    public static String encodeHttpRequestURL(String url)
    {
        StringBuilder builder = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8))
        {
            char c = (char) (b & 0xff);
            if (c < 0x80 && URL_CHARS.indexOf(c) >= 0)
            {
                builder.append(c);
            } else
            {
                builder.append(String.format("%%%02X", b & 0xff));
            }
        }
        return builder.toString();
    }

    private static String getParamString(ContentValues params, boolean encode, ArrayList<String> encodeExcludes,
                                         boolean encodeExcludeAll) throws UnsupportedEncodingException
    {
        StringBuilder builder = new StringBuilder();
        if (params != null)
        {
            for (String key : params.keySet())
            {
                String value = params.getAsString(key);
                if (value == null)
                {
                    value = "";
                }
                if (encode && !encodeExcludeAll && (encodeExcludes == null || !encodeExcludes.contains(key)))
                {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                if (builder.length() > 0)
                {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(value);
            }
        }
        return builder.toString();
    }
}
