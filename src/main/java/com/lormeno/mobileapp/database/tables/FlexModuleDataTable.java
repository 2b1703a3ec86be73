package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * A content module's folders and items: guid, parentGuid, isFolder (1 or 0) and the item's fields.
 */
public class FlexModuleDataTable extends TableBase
{
    public FlexModuleDataTable(Context context, String mboId)
    {
        super(context, "FlexModuleData", mboId);
    }

    /** The folders and items under the parent, in the content's order. */
    public ArrayList<ContentValues> getRowsUnderParent(String parentGuid)
    {
        return getContentValues(null, "parentGuid = ?", new String[] { parentGuid }, null);
    }

    /** The items, not the folders, in the content's order. */
    public ArrayList<ContentValues> getItems()
    {
        return getContentValues(null, "isFolder = ?", new String[] { "0" }, null);
    }
}
