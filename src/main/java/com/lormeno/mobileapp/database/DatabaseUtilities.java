package com.lormeno.mobileapp.database;

import android.content.Context;

import com.lormeno.mobileapp.utilities.FileIOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Databases that the app bundles in its assets and uses from its data folder.
 */
public class DatabaseUtilities
{
    public static boolean doesDatabaseExist(Context context, String name)
    {
        return context.getDatabasePath(name).exists();
    }

    /** Copies the bundled database of that name to the app's databases. */
    public static void copyDatabaseToAppData(Context context, String name) throws IOException
    {
        File target = context.getDatabasePath(name);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs())
        {
            throw new IOException("can't make " + dir);
        }
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target))
        {
            FileIOUtils.copy(in, out);
        }
    }
}
