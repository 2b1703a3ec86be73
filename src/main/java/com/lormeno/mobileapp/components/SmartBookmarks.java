/*
 * Keeps bookmarks as guid rows in a per-module "Bookmarks" table reached through TableBase; a
 * press reads that table first, then deletes or inserts.
 */
package com.lormeno.mobileapp.components;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.TableBase;

/**
 * The content items that the user bookmarked, by module.
 */
public class SmartBookmarks
{
    private final Context mContext;

    public SmartBookmarks(Context context)
    {
        mContext = context;
    }

    public boolean isBookmarked(String mboId, String guid)
    {
        // A guid counts as bookmarked when the query by guid returns any row.
        return !new TableBase(mContext, "Bookmarks", mboId).getContentValues(null, "guid = ?", new String[] { guid }, null)
                .isEmpty();
    }

    /** Bookmarks the item, or removes its bookmark. */
    public void onBookmarkPressed(String mboId, String guid)
    {
        TableBase bookmarks = new TableBase(mContext, "Bookmarks", mboId);
        // Both branches key rows by guid alone, so a second press on an item removes what the
        // first added.
        if (isBookmarked(mboId, guid))
        {
            bookmarks.delete("guid = ?", new String[] { guid });
        } else
        {
            ContentValues row = new ContentValues();
            row.put("guid", guid);
            bookmarks.insert(row);
        }
    }
}
