package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.cache.CacheManager;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The images that the config names: a drawable of the app by name, or an image url, shown from its
 * bundled copy (named by the url's internal key) or downloaded.
 */
public class ImageUtils
{
    /** The app's drawable of that name, or null. */
    public static Drawable getDrawableFromProject(Context context, String name)
    {
        int id = (name != null) ? context.getResources().getIdentifier(name, "drawable", context.getPackageName()) : 0;
        return (id != 0) ? context.getResources().getDrawable(id, context.getTheme()) : null;
    }

    /**
     * Shows the image in the view: a drawable of the app, the bundled copy, or, off the main
     * thread, the download. Nothing shows for an image that can't be had.
     */
    public static void loadImage(final ImageView view, final String url)
    {
        final Context context = view.getContext();
        // a url names no drawable
        if (!HttpUtils.isValidUrl(url))
        {
            view.setImageDrawable(getDrawableFromProject(context, url));
            return;
        }
        String bundled = CacheUtilities.toInternalKey(url) + ".png";
        if (CacheManager.getInstance(context).isAssetInStandaloneDir(bundled))
        {
            view.setImageBitmap(decode(CacheManager.getStandalonePngFileIS(context, url)));
            return;
        }
        view.setTag(url);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = decode(new URL(url).openStream());
                } catch (IOException e)
                {
                    DebugLog.ex(e);
                }
                final Bitmap downloaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // the view may show another image by now
                        if (url.equals(view.getTag()))
                        {
                            view.setImageBitmap(downloaded);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(InputStream in)
    {
        if (in == null)
        {
            return null;
        }
        try
        {
            return BitmapFactory.decodeStream(in);
        } finally
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
                DebugLog.ex(e);
            }
        }
    }
}
