/*
 * Base settings screen. It adds RSS, registration and instruction preference groups according to
 * SmartApplication flags. A tap on registration loads that module, and a tap on instructions
 * overlays the instructional module. onAttach must receive a SmartModuleActivity before onCreate,
 * which uses mActivity and then calls the overridable setupPreferencesFromResources. As
 * ModuleLoader listener, it turns the loaded registration module into its detail view and launches
 * it. The container from onCreateView is white while resumed and transparent once paused.
 */
package com.lormeno.mobileapp.modules.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.instructions.InstructionalModule;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.settings.preference.PreferenceFragment;
import com.lormeno.mobileapp.utilities.PermissionUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class SettingsFragment extends PreferenceFragment implements OnModuleLoaderStateChange {


//    ** Setup for Settings Table with Access to its Preferences **************************************

    protected SmartModuleActivity mActivity;
    /**
     * The container passed to onCreateView. It is used only to switch the background colour on
     * resume and pause.
     */
    protected ViewGroup mBackground;
    protected SmartApplication mSmartApplication;


    @Override // Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is assigned only when the host is a SmartModuleActivity.
        if(context instanceof SmartModuleActivity)
            mActivity = (SmartModuleActivity) context;
    }

    @Override // PreferenceFragment
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mSmartApplication = mActivity.getSmartApplication();
        // Subclasses override this to supply their own preferences, as GimbalSettingsFragment
        // does.
        setupPreferencesFromResources();
    }

    protected void setupPreferencesFromResources() {

        if(mSmartApplication.isEnableRSSModulePref())
            addPreferencesFromResource(R.xml.rss_settings);

        if(mSmartApplication.isEnableRegistrationModulePref()) {

            addPreferencesFromResource(R.xml.registration_settings);

            // findPreference looks up by key, so this string must match the key used in
            // R.xml.registration_settings.
            Preference reg_pref = findPreference("Registration Pref Key");
            reg_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    DebugLog.d("Registration Preferences Clicked");
                    ConfigJsonModulesTable configJsonTable = ConfigJsonModulesTable.getInstance(mActivity);
                    ModuleLoader moduleLoader = new ModuleLoader(mActivity);
                    // The loader reports back to this fragment. onModuleLoaderComplete then
                    // launches the loaded module.
                    moduleLoader.setStateChangeListener(SettingsFragment.this);

                    String mboId = configJsonTable.getModuleMboId("Registration");
                    ListDataTable dataTable = new ListDataTable(mActivity, mboId);
                    // The module is loaded only when the registration table has rows. Otherwise
                    // the tap is consumed and nothing happens.
                    if (!dataTable.isEmpty()) {
                        int moduleId = configJsonTable.getRegistrationModuleId();
                        moduleLoader.start(moduleId, false);
                    }

                    return true;
                }
            });


        }
        if(mSmartApplication.isEnableInstructionModulePref()) {

            addPreferencesFromResource(R.xml.instruction_preferences);

            // The instruction preference is looked up by the key string resource rather than a
            // literal.
            String instruction_module_key = getResources().getString(R.string.instruction_module_preference_key);

            Preference instruction_pref = findPreference(instruction_module_key);
            instruction_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();

                    InstructionalModule instructionalModule = InstructionalModule.newInstance(mActivity);

                    if (instructionalModule != null) {
                        // Added on top in this fragment's own container (getId()) and put on the
                        // back stack, so Back removes it. When newInstance returns null, the tap
                        // does nothing.
                        fragmentTransaction.add(getId(), instructionalModule)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .commit();
                    }

                    return true;
                }
            });
        }
    }


//    ** Fragment Lifecycle Operators *********************************************************************

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBackground = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // All three must exist before the up icon is updated and this fragment is recorded as
        // current.
        if (mActivity != null && mActivity.getSmartToolbar() != null && mActivity.getSmartToolbar().getUpIconWrapper() != null) {
            mActivity.getSmartToolbar().getUpIconWrapper().showFlyoutOrBackIcon(this);
            LaunchedModules.getInstance().setCurrentModuleFragment(this);
        }
    }

    @Override // Fragment
    public void onResume() {
        super.onResume();
        // White while in the foreground, reverted to transparent in onPause.
        mBackground.setBackgroundColor(Color.WHITE);
    }

    @Override // Fragment
    public void onPause() {
        super.onPause();
        mBackground.setBackgroundColor(Color.TRANSPARENT);
    }


//    ** ModuleLoader Support Methods ****************************************************************

    @Override // OnModuleLoaderStateChange
    public void onModuleLoaderStart() {

    }

    @Override // OnModuleLoaderStateChange
    public void onModulePermissionsGranted() {

    }

    @Override // OnModuleLoaderStateChange
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
    }

    @Override // OnModuleLoaderStateChange
    public void onModuleContentTableReady() {
    }

    @Override // OnModuleLoaderStateChange
    public void onModuleContentReady() {
    }

    @Override // OnModuleLoaderStateChange
    public void onModuleLoaderComplete(Fragment moduleFragment) {
        // Replaces the loaded fragment's arguments with only the detail type.
        // RegistrationModule.onCreate therefore shows the read-only view with a null guid and
        // falls back to the table lookup.
        Bundle bundle = new Bundle();
        bundle.putString("key_shown_fragment_type", RegistrationModule.REG_SHOW_DETAIL_VIEW);
        moduleFragment.setArguments(bundle);
        mActivity.launchModuleContainer(moduleFragment, true);
    }

    @Override // OnModuleLoaderStateChange
    public void onModuleLoaderError(int errorCode) {
        String errorMsg = ModuleLoader.getMsgString(errorCode);
        DebugLog.d("errorMsg=" + errorMsg);
        // Only a missing permission produces a toast for the user. Other errors are just logged.
        if (errorCode == ModuleLoader.ERROR_PERMISSION_NOT_GRANTED)
            PermissionUtils.toastPermissionNotGranted(mActivity);
    }

    /**
     * Settings screens always report themselves as the module's root fragment.
     */
    public boolean isModuleRootFragment() { return true; }

}
