package com.lormeno.mobileapp.components.customeralerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertItemData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;

import org.json.JSONObject;

/**
 * The alerts that the user chose for a module, from those its config offers.
 */
public class CustomAlertPrefs
{
    private static final String PREFS_FILE = "com.lormeno.mobileapp.custom_alerts";

    /** Whether the user chose the module's alert. */
    public static boolean isAlertChosen(Context context, String mboId, String alertId)
    {
        return getPrefs(context).getBoolean(mboId + ":" + alertId, false);
    }

    /**
     * A dialog of the module's alerts, each to choose or not; a module without alerts says so. Both
     * content and other modules offer the alerts of their config.
     */
    public static void openPrefsDialog(final Context context, final String mboId, JSONObject moduleConfig,
                                       boolean isFlexModule)
    {
        ConfigJsonDCMData config = (moduleConfig != null) ? new ConfigJsonDCMData(moduleConfig, false) : null;
        final ConfigJsonCustomAlertItemData[] alerts = (config != null && config.customAlerts != null
                && config.customAlerts.alerts != null) ? config.customAlerts.alerts : new ConfigJsonCustomAlertItemData[0];
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.options_menu_item_AlertPrefs)
                .setPositiveButton(R.string.OK, null);
        if (alerts.length == 0)
        {
            builder.setMessage(R.string.no_alerts);
        } else
        {
            String[] names = new String[alerts.length];
            boolean[] chosen = new boolean[alerts.length];
            for (int i = 0; i < alerts.length; i++)
            {
                names[i] = alerts[i].name;
                chosen[i] = isAlertChosen(context, mboId, alerts[i].id);
            }
            builder.setMultiChoiceItems(names, chosen, (dialog, which, isChecked) ->
                    getPrefs(context).edit().putBoolean(mboId + ":" + alerts[which].id, isChecked).apply());
        }
        builder.show();
    }

    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
}
