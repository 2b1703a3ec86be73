package com.lormeno.mobileapp.utilities.cache;

import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading the bundled ("standalone") assets, and the keys that name cached and bundled copies of
 * remote files.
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
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e)
        {
            DebugLog.ex(e);
            return null;
        }
    }

    /**
     * A file name for a url: each character other than a letter, digit, '.', '-' or '_' becomes
     * '_', so "http://host:80/a.png" gives "http___host_80_a.png".
     */
    public static String toInternalKey(String url)
    {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
