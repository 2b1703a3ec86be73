package com.lormeno.mobileapp.modules.registration;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;

import java.util.UUID;

/**
 * The registration form: the inputs of the module config's canvas, filled with the registration
 * being edited. Submitting keeps it in the module's ListDataTable and shows it.
 */
public class RegistrationFragment extends SmartDetailViewFragment
{
    public static RegistrationFragment newInstance(String mboId, String guid)
    {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(arguments(mboId, guid, null));
        return fragment;
    }

    @Override
    protected ConfigRESTView[] getViews()
    {
        return (mModuleConfig != null) ? mModuleConfig.canvasViews : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (mItem != null)
        {
            mCanvas.setContentValues(mItem, false);
        }
        return view;
    }

    /**
     * Keeps the entered registration under its guid (a new one for a new registration) and shows
     * it; with a required field empty it asks for all fields and gives the item back.
     */
    public void onRegistrationSubmit(MenuItem item, String guid)
    {
        if (!mCanvas.requiredFieldsReady())
        {
            Toast.makeText(getActivity(), R.string.Please_fill_all_fields, Toast.LENGTH_SHORT).show();
            item.setEnabled(true);
            return;
        }
        String registrationGuid = (guid != null) ? guid : UUID.randomUUID().toString();
        ContentValues registration = mCanvas.getContentValues();
        registration.put("guid", registrationGuid);
        ListDataTable table = new ListDataTable(getActivity(), mMboId);
        table.delete("guid = ?", new String[] { registrationGuid });
        table.insert(registration);

        Bundle args = new Bundle();
        args.putString(RegistrationModule.KEY_MBOID, mMboId);
        args.putString("key_shown_fragment_type", RegistrationModule.REG_SHOW_DETAIL_VIEW);
        args.putString(RegistrationModule.REG_GUID, registrationGuid);
        RegistrationModule module = new RegistrationModule();
        module.setArguments(args);
        ((SmartModuleActivity) getActivity()).launchModuleContainer(module, true);
    }
}
