/*
 * Builds the home screen from the module config's canvas views: a transparent canvas at the app's
 * usable width and height goes into view_content. Tapping a canvas button launches the module it
 * links to through ModuleLoader.
 */
package com.lormeno.mobileapp.modules.hs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.ui.canvas.CanvasView;
import com.lormeno.mobileapp.ui.views.ViewInterface;

/**
 * The home module: the buttons of its config's canvas, each of which opens the module it links to.
 */
public class HomeScreenModule extends SmartModuleBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without a config or canvas views, only the base view is returned.
        if (mConfigJsonData != null && mConfigJsonData.canvasViews != null)
        {
            CanvasView canvas = new CanvasView(mSmartActivity, mSelectedMboId, mConfigJsonData.canvasViews, null,
                    AppConstants.USABLE_WIDTH, AppConstants.USABLE_HEIGHT, new ColorDrawable(Color.TRANSPARENT), true);
            canvas.setButtonListeners(v -> {
                String moduleLink = ((ViewInterface) v).getModuleLink();
                // A button with no module link does nothing on a tap.
                if (moduleLink != null)
                {
                    new ModuleLoader(mSmartActivity).start(moduleLink, false, true, CurrentModule.LAUNCHED_FROM_OTHER);
                }
            });
            ((FrameLayout) view.findViewById(R.id.view_content)).addView(canvas.getView());
        }
        return view;
    }
}
