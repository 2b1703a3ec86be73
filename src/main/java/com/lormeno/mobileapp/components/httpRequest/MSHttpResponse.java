package com.lormeno.mobileapp.components.httpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The answer to an http request: status, the cache-control headers that ModuleCacheCtlPrefs keeps,
 * and the body, which the request fills in.
 */
public class MSHttpResponse
{
    public int respCode;
    public String respMsg;
    public String bodyText;
    public String etag;
    /** Last-Modified, or the Date of the answer when it has none: sent back as If-Modified-Since. */
    public String date;
    public String cacheControl;

    /** Reads the status and headers, which sends the request where it isn't sent yet. */
    public MSHttpResponse(HttpURLConnection connection) throws IOException
    {
        respCode = connection.getResponseCode();
        respMsg = connection.getResponseMessage();
        etag = connection.getHeaderField("ETag");
        date = connection.getHeaderField("Last-Modified");
        if (date == null)
        {
            date = connection.getHeaderField("Date");
        }
        cacheControl = connection.getHeaderField("Cache-Control");
    }

    public MSHttpResponse(MSHttpResponse response)
    {
        respCode = response.respCode;
        respMsg = response.respMsg;
        bodyText = response.bodyText;
        etag = response.etag;
        date = response.date;
        cacheControl = response.cacheControl;
    }
}
