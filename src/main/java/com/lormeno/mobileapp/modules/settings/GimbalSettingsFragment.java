/*
 * Gimbal settings screen. It loads its own preference XML instead of the base groups, wires a
 * checkbox that starts or stops Gimbal through GimbalManager, and shows a fixed, disabled version
 * entry. The checkbox lives in a static field so that setGimbalServicesChkbox can update it from
 * elsewhere. That field is assigned in setupPreferencesFromResources, which the base onCreate
 * calls. newInstance stores the mboId, from which onCreate loads the module config that onStart
 * uses for the toolbar title and the bottom-nav selection.
 */
package com.lormeno.mobileapp.modules.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

public class GimbalSettingsFragment extends SettingsFragment {


//    ** Private Declarations ************************************************************************

    private ConfigJsonModuleData mModuleData;
    /**
     * Static, so it refers to the checkbox of the most recently set-up screen and outlives that
     * screen. It is null until setupPreferencesFromResources finds the preference.
     */
    private static CheckBoxPreference sGimbalServicesChkbox;
    private GimbalManager mGimbalMgr;
    private String mMboId;


//    **Public & Protected Declarations ************************************************************

    public static void setGimbalServicesChkbox(boolean checked) {
        // Does nothing until a screen has found the checkbox, so callers may invoke it at any
        // time.
        if (sGimbalServicesChkbox != null) {
            sGimbalServicesChkbox.setChecked(checked);
        }
    }


//    ** Fragment Lifecycle **************************************************************************

    /**
     * Static Class Factory, initializes {@link GimbalSettingsFragment} with an mboId.
     * @param mboId ID of the {@link com.lormeno.mobileapp.database.tables.ListDataTable}.
     * @return Reference to {@link GimbalSettingsFragment} instance.
     */
    public static GimbalSettingsFragment newInstance(String mboId) {
        Bundle args = new Bundle();
        GimbalSettingsFragment gsf = new GimbalSettingsFragment();
        // Read back in onCreate to load this module's config data.
        args.putString(SmartFragmentBase.KEY_MBOID, mboId);
        gsf.setArguments(args);
        return gsf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, because the base onCreate calls
        // setupPreferencesFromResources, which installs the listener that uses this manager.
        mGimbalMgr = GimbalManager.getInstance(mActivity, mActivity.getApplication());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mMboId = args.getString(SmartFragmentBase.KEY_MBOID);
            // mModuleData stays null when there are no arguments, and onStart then skips the
            // toolbar and bottom-nav updates.
            mModuleData = AppConfigDataPrefs.getInstance(mActivity).getModuleConfigDataFromPrefs(mMboId);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // the module's name in the toolbar and its tab checked, as the other modules show theirs
        if (mModuleData != null) {
            // Bundle.getInt gives 0 when the caller did not add KEY_CURRENT_MODULE_FROM.
            // newInstance adds only the mboId.
            LaunchedModules.getInstance().setCurrentModule(mModuleData.id,
                    getArguments().getInt(ModuleLoader.KEY_CURRENT_MODULE_FROM));
            mActivity.getSmartToolbar().setToolbarTitle(SmartToolbar.MAX_TITLE_SIZE, mModuleData.displayName);
            mActivity.getSmartBottomNav().setCheckedItemByModuleId(mModuleData.id);
        }
    }


//    ** SettingsFragment Method Overrides ***********************************************************

    @Override
    protected void setupPreferencesFromResources() {

        // Replaces the base setup completely, without calling super, so the RSS, registration and
        // instruction groups are not added here.
        addPreferencesFromResource(R.xml.gimbal_preferences);

        // Set up the Gimbal enabling CheckboxPreference
        sGimbalServicesChkbox = (CheckBoxPreference) findPreference(getString(R.string.gimbal_enable_preference_key));
        if (sGimbalServicesChkbox != null) {

            // The initial check state reflects whether Gimbal should currently be active.
            setGimbalServicesChkbox(GimbalUtils.shouldGimbalActive(mActivity));

            sGimbalServicesChkbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Four outcomes. Not enabled in the app: uncheck and show a toast. Active:
                    // uncheck and disable Gimbal. Custom opt-in: show the activity's opt-in
                    // message. Otherwise: check and start Gimbal.
                    if (GimbalUtils.isGimbalEnabledInApp()) {

                        if (GimbalUtils.shouldGimbalActive(mActivity)) {
                            sGimbalServicesChkbox.setChecked(false);
                            mGimbalMgr.disableGimbal();
                        }
                        else if (GimbalUtils.isUsingCustomOptIn()) {
                            mActivity.showCustomOptInMessage();
                        }
                        else {
                            sGimbalServicesChkbox.setChecked(true);
                            mGimbalMgr.startGimbal();
                        }
                    }
                    else {
                        sGimbalServicesChkbox.setChecked(false);
                        Toast.makeText(mActivity, R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });

        }

        // Set up the Gimbal Version Preference
        Preference preference = findPreference(getString(R.string.gimbal_version_key));
        if (preference != null) {
            // The version text is fixed here and the entry is disabled, so it only displays.
            preference.setDefaultValue("4.01");
            preference.setSummary("4.01");
            preference.setEnabled(false);
        }

        // Warns on opening the screen as well as on each tap when Gimbal is not enabled in the
        // app.
        if (!GimbalUtils.isGimbalEnabledInApp()) {
            Toast.makeText(getActivity(), R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
        }
    }
}
