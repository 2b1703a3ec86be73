/*
 * Hosts registration as a module by choosing between an editable RegistrationFragment and a
 * read-only SmartDetailViewFragment, placing the chosen one in the content area and handling the
 * toolbar actions for it. onCreate reads the arguments into mShownFragmentType and mGuid.
 * onCreateView then calls inflateModuleFragment, which looks a guid up in the selected list table
 * when none was passed, before creating the child fragment. The submit action relies on
 * mRegistrationFrag having been set by that inflation. The edit action relaunches a fresh
 * RegistrationModule in input mode.
 */
package com.lormeno.mobileapp.modules.registration;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.ui_widgets.UpIconWrapper;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Displays the {@link RegistrationFragment} for input, or a {@link SmartDetailViewFragment}
 * for the registration stored in the selected {@link com.lormeno.mobileapp.database.tables.ListDataTable}.
 */

public class RegistrationModule extends SmartModuleBase {


//    ** Private Declarations ************************************************************************

    private RegistrationFragment mRegistrationFrag = null;
    /**
     * Guid of the registration being shown. It comes from the arguments, or else from the list
     * table lookup in inflateModuleFragment. Null means a new registration, which makes cancel
     * close the activity instead of popping back.
     */
    private String mGuid = null;


//    ** Public & Protected Declarations *************************************************************

    public static final String REG_SHOW_INPUT_VIEW = "reg_show_input_view";
    /**
     * Values for the "key_shown_fragment_type" argument. REG_SHOW_INPUT_VIEW is also the default
     * that onCreate sets before reading arguments.
     */
    public static final String REG_SHOW_DETAIL_VIEW = "reg_show_detail_view";
    /**
     * Argument key carrying the guid of an existing registration. When it is present, the table
     * lookup is skipped.
     */
    public static final String REG_GUID = "reg_guid";
    /**
     * Boolean argument key. When it is true, the input view is used whatever fragment type was
     * requested.
     */
    public static final String KEY_LAUNCH_FROM_SPLASH_SCREEN = "key_launch_from_splash_screen";


//    ** Fragment Lifecycle **************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs with the flyout drawer disabled, but only when the activity has a
        // flyout menu.
        if (mSmartActivity.getFlyoutMenu() != null) {
            mSmartActivity.getFlyoutMenu().disableDrawer();
        }

        // Defaulting first means that a module created without arguments still shows the input
        // form.
        setShownFragmentType(REG_SHOW_INPUT_VIEW);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A splash-screen launch always gets the input form. Otherwise the caller's type is
            // used, and Bundle.getString yields null when the key is absent. inflateModuleFragment
            // then treats that null like the detail view.
            if(arguments.getBoolean(KEY_LAUNCH_FROM_SPLASH_SCREEN))
                setShownFragmentType(REG_SHOW_INPUT_VIEW);  // make sure
            else
                setShownFragmentType(arguments.getString("key_shown_fragment_type"));
            // Stays null when REG_GUID was not supplied, which triggers the lookup in
            // inflateModuleFragment.
            mGuid = arguments.getString(REG_GUID);
        }
        DebugLog.d("mShownFragmentType=" + mShownFragmentType, "httpRequestArgs=" + arguments);
    }

    /**
     * Flags the registration module as started.
     */
    @Override
    public void onStart() {
        // Sets UpIconWrapper's static registration flag while this module is between onStart and
        // onStop. onStop clears it again.
        UpIconWrapper.setRegistrationModuleStarted(true);
        super.onStart();
    }

    /**
     * Flags the registration module as no longer started.
     */
    @Override
    public void onStop() {
        UpIconWrapper.setRegistrationModuleStarted(false);
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every prepare. The detail view gets Edit and any other type gets Checkmark.
        // Remove is always appended, and all items are shown as actions.
        mSmartOptionsMenu.clearMenu();

        if (REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType))
            mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.EditItem);
        else
            mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Checkmark);

        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Remove);
        mSmartOptionsMenu.addItemsToMenu(menu, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


//    ** SmartModuleBase Method Implementations ******************************************************

    @Override
    public void inflateModuleFragment() {

        // Example: opened from settings with only the detail type, mGuid is null here, so the
        // first guid in the table for mSelectedMboId is used.
        if(mGuid == null) // fall back to the guid stored in the registration table
        mGuid = getRegistrationGuid(mSelectedMboId);

        SmartDetailViewFragment detailViewFrag = null;

        // A type other than input, detail or null leaves detailViewFrag null, and nothing is
        // placed in view_content.
        if (REG_SHOW_INPUT_VIEW.equals(mShownFragmentType)) {
            detailViewFrag = RegistrationFragment.newInstance(mSelectedMboId, mGuid);
            // Kept so the submit action can forward to it. It stays null whenever the detail view
            // is shown.
            mRegistrationFrag = (RegistrationFragment)detailViewFrag;
        }
        else if (REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType) || mShownFragmentType == null)
            detailViewFrag = SmartDetailViewFragment.newInstance(mSelectedMboId, mGuid, null);

        if (detailViewFrag != null)
            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, detailViewFrag, null, false, true);
    }


//    **Fragment Layout Operators **************************************************************************

    @Override // SmartModuleBase
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The child fragment is placed only after the base class has created the module's
        // container view.
        inflateModuleFragment();
        return view;
    }

    @Override
    protected void setToolbarBottomNavViewVisibility(String selectedContentView) {
        if (mSmartToolbar != null)
            mSmartToolbar.showOrHide(mSmartActivity, selectedContentView);

        if(mSmartBottomNav != null) {
            // The bottom nav is always hidden for registration, while the toolbar follows
            // selectedContentView.
            mSmartBottomNav.hide();
        }
        configureModuleContainerSize();
    }


//    ** Options Menu Handling ***********************************************************************

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Respond to user's selection of the SmartOptionsMenu "Submit" item.
        if (id == R.id.options_menu_item_reg_submit) {
            // Disabled before handing off, so further taps are ignored while the submission runs.
            // The same item and the guid go to onRegistrationSubmit.
            menuItem.setEnabled(false);
            Log.d("RxPermissions", "onOptionsItemSelected: Guid: " + mGuid);
            mRegistrationFrag.onRegistrationSubmit(menuItem, mGuid);
            return true;
        }
        else if (id == R.id.options_menu_item_reg_cancel) { // if guid == null it is new registration
            // A new registration (input view, no guid) closes the whole activity. Viewing or
            // editing an existing one pops back and re-enables the toolbar and bottom nav.
            if (REG_SHOW_INPUT_VIEW.equals(mShownFragmentType) && mGuid == null)
                mSmartActivity.finish();
            else {
                mSmartActivity.smartPopBackStackImmediate(true);
                mSmartActivity.enableToolbarAndBottomNavView();
            }
            return true;
        }
        else if(id == R.id.options_menu_item_reg_edit) {
            // Edit opens a new module instance in input mode and passes the current guid, so its
            // inflateModuleFragment skips the table lookup.
            Bundle bundle = new Bundle();
            bundle.putString("key_shown_fragment_type", RegistrationModule.REG_SHOW_INPUT_VIEW);
            bundle.putString(REG_GUID, mGuid);
            RegistrationModule module = new RegistrationModule();
            module.setArguments(bundle);
            mSmartActivity.launchModuleContainer(module, true);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


//    ** Private Methods *****************************************************************************


    private String getRegistrationGuid(String mboId) {

        String guid = null;

        ListDataTable registrationTable = new ListDataTable(mSmartActivity, mboId);
        if (!registrationTable.isEmptyOrNotExists()) {
            // In SQL, LIKE '%' matches every non-null value, so this returns the rows that have a
            // guid. Only the first row's guid is used.
            ArrayList<ContentValues> guidValues = registrationTable.getContentValues(null, "guid LIKE '%'", null, null);
            if (guidValues != null && guidValues.size() > 0) {
                guid = guidValues.get(0).getAsString("guid");
                Log.d("RxPermissions", "getRegistrationGuid: mboid=" + mboId + ", guid=" + guid);
            }
        }

        // Null when the table is empty, missing, or has no row with a guid.
        return guid;
    }
}
