/*
 * Shows one stored row of a module through the detail views in its config. onCreate reads the
 * module and guid from the arguments and loads the module's config from preferences. onCreateView
 * finds the row by guid and fills a CanvasView with it. onStart puts the item's title in the
 * toolbar, and onStop puts the earlier title back. Subclasses can swap the views through getViews
 * and the row through getItem.
 */
package com.lormeno.mobileapp.fragments;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.TableBase;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.canvas.CanvasView;
import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An item of a module in its config's detail view: a content item of a content module, else what
 * the user entered (a registration). The item is the row with the guid.
 */
public class SmartDetailViewFragment extends FragmentBase
{
    /**
     * Keys of the arguments bundle, next to the module key of SmartFragmentBase.
     */
    protected static final String KEY_GUID = "key_guid";
    protected static final String KEY_TITLE = "key_title";

    protected String mMboId;
    protected String mGuid;
    protected ConfigJsonDCMData mModuleConfig;
    protected CanvasView mCanvas;
    /** The row shown, or null. */
    protected ContentValues mItem;
    /**
     * Set only when onStart put a title in; while it is null, onStop restores nothing.
     */
    private CharSequence mTitleBefore;

    /** title: what the toolbar shows for the item; null leaves the module's. */
    public static SmartDetailViewFragment newInstance(String mboId, String guid, String title)
    {
        SmartDetailViewFragment fragment = new SmartDetailViewFragment();
        // The values travel as arguments, not fields, so they are there again when the fragment is
        // recreated.
        fragment.setArguments(arguments(mboId, guid, title));
        return fragment;
    }

    protected static Bundle arguments(String mboId, String guid, String title)
    {
        Bundle args = new Bundle();
        args.putString(SmartFragmentBase.KEY_MBOID, mboId);
        args.putString(KEY_GUID, guid);
        args.putString(KEY_TITLE, title);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMboId = getArguments().getString(SmartFragmentBase.KEY_MBOID);
        mGuid = getArguments().getString(KEY_GUID);
        JSONObject config = ModuleConfigJsonPrefs.getInstance(getActivity()).getModuleConfigJsonObject(mMboId);
        // A module with no saved config leaves this null. getViews then gives null, and the canvas
        // gets no values.
        mModuleConfig = (config != null) ? new ConfigJsonDCMData(config, false) : null;
    }

    /**
     * The item's title in the toolbar while it shows; the title before comes back after, unless a
     * screen on top has set its own.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        String title = getArguments().getString(KEY_TITLE);
        // Without a title, or outside a SmartModuleActivity, the toolbar is left alone and
        // mTitleBefore stays null.
        if (title != null && getActivity() instanceof SmartModuleActivity)
        {
            SmartToolbar toolbar = ((SmartModuleActivity) getActivity()).getSmartToolbar();
            mTitleBefore = toolbar.getToolbar().getTitle();
            toolbar.setToolbarTitle(SmartToolbar.MAX_TITLE_SIZE, title);
        }
    }

    @Override
    public void onStop()
    {
        // The cast is reached only when mTitleBefore is set, and onStart set it only in a
        // SmartModuleActivity.
        SmartToolbar toolbar = (mTitleBefore != null) ? ((SmartModuleActivity) getActivity()).getSmartToolbar() : null;
        // TextUtils.equals compares the two titles by content and takes nulls.
        if (toolbar != null && TextUtils.equals(getArguments().getString(KEY_TITLE), toolbar.getToolbar().getTitle()))
        {
            toolbar.setToolbarTitle(mTitleBefore);
        }
        super.onStop();
    }

    /** The views this shows; the detail view's here. */
    protected ConfigRESTView[] getViews()
    {
        return (mModuleConfig != null) ? mModuleConfig.detailViews : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The canvas is made before the row is looked up. With no row or no views, it is returned
        // without values.
        mCanvas = new CanvasView(getActivity(), mMboId, getViews(), null, AppConstants.USABLE_WIDTH,
                AppConstants.USABLE_HEIGHT, new ColorDrawable(Color.WHITE), true);
        mItem = getItem();
        if (mItem != null && getViews() != null)
        {
            // The row's values become a JSON object, so the canvas reads them like a REST response
            // mapped by the same views.
            mCanvas.setValues(new RESTHttpResponseFromJsonObject(JSONUtility.generateJsonObjectfromContentValues(mItem),
                    getViews()));
        }
        return mCanvas.getView();
    }

    /** The row with the guid, or null. */
    protected ContentValues getItem()
    {
        // Without a guid there is nothing to look up.
        if (mGuid == null)
        {
            return null;
        }
        // Only a module of data type "DCM" reads the content table; any other type, such as a
        // registration, reads what the user entered.
        boolean content = "DCM".equals(AppConfigDataPrefs.getInstance(getActivity()).getModuleConfigDataFromPrefs(mMboId).dataType);
        TableBase table = content ? new FlexModuleDataTable(getActivity(), mMboId) : new ListDataTable(getActivity(), mMboId);
        // Each table sees only its module's rows, so the guid alone picks the row. With duplicate
        // guids, the first one added (lowest rowid) is shown.
        ArrayList<ContentValues> rows = table.getContentValues(null, "guid = ?", new String[] { mGuid }, null);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
