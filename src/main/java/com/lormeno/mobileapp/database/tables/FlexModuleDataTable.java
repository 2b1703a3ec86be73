package com.lormeno.mobileapp.database.tables;

import android.content.Context;

/**
 * A content module's folders and items: guid, parentGuid, isFolder (1 or 0) and the item's fields.
 */
public class FlexModuleDataTable extends TableBase
{
    public FlexModuleDataTable(Context context, String mboId)
    {
        super(context, "FlexModuleData", mboId);
    }
}
