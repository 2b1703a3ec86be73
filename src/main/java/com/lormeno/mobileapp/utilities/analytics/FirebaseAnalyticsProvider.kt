/*
 * Sends app analytics events to Firebase Analytics through a single private helper. startSession
 * must run first with a non-null context, because sendEvent does nothing until the
 * FirebaseAnalytics instance exists; startAnalytics only logs its arguments. Each public logging
 * method maps its arguments onto sendEvent's event name, "name" label and one value parameter.
 */
package com.lormeno.mobileapp.utilities.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lormeno.mobileapp.utilities.debug.DebugLog

class FirebaseAnalyticsProvider : AnalyticsProvider {

    companion object {
        const val PROVIDER_NAME: String = "Google"
    }

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun startAnalytics(context: Context?, apiKey: String?, hostUrl: String?) {
        DebugLog.method(msg = *arrayOf(context, apiKey))
    }

    override fun startSession(context: Context?) {
        if (context != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }
    }

    override fun logEvent(context: Context?, event: String?, module: String?, dataType: String?,
                          moduleId: String?) {
        DebugLog.method(msg = *arrayOf(context, event, module, dataType, moduleId))
        // A null event is logged as "AppBlock". The module id goes under the "moduleId" key, plus
        // an optional dataType.
        sendEvent(event ?: "AppBlock", module, moduleId, "moduleId", dataType)
    }

    override fun logEvent(context: Context?, event: String?, module: String?, data: String?) {
        sendEvent(event, module, data)
    }

    override fun logDataEvent(context: Context?, event: String?, dataKey: String?, dataValue: String?) {
        // The event is used both as the event name and as the "name" label, and dataValue is
        // stored under dataKey.
        sendEvent(event, event, dataValue, dataKey)
    }

    override fun endSession(context: Context?) {
        // no-op
    }

    //PRIVATE METHODS
    private fun sendEvent(action: String?, label: String?, value: String?, paramKey: String? = null, dataType: String? = null) {
        if (firebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString("name", label ?: "")
            // Without a paramKey, the value goes under "value"; null labels and values are stored
            // as "".
            bundle.putString(paramKey ?: "value", value ?: "")
            bundle.putString("content_type", "text")
            if (dataType != null) {
                bundle.putString("dataType", dataType)
            }
            // A null action is sent as the event "Event".
            firebaseAnalytics?.logEvent(action ?: "Event", bundle)
        }
    }
}
