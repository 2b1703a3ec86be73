package com.lormeno.mobileapp.modules.instructions;

import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import org.json.JSONObject;

/**
 * The app's instructions, as the app config's instruction module gives them (title, text).
 */
public class InstructionalModule extends InstructionalView
{
    /** The app's instructions, or null where it has none. */
    public static InstructionalModule newInstance(SmartModuleActivity activity)
    {
        JSONObject config = AppConfigDataPrefs.getInstance(activity).getInstructionModuleConfigJO();
        if (config == null)
        {
            return null;
        }
        InstructionalModule module = new InstructionalModule();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, config.optString("title", null));
        args.putString(KEY_TEXT, config.optString("text", null));
        module.setArguments(args);
        return module;
    }
}
