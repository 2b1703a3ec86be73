package com.lormeno.mobileapp.utilities.cache;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.content_xml.CacheXmlFile;
import com.lormeno.mobileapp.content_xml.ListXmlParser;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.TableBase;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reading the bundled ("standalone") assets, the keys that name cached and bundled copies of
 * remote files, and keeping the parts of a module's content XML in their tables.
 */
public class CacheUtilities
{
    /** The assets folder that holds the app config, the module configs and their content. */
    public static final String STANDALONE_DIR = "standalone";

    /**
     * The text of the bundled file; null when there is none.
     */
    public static String readStandaloneAssetTextFile(Context context, String fileName)
    {
        try (InputStream in = context.getAssets().open(STANDALONE_DIR + "/" + fileName))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileIOUtils.copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e)
        {
            DebugLog.ex(e);
            return null;
        }
    }

    /**
     * A file name for a url: each character other than a letter, digit, '.', '-' or '_' becomes
     * '_', so "http://host:80/a.png" gives "http___host_80_a.png" (its bundled PNG copy is
     * "http___host_80_a.png.png").
     */
    public static String toInternalKey(String url)
    {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Keeps the keywords of the module's items (each item's comma-separated "keywords") in place of
     * the ones before. Returns whether that worked.
     */
    public static boolean parseXmlKeywords(Context context, ListXmlParser listXmlParser, CacheXmlFile cacheXmlFile,
                                           String mboId)
    {
        try
        {
            ArrayList<ContentValues> keywords = new ArrayList<>();
            for (ContentValues item : listXmlParser.parseXmlContentData(cacheXmlFile, false,
                    listXmlParser.getContentItemXPath()))
            {
                String itemKeywords = item.getAsString("keywords");
                for (String keyword : (itemKeywords != null) ? itemKeywords.split(",") : new String[0])
                {
                    if (keyword.trim().length() > 0)
                    {
                        ContentValues row = new ContentValues();
                        row.put("guid", item.getAsString("guid"));
                        row.put("keyword", keyword.trim());
                        keywords.add(row);
                    }
                }
            }
            new TableBase(context, "Keywords", mboId).replaceRows(keywords);
            return true;
        } catch (RuntimeException e)
        {
            DebugLog.ex(e);
            return false;
        }
    }

    /** Keeps the module's content types (CTIs: id, name) in place of the ones before. */
    public static boolean parseXmlCTI(Context context, CacheXmlFile cacheXmlFile, String mboId)
    {
        return replaceRows(new TableBase(context, "CTIs", mboId), cacheXmlFile, "/content/ctis/cti");
    }

    /** Keeps the classifications of the module's items (guid, id, name) in place of the ones before. */
    public static boolean parseXmlClassifications(Context context, CacheXmlFile cacheXmlFile, String mboId)
    {
        return replaceRows(new ClassificationsTable(context, mboId), cacheXmlFile,
                "/content/classifications/classification");
    }

    private static boolean replaceRows(TableBase table, CacheXmlFile cacheXmlFile, String xpath)
    {
        try
        {
            table.replaceRows(cacheXmlFile.getRows(xpath));
            return true;
        } catch (RuntimeException e)
        {
            DebugLog.ex(e);
            return false;
        }
    }
}
