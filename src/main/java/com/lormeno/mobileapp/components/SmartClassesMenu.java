/*
 * Builds the horizontal strip of classification buttons shown in the R.id.view_classes_menu
 * container of a module activity. The constructor reads the menu config from the DCM data, loads
 * the classification rows for the given module instance and content, and empties and hides the
 * container. buildClassesMenuView then fills the container and shows it only when the config and
 * at least one row exist. setInitialSelectedButton relies on the view created by that build step,
 * so it must be called after a build that succeeded.
 */
package com.lormeno.mobileapp.components;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonClassesMenuData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.CanvasHorizontalScrollView;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;

import java.util.ArrayList;

/**
 * This class handles the Classes Menu of DCM layout
 *
 */
public class SmartClassesMenu {

	/**
	 * SmartModuleActivity: activity this menu is attached to
	 */
	private SmartModuleActivity mSmartActivity;
	/**
	 * mMboId:moduleinstance ID
	 */
	private String mMboId;
    /**
     * Taken from configDCMData.views; can be null, in which case no menu is built.
     */
    private ConfigJsonClassesMenuData mClassesMenuData;
    private CanvasHorizontalScrollView mHorizontalScrollView;
    private View.OnClickListener mListener;
    /**
     * Classification rows for this content; setInitialSelectedButton reads each row's "id" value.
     */
    private ArrayList<ContentValues> mClassMenuItemAL;
    
    public SmartClassesMenu(SmartModuleActivity smartActivity, ConfigJsonDCMData configDCMData, String modInstID, String contentID, View.OnClickListener listener)
    {
    	this.mSmartActivity = smartActivity;
    	this.mMboId = modInstID;
    	this.mClassesMenuData = configDCMData.views.mClassesMenuConfigData;
    	mListener = listener;
    	ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mMboId);
    	mClassMenuItemAL = classificationsTable.getClassificationsForContent(mMboId, contentID);
        // Clearing here removes any menu left from earlier content, so nothing stale shows until
        // buildClassesMenuView runs.
        clearLayout(smartActivity);
    }
    
    /**
     * sets the layout to empty state
     * @param activity
     */
    public static void clearLayout(Activity activity) {
        // A null activity or a layout without the container is silently ignored.
        if (activity != null) {
            RelativeLayout view_classes_menu = (RelativeLayout) activity.findViewById(R.id.view_classes_menu);
            if (view_classes_menu != null) {
                view_classes_menu.removeAllViews();
                // GONE, rather than INVISIBLE, so the empty container takes no layout space.
                view_classes_menu.setVisibility(View.GONE);
            }
        }
    }
    
    public void buildClassesMenuView()
    {
    	RelativeLayout view_classes_menu = (RelativeLayout) mSmartActivity.findViewById(R.id.view_classes_menu);
    	// If the container, the config or the rows are missing, the container stays cleared and
    	// hidden, and mHorizontalScrollView stays null.
    	if (view_classes_menu != null && mClassesMenuData != null && AppUtility.isValidArrayList(mClassMenuItemAL))
    	{
            // Width is the full usable width. Height is the configured fraction of the usable
            // height, truncated to an int; for example, 0.1 of 1000 gives 100. The background
            // comes from the segment theme's colour.
            mHorizontalScrollView = new CanvasHorizontalScrollView(mSmartActivity, mMboId, mClassesMenuData, AppConstants.USABLE_WIDTH, 
            		(int)(AppConstants.USABLE_HEIGHT* mClassesMenuData.mThemeData.height), new ColorDrawable(ColorUtils.parseMCDColor(mClassesMenuData.mSegmentData.mThemeData.colorBg)));
            mHorizontalScrollView.setData(mClassMenuItemAL);
            mHorizontalScrollView.setButtonListeners(mListener);
            view_classes_menu.addView(mHorizontalScrollView.getView());
            
            view_classes_menu.setVisibility(View.VISIBLE);
    	}
        
    }

    /**
     * sets the initial menu button by using the id of the first menu item
     */
	public ViewInterface setInitialSelectedButton() {
		// Selects the first row's id. This needs a non-empty row list and a completed build.
		return setInitialSelectedButton(mClassMenuItemAL.get(0).getAsString("id"));
	}
	
	public ViewInterface setInitialSelectedButton(String menuID) {
		// Delegates to the scroll view, which exists only after buildClassesMenuView has created
		// it.
		return mHorizontalScrollView.setInitialSelectedButton(menuID);
	}
}
