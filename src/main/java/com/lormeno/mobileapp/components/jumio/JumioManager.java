package com.lormeno.mobileapp.components.jumio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.jumio.nv.NetverifySDK;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTFastfillMapping;

import de.greenrobot.event.EventBus;

/**
 * Jumio fast fill for an input component: starts a Netverify scan, and gives its document fields
 * back under the Jumio field keys of the inputs they fill (the component's fast-fill mappings).
 */
public class JumioManager
{
    private final SmartModuleActivity mActivity;
    private final ConfigRESTComponent mComponentConfig;

    public JumioManager(SmartModuleActivity activity, ConfigRESTComponent componentConfig)
    {
        mActivity = activity;
        mComponentConfig = componentConfig;
    }

    /** Asks the page's input components to start a scan. */
    public static void postBusEventToStartJumio(String senderId)
    {
        EventBus.getDefault().post(new ComponentEvent(senderId, ComponentEvent.JUMIO_FASTFILL_START,
                new ComponentEvent.ComponentEventData()));
    }

    public void netverifyStartScan()
    {
        NetverifySDK.create(mActivity).start();
    }

    /** The scan's fields by the inputs' Jumio field keys; null for another result or none. */
    public ContentValues onJumioScanResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != NetverifySDK.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null)
        {
            return null;
        }
        ContentValues values = new ContentValues();
        for (ConfigRESTFastfillMapping mapping : mComponentConfig.fastfillMappings)
        {
            String value = data.getStringExtra(mapping.jumioField);
            if (value != null)
            {
                values.put(mapping.fieldKey, value);
            }
        }
        return values;
    }
}
