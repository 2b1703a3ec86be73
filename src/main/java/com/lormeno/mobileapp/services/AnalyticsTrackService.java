/*
 * Sends analytics events about modules to each provider built from the app's analytics
 * credentials. Both track methods look up the module config by mboid and pass its display name to
 * every provider's logEvent, trackModule adding its data type and id; when the module is unknown
 * the mboid or null is sent instead. The provider list is built under the class lock on the first
 * track call and reused by every later one.
 */
package com.lormeno.mobileapp.services;

import android.content.Context;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAnalyticsData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAnalyticsProviderData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.analytics.AnalyticsProvider;
import com.lormeno.mobileapp.utilities.analytics.FirebaseAnalyticsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the modules' views and the urls opened to the analytics providers that the app config
 * names; each is started, with a session, on first use.
 */
public class AnalyticsTrackService
{
    /**
     * Null until the first track call; it then stays a list, empty when no credentials or
     * providers are configured, so it is never rebuilt.
     */
    private static List<AnalyticsProvider> sProviders;

    /** A view of the module with the mboid. */
    public static void trackModule(Context context, String event, String mboId)
    {
        ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(context).getModuleConfigDataFromPrefs(mboId);
        for (AnalyticsProvider provider : getProviders(context))
        {
            // For an unknown module the name and type are null and the mboid stands as the id.
            provider.logEvent(context, event, (module != null) ? module.displayName : null,
                    (module != null) ? module.dataType : null, (module != null) ? module.id : mboId);
        }
    }

    /** An event with data (a url opened) in the module with the mboid. */
    public static void trackData(Context context, String event, String mboId, String data)
    {
        ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(context).getModuleConfigDataFromPrefs(mboId);
        for (AnalyticsProvider provider : getProviders(context))
        {
            // For an unknown module the mboid is sent in place of the display name.
            provider.logEvent(context, event, (module != null) ? module.displayName : mboId, data);
        }
    }

    private static synchronized List<AnalyticsProvider> getProviders(Context context)
    {
        if (sProviders == null)
        {
            sProviders = new ArrayList<>();
            SmartAppCredentials.AnalyticsCredentials credentials = SmartApplication.sAppCredentials.getAnalyticsCredentials();
            ConfigJsonAnalyticsData analytics = (credentials != null) ? credentials.mAnalytics : null;
            for (ConfigJsonAnalyticsProviderData providerData : (analytics != null && analytics.providers != null)
                    ? analytics.providers : new ConfigJsonAnalyticsProviderData[0])
            {
                // Only entries whose name matches FirebaseAnalyticsProvider's name get a provider;
                // other names are skipped.
                if (FirebaseAnalyticsProvider.PROVIDER_NAME.equals(providerData.name))
                {
                    AnalyticsProvider provider = new FirebaseAnalyticsProvider();
                    // Each provider is started and given a session before it joins the list, so
                    // track calls only reach started providers.
                    provider.startAnalytics(context, providerData.apiKey, providerData.hostUrl);
                    provider.startSession(context);
                    sProviders.add(provider);
                }
            }
        }
        return sProviders;
    }
}
