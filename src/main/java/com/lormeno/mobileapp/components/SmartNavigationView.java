package com.lormeno.mobileapp.components;

import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * The activity's navigation view: the layer over the module where a page's navigation entries show.
 */
public class SmartNavigationView
{
    private final RelativeLayout mView;

    public SmartNavigationView(SmartModuleActivity activity)
    {
        mView = (RelativeLayout) activity.findViewById(R.id.navigation_view);
    }

    public void removeAllViews()
    {
        mView.removeAllViews();
        mView.setVisibility(View.GONE);
    }

    public void toggleVisibility()
    {
        mView.setVisibility(mView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Hides it where it shows. */
    public void toggleVisibilityWhenNavigationViewVisible()
    {
        if (mView.getVisibility() == View.VISIBLE)
        {
            toggleVisibility();
        }
    }
}
