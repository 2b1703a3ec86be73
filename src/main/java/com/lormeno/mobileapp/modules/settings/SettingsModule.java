/*
 * Module shell that puts a new SettingsFragment into R.id.view_content once its own view exists.
 * Unlike the registration module, it configures the toolbar and bottom nav from the module config
 * before showing or hiding them.
 */
package com.lormeno.mobileapp.modules.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;

/**
 * {@link SmartModuleBase} subclass that hosts the {@link SettingsFragment}.
 */
public class SettingsModule extends SmartModuleBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflateModuleFragment();
        return view;
    }


    @Override // SmartModuleBase
    protected void setToolbarBottomNavViewVisibility(String selectedContentView) {
        if (mSmartToolbar != null) {
            // Both the toolbar and the bottom nav are reconfigured before their visibility is
            // applied.
            mSmartToolbar.configToolbar(mModuleConfigData);
            mSmartToolbar.showOrHide(mSmartActivity, selectedContentView);
        }
        if(mSmartBottomNav != null) {
            mSmartBottomNav.configBottomNavView();
            mSmartBottomNav.showOrHide();
        }
        configureModuleContainerSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu on every resume, so the items reflect this module again after
        // returning from another screen.
        mSmartActivity.invalidateOptionsMenu();
    }

    @Override // SmartModuleBase
    protected void inflateModuleFragment() {

        // A new SettingsFragment is created on each call, and the replacement goes through
        // ModuleUtilities.
        if(getActivity().getSupportFragmentManager().beginTransaction() != null) {

            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, new SettingsFragment(), false);
        }

    }
}
