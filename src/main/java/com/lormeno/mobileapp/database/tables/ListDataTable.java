package com.lormeno.mobileapp.database.tables;

import android.content.Context;

/**
 * What users enter in a module, such as their registration: a guid and the entered fields a row.
 */
public class ListDataTable extends TableBase
{
    public ListDataTable(Context context, String mboId)
    {
        super(context, "ListData", mboId);
    }
}
