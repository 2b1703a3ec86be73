package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * What a view or component does on each trigger ("CLICK", "LOAD", "SUBMIT", ...): the trigger's
 * name is the key of its action sequence.
 */
public class ConfigRESTActionTriggers extends ConfigJsonDataBase
{
    public ConfigRESTActionTriggers(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, true);
    }

    /** The actions run on the trigger, or null when it has none. */
    public ConfigRESTActionSequence getActionSequence(String trigger)
    {
        JSONObject sequence = getJsonObject().optJSONObject(trigger);
        return (sequence != null) ? new ConfigRESTActionSequence(sequence, true) : null;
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
