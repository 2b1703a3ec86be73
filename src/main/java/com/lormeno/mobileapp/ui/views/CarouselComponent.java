/*
 * A ViewComponent that hosts a CarouselModule fragment for the module target named in
 * ConfigJsonChildData. When child data arrives inside a SmartModuleActivity, updateComponentData
 * records the target id and mboid, and gives this view a container id that SettingsPrefs keeps per
 * mboid. It then adds the fragment into that container. initializeComponent is replaced so that it
 * only tags the view.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.carousel.CarouselModule;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class CarouselComponent extends ViewComponent {

    public CarouselComponent(Context context, String componentType)
    {
        super(context, componentType);
    }

    public CarouselComponent(Context context, int posX, int posY, int width, int height)
    {
        super(context, posX, posY, width, height);
    }

    public CarouselComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight)
    {
        super(context, componentType, moduleId, defaultWidth, defaultHeight);
    }

    public CarouselComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CarouselComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateComponentData(Object data)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "updateComponentData()", data, "---");
        }

        // With any other data, or with a context that is not a SmartModuleActivity, nothing
        // happens.
        if (data instanceof ConfigJsonChildData && mContext instanceof SmartModuleActivity)
        {
            SmartModuleActivity activity = (SmartModuleActivity) mContext;
            ConfigJsonChildData configData = (ConfigJsonChildData) data;

            String nextModuleId = configData.mAppBlockTarget.id;
            mModuleLink = nextModuleId;
            String nextMboid = configData.mAppBlockTarget.mboid;
            mMboid = nextMboid;
            String nextModuleConfig = configData.mAppBlockTarget.configurl;
            double width = configData.theme.width;
            double height = configData.theme.height;

            int containerId = SettingsPrefs.getCarouselModuleContainerId(mContext, nextMboid);

            // A stored id of 0 or less means none has been saved for this mboid. A new valid id is
            // generated and saved so later carousels for the same mboid reuse it.
            if (containerId <= 0) {
                containerId = AppUtility.getValidViewId(activity);
                SettingsPrefs.setCarouselModuleContainerId(mContext, nextMboid, containerId);
            }

            // The id must be set before the transaction, because the fragment is placed into the
            // view carrying containerId.
            setId(containerId);
            // The fragment is added only when all three target values are present; otherwise the
            // view just gets its id.
            if(nextModuleId != null && nextMboid != null && nextModuleConfig != null)
            {
                CarouselModule module = CarouselModule.newInstance(nextModuleId, nextMboid, nextModuleConfig, width, height);

                if (DebugLog.isInDebugMode())
                {
                    DebugLog.d("Container Id", containerId);
                }

                FragmentTransaction fTrans = activity.getSupportFragmentManager().beginTransaction();

                fTrans.add(containerId, module);
                // commitAllowingStateLoss lets the commit go through after the activity has saved
                // its state, at the price that the addition can be lost if that state is restored.
                fTrans.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Does not call super, so the base class defaults are not applied to this view.
     */
    @Override
    protected void initializeComponent()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "initializeComponent()", "---");
        }

        setTag("Carousel");
    }
}
