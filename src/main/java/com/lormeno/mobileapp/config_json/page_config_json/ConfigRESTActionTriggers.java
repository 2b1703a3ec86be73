package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a view or component does on each trigger ("CLICK", "LOAD", "SUBMIT", ...): the trigger's
 * name is the key of its action sequence.
 */
public class ConfigRESTActionTriggers extends ConfigJsonDataBase
{
    /** Each sequence is read once, so its actions are the same objects on each call. */
    private final Map<String, ConfigRESTActionSequence> mSequences = new HashMap<>();

    public ConfigRESTActionTriggers(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, true);
    }

    /** The actions run on the trigger, or null when it has none. */
    public ConfigRESTActionSequence getActionSequence(String trigger)
    {
        JSONObject sequence = getJsonObject().optJSONObject(trigger);
        if (sequence != null && !mSequences.containsKey(trigger))
        {
            mSequences.put(trigger, new ConfigRESTActionSequence(sequence, true));
        }
        return mSequences.get(trigger);
    }

    /** The trigger's first action of the type, or null. */
    public ConfigRESTAction getAction(String trigger, String actionType)
    {
        ConfigRESTActionSequence sequence = getActionSequence(trigger);
        if (sequence != null && sequence.actions != null)
        {
            for (ConfigRESTAction action : sequence.actions)
            {
                if (actionType != null && actionType.equals(action.actionType))
                {
                    return action;
                }
            }
        }
        return null;
    }
}
