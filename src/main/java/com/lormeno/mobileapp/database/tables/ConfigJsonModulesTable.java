package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;

import java.util.ArrayList;

/**
 * The app config's modules (id, MBOID, dataType, displayName and the module's JSON), refreshed
 * each time the app config is saved.
 */
public class ConfigJsonModulesTable extends TableBase
{
    private static ConfigJsonModulesTable sSelf;

    public static ConfigJsonModulesTable getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new ConfigJsonModulesTable(context);
        }
        return sSelf;
    }

    private ConfigJsonModulesTable(Context context)
    {
        super(context, "ConfigJsonModules", null);
    }

    public void saveModules(ConfigJsonModuleData[] modules)
    {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (ConfigJsonModuleData module : (modules != null) ? modules : new ConfigJsonModuleData[0])
        {
            ContentValues row = new ContentValues();
            row.put("id", module.id);
            row.put("MBOID", module.mboId);
            row.put("dataType", module.dataType);
            row.put("displayName", module.displayName);
            row.put("json", module.getJsonObject().toString());
            rows.add(row);
        }
        replaceRows(rows);
    }

    /** The MBOID of the first module of the data type, or null. */
    public String getModuleMboId(String dataType)
    {
        ArrayList<ContentValues> rows = getContentValuesByColumn("dataType", new String[] { dataType }, null);
        return rows.isEmpty() ? null : rows.get(0).getAsString("MBOID");
    }

    /** The row of the first registration module, or -1. */
    public int getRegistrationModuleId()
    {
        ArrayList<ContentValues> rows = getContentValues(new String[] { "rowid" }, "dataType = ?",
                new String[] { "Registration" }, null);
        return rows.isEmpty() ? -1 : rows.get(0).getAsInteger("rowid");
    }

    /** The id of the module in the row, or null. */
    public String getModuleIdByRow(int row)
    {
        ArrayList<ContentValues> rows = getContentValues(new String[] { "id" }, "rowid = ?",
                new String[] { String.valueOf(row) }, null);
        return rows.isEmpty() ? null : rows.get(0).getAsString("id");
    }

    public ModuleConfigJsonData queryConfigJsonModuleDataByMboId(String mboId)
    {
        ArrayList<ContentValues> rows = getContentValuesByColumn("MBOID", new String[] { mboId }, null);
        return rows.isEmpty() ? null : new ModuleConfigJsonData(rows.get(0).getAsString("json"));
    }
}
