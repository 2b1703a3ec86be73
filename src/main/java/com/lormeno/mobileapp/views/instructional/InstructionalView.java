/*
 * Shows a module's instructions as a full-size text view over it, which a tap removes. newInstance
 * stores only the mboId. onCreateView starts from any title and text in the arguments, and when
 * the module's saved config has an instructional view, it takes both from there instead. It then
 * builds centered white text on a translucent black fill. dismiss chooses how to remove the
 * fragment from the tag it was added under.
 */
package com.lormeno.mobileapp.views.instructional;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonInstructionalViewData;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.json.JSONObject;

/**
 * Instructions shown over a module: a title and a text on a dark veil, which a tap takes away. A
 * module's come from its config's instructional view.
 */
public class InstructionalView extends Fragment
{
    public static final String TAG = "InstructionalFragment";
    protected static final String KEY_TITLE = "key_title";
    protected static final String KEY_TEXT = "key_text";

    public static InstructionalView newInstance(String mboId)
    {
        InstructionalView view = new InstructionalView();
        Bundle args = new Bundle();
        args.putString(SmartFragmentBase.KEY_MBOID, mboId);
        view.setArguments(args);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Missing arguments count as an empty bundle, so both texts then start as null.
        Bundle args = (getArguments() != null) ? getArguments() : new Bundle();
        String title = args.getString(KEY_TITLE);
        String text = args.getString(KEY_TEXT);
        JSONObject config = ModuleConfigJsonPrefs.getInstance(getActivity()).getModuleConfigJsonObject(args.getString(SmartFragmentBase.KEY_MBOID));
        ConfigJsonDCMData moduleConfig = (config != null) ? new ConfigJsonDCMData(config, false) : null;
        // When the config has an instructional view, its title and text both replace the
        // arguments' values, even where the config's values are null.
        if (moduleConfig != null && moduleConfig.views != null && moduleConfig.views.instructionalViewData != null)
        {
            ConfigJsonInstructionalViewData viewData = moduleConfig.views.instructionalViewData;
            title = viewData.title;
            text = viewData.text;
        }
        TextView view = new TextView(getActivity());
        // The title goes first, then a blank line: title "Tips" with text "Tap a card" gives
        // "Tips\n\nTap a card". A null part is left out, so with both null the view shows nothing.
        view.setText((title != null ? title + "\n\n" : "") + (text != null ? text : ""));
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setPadding(48, 48, 48, 48);
        // An alpha of 0xCC is 204 of 255, so the black is about 80% opaque and the module still
        // shows through.
        view.setBackgroundColor(0xCC000000);
        // Because the view is clickable, it takes every tap and none reaches the module beneath.
        view.setClickable(true);
        view.setOnClickListener(v -> dismiss());
        return view;
    }

    /** Takes the instructions away: off the back stack where they were put on it. */
    public void dismiss()
    {
        if (TAG.equals(getTag()))
        {
            getFragmentManager().beginTransaction().remove(this).commit();
        } else
        {
            getFragmentManager().popBackStack();
        }
    }
}
