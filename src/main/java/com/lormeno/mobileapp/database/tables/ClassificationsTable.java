package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * The classifications of a content module's items: the item's guid, the classification's id and
 * name.
 */
public class ClassificationsTable extends TableBase
{
    public ClassificationsTable(Context context, String mboId)
    {
        super(context, "Classifications", mboId);
    }

    /** The item's classifications (id, name), in the content's order. */
    public ArrayList<ContentValues> getClassificationsForContent(String mboId, String contentGuid)
    {
        return getContentValues(new String[] { "id", "name" }, "MBOID = ? AND guid = ?",
                new String[] { mboId, contentGuid }, null);
    }
}
