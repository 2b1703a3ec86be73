package com.lormeno.mobileapp.content_xml;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;

import java.util.ArrayList;

/**
 * Reads a content module's items out of its content XML, where its config says they stand.
 */
public class ListXmlParser
{
    private final ConfigJsonDCMData mConfig;

    public ListXmlParser(ConfigJsonDCMData config)
    {
        mConfig = config;
    }

    /** The config's content-item XPath, or null where it has none. */
    public String getContentItemXPath()
    {
        return (mConfig.contentItemMeta != null) ? mConfig.contentItemMeta.mContentItemXPath : null;
    }

    /**
     * The items (or only the folders, isFolder "1") that the XPath finds, a row each. An XPath that
     * isn't one throws IllegalArgumentException.
     */
    public ArrayList<ContentValues> parseXmlContentData(CacheXmlFile cacheXmlFile, boolean foldersOnly, String itemXPath)
    {
        ArrayList<ContentValues> rows = cacheXmlFile.getRows(itemXPath);
        if (foldersOnly)
        {
            ArrayList<ContentValues> folders = new ArrayList<>();
            for (ContentValues row : rows)
            {
                if ("1".equals(row.getAsString("isFolder")))
                {
                    folders.add(row);
                }
            }
            return folders;
        }
        return rows;
    }
}
