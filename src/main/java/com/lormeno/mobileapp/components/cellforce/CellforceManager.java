/*
 * Reports device registration, the Gimbal opt-in and place events to a marketing service. Each
 * public method names an event for send. send appends the event to the configured url and POSTs a
 * JSON body of the MDG, push token and place id on a new thread. Without a Cellforce url in the
 * app config, nothing is sent.
 */
package com.lormeno.mobileapp.components.cellforce;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonCellforceData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Cellforce, the app's marketing service: the device registers with it, and the Gimbal opt-in and
 * place events go to it, each a JSON POST to the Cellforce url of the app config (url/register,
 * url/gimbal_enabled, ...) off the main thread, with the device's MDG and push token.
 */
public class CellforceManager
{
    private static CellforceManager sSelf;

    private final Context mContext;

    public static CellforceManager getInstance(Context context)
    {
        if (sSelf == null)
        {
            // Keeping the application context means the singleton does not hold the activity that
            // happened to call first.
            sSelf = new CellforceManager(context.getApplicationContext());
        }
        return sSelf;
    }

    /** The instance that a context made before, or null. */
    public static CellforceManager getInstance()
    {
        // Callers must handle null before the first getInstance(Context) call.
        return sSelf;
    }

    private CellforceManager(Context context)
    {
        mContext = context;
    }

    public void registerDevice()
    {
        send("register", null);
    }

    public void onGimbalEnabled()
    {
        send("gimbal_enabled", null);
    }

    public void onGimbalDisabled()
    {
        send("gimbal_disabled", null);
    }

    public void sendLocationEventFenceAt(String placeId)
    {
        send("fence_at", placeId);
    }

    public void sendLocationEventFenceLeft(String placeId)
    {
        send("fence_left", placeId);
    }

    private void send(final String event, final String placeId)
    {
        ConfigJsonCellforceData config = SmartApplication.sAppCredentials.getCellforceConfigData();
        if (config == null || config.url == null)
        {
            return;
        }
        // For example, a configured url of base gives base/fence_at for sendLocationEventFenceAt.
        final String url = config.url + "/" + event;
        // A new thread per call keeps network work off the caller's thread, so callers don't wait
        // and several sends may run at once.
        new Thread(() -> {
            try
            {
                JSONObject body = new JSONObject();
                body.put("mdg", SmartApplication.sAppCredentials.getMDG());
                body.put("deviceId", AppConfigDataPrefs.getInstance(mContext).getGcmToken());
                // For events without a place, placeId is null, and JSONObject.put with a null
                // value leaves the key out of the body.
                body.put("placeId", placeId);
                ContentValues headers = new ContentValues();
                headers.put("Content-type", "application/json");
                HttpURLConnection connection = HttpUtils.getUrlConnection(mContext, "POST", url, null, headers, false,
                        null, null, false, body, false);
                // getResponseCode performs the exchange and can throw IOException, which is caught
                // below.
                DebugLog.d(event, (connection != null) ? connection.getResponseCode() : "no connection");
            } catch (JSONException | IOException e)
            {
                // Failures are only logged, and the event is not sent again.
                DebugLog.e(e);
            }
        }).start();
    }
}
