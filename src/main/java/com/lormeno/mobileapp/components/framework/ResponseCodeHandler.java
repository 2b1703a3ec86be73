/*
 * Shows a short toast naming the outcome class of an HTTP status.
 */
package com.lormeno.mobileapp.components.framework;

import android.content.Context;
import android.widget.Toast;

import com.lormeno.mobileapp.R;

/**
 * Tells the user how a request ended: a toast for each class of HTTP status.
 */
public class ResponseCodeHandler
{
    public static void processResponseStatusCode(Context context, int statusCode)
    {
        // Every status maps to exactly one message: 204 is success, 404 is refused, 503 is a
        // server error, and 304, any 1xx or 0 fall through to no answer.
        int message;
        if (statusCode >= 200 && statusCode < 300)
        {
            message = R.string.status_success;
        } else if (statusCode >= 400 && statusCode < 500)
        {
            message = R.string.status_refused;
        } else if (statusCode >= 500)
        {
            message = R.string.status_server_error;
        } else
        {
            message = R.string.status_no_answer;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
