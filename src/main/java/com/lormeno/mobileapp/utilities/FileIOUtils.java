package com.lormeno.mobileapp.utilities;

import android.graphics.Bitmap;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils
{
    /** Copies what is left of the stream into the other; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Writes the bitmap as a PNG, creating the file's folder where needed. A null bitmap writes
     * nothing. Returns whether the file was written.
     */
    public static boolean writeBitmapToFileAsPng(Bitmap bitmap, File file)
    {
        if (bitmap == null)
        {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file))
        {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e)
        {
            DebugLog.e(e);
            return false;
        }
    }
}
