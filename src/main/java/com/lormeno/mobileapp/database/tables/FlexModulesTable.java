package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * One row a content module: its MBOID, the root node of its content, and when its content last
 * changed at the back office (ServerLastContentUpdate).
 */
public class FlexModulesTable extends TableBase
{
    private static FlexModulesTable sSelf;

    public static FlexModulesTable getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new FlexModulesTable(context);
        }
        return sSelf;
    }

    private FlexModulesTable(Context context)
    {
        super(context, "FlexModules", null);
    }

    /** The root node of the first row whose column holds one of the values, or null. */
    public String getRootNodeId(String column, String[] values)
    {
        ArrayList<ContentValues> rows = getContentValuesByColumn(column, values, null);
        return rows.isEmpty() ? null : rows.get(0).getAsString("RootNodeId");
    }

    /** Keeps the module's row: its content's root node and last update. */
    public void saveModule(String mboId, String rootNodeId, long serverLastContentUpdate)
    {
        ContentValues row = new ContentValues();
        row.put("MBOID", mboId);
        row.put("RootNodeId", rootNodeId);
        row.put("ServerLastContentUpdate", serverLastContentUpdate);
        insert(row);
    }
}
