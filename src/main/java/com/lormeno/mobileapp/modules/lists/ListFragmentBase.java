package com.lormeno.mobileapp.modules.lists;

import android.content.Context;
import android.support.v4.app.ListFragment;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;

/**
 * Base of the fragments that show a list: the activity and its bars.
 */
public class ListFragmentBase extends ListFragment
{
    protected SmartModuleActivity mSmartActivity;
    protected SmartToolbar mSmartToolbar;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof SmartModuleActivity)
        {
            mSmartActivity = (SmartModuleActivity) context;
            mSmartToolbar = mSmartActivity.getSmartToolbar();
        }
    }

    /** Shows the toolbar and tabs as the app config says for the screen with the id. */
    protected void setToolbarBottomNavViewVisibility(String id)
    {
        mSmartActivity.enableToolbarAndBottomNavView(id);
    }
}
