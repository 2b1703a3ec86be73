package com.lormeno.mobileapp.modules.dcm.components;

import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;

/**
 * Builds a navigation view: a list of its entries in the activity's navigation view, laid out as
 * its menu type says; a click on an entry goes to the button handler.
 */
public abstract class NavigationViewBuilder implements AdapterView.OnItemClickListener
{
    protected SmartModuleActivity mSmartActivity;
    /** The activity's navigation view, which the list is put in. */
    protected RelativeLayout mNavigationView;
    protected ListView mNavigationListView;
    protected FlexButtonHandler mButtonHandler;
    protected String mMboId;
    protected String mGuid;

    /** Puts the list of entries in the navigation view, in place of what it held. */
    public void buildNavigationMenu()
    {
        mNavigationListView = new ListView(mSmartActivity);
        mNavigationListView.setAdapter(getAdapter());
        mNavigationListView.setOnItemClickListener(this);
        setupMenuType();
        mNavigationView.removeAllViews();
        mNavigationView.addView(mNavigationListView);
    }

    /** Lays the list out as a dropdown or a slide-out menu. */
    protected abstract void setupMenuType();

    protected abstract void buildDropdownMenu();

    protected abstract void buildSlideOutMenu();

    protected abstract BaseAdapter getAdapter();

    /** The adapter of the entries. */
    public abstract class NavigationItemAdapter extends BaseAdapter
    {
    }
}
