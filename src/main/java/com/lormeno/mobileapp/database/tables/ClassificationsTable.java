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

    /** The item's classifications (id, name), in the content's order; the table is its module's already. */
    public ArrayList<ContentValues> getClassificationsForContent(String mboId, String contentGuid)
    {
        return getContentValues(new String[] { "id", "name" }, "guid = ?", new String[] { contentGuid }, null);
    }
}
