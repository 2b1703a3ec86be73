package com.lormeno.mobileapp.utilities.cache;

import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What the app bundles in its standalone assets, so that it runs without its servers.
 */
public class CacheManager
{
    private static CacheManager sSelf;

    /** The names of the files in the standalone folder, listed once. */
    private final Set<String> mStandaloneFiles = new HashSet<>();

    public static CacheManager getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new CacheManager(context);
        }
        return sSelf;
    }

    private CacheManager(Context context)
    {
        try
        {
            String[] files = context.getAssets().list(CacheUtilities.STANDALONE_DIR);
            if (files != null)
            {
                mStandaloneFiles.addAll(Arrays.asList(files));
            }
        } catch (IOException e)
        {
            DebugLog.ex(e);
        }
    }

    public boolean isAssetInStandaloneDir(String fileName)
    {
        return fileName != null && mStandaloneFiles.contains(fileName);
    }

    public String readConfigFromStandaloneDir(Context context, String fileName)
    {
        return CacheUtilities.readStandaloneAssetTextFile(context, fileName);
    }

    /**
     * The bundled copy of the PNG at the url (named by its internal key), or null.
     */
    public static InputStream getStandalonePngFileIS(Context context, String externalUrl)
    {
        try
        {
            return context.getAssets().open(CacheUtilities.STANDALONE_DIR + "/"
                    + CacheUtilities.toInternalKey(externalUrl) + ".png");
        } catch (IOException e)
        {
            DebugLog.ex(e);
            return null;
        }
    }

    /** The module's bundled content, content_<mboId>.xml. */
    public static InputStream getStandaloneModuleContent(Context context, String mboId) throws IOException
    {
        return context.getAssets().open(CacheUtilities.STANDALONE_DIR + "/content_" + mboId + ".xml");
    }
}
