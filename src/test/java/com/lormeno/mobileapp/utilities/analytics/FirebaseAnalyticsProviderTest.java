/*
 * Runs FirebaseAnalyticsProvider with FirebaseAnalytics replaced by ShadowFirebaseAnalytics, which
 * records each logged event as one string. The test checks that an event is dropped before
 * startSession and sent after it, and how the arguments map to the event's parameters.
 */
package com.lormeno.mobileapp.utilities.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Job 28's provider: events reach Firebase Analytics once a session has started. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseAnalyticsProviderTest.ShadowFirebaseAnalytics.class)
public class FirebaseAnalyticsProviderTest
{
    /** Keeps what the app logs; Firebase's own logging needs its services, which don't run here. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics
    {
        /**
         * Static, so it is shared by every shadow instance and every test; the test clears it
         * before use. Each entry reads: event name, name, moduleId, dataType.
         */
        public static final List<String> sEvents = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params)
        {
            sEvents.add(name + " " + params.getString("name") + " " + params.getString("moduleId")
                    + " " + params.getString("dataType"));
        }
    }

    @Test
    public void logsOnceASessionHasStarted()
    {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFirebaseAnalytics.sEvents.clear();
        FirebaseAnalyticsProvider provider = new FirebaseAnalyticsProvider();
        provider.startAnalytics(context, "key", null);
        provider.logEvent(context, "ModuleView", "Library", "DCM", "1002");
        // startAnalytics alone does not enable logging, so this event is dropped.
        assertTrue(ShadowFirebaseAnalytics.sEvents.isEmpty());

        provider.startSession(context);
        provider.logEvent(context, null, "Library", "DCM", "1002");
        // A null event name is sent as "AppBlock". The arguments map "Library" to name, "1002" to
        // moduleId and "DCM" to dataType, so the entry reads "AppBlock Library 1002 DCM".
        assertEquals("[AppBlock Library 1002 DCM]", ShadowFirebaseAnalytics.sEvents.toString());
    }
}
