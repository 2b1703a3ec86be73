package com.lormeno.mobileapp.utilities.analytics;

import android.content.Context;

/**
 * An analytics service that the app config names: module views and events go to each one.
 */
public interface AnalyticsProvider
{
    void startAnalytics(Context context, String apiKey, String hostUrl);

    void startSession(Context context);

    /** A module event: the module's name, data type and id. */
    void logEvent(Context context, String event, String module, String dataType, String moduleId);

    void logEvent(Context context, String event, String module, String data);

    void logDataEvent(Context context, String event, String dataKey, String dataValue);

    void endSession(Context context);
}
