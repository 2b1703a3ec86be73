/*
 * Static helpers that decide where a module's config text and overlay image come from, and whether
 * a module's stored content should be cleared. Config text is read from the standalone asset
 * directory when a matching file exists there; otherwise it is downloaded when the device is
 * online. Overlay images are looked up in an image cache directory keyed by URL hash, then in
 * standalone assets, then over HTTP, and any image found is written back to that cache as a PNG.
 * No state is kept between calls.
 */
package com.lormeno.mobileapp.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.httpRequest.DownloadConfigRequest;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.cache.CacheManager;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfigManager
{
    public static boolean isModuleConfigInStandalone(Context context, String url)
    {
        boolean isInStandalone = false;
        if (!TextUtils.isEmpty(url))
        {
            // The URL itself is the file key, e.g. url "abc" gives "config_abc.json"; an empty or
            // null url returns false without touching the cache.
            String fileName = String.format("config_%s.json", url);
            isInStandalone = CacheManager.getInstance(context).isAssetInStandaloneDir(fileName);
        }
        return isInStandalone;
    }

    private static boolean isBasicList(ConfigJsonDCMData config)
    {
        // An empty type counts as a standard list. mDCMType must be non-null, because any value
        // other than "StandardList" reaches isEmpty().
        boolean basicList = "StandardList".equals(config.dcmOptions.mDCMType) || config.dcmOptions.mDCMType.isEmpty();
        boolean create = config.dcmOptions.mHasCreate != 0;
        boolean update = config.dcmOptions.mHasUpdate != 0;
        boolean delete = config.dcmOptions.mHasDelete != 0;
        boolean mark = config.dcmOptions.mHasMark != 0;
        // Any nonzero edit flag disqualifies the module, e.g. type "StandardList" with mHasMark =
        // 1 gives false.
        basicList = basicList && !(create || update || delete || mark);
        DebugLog.method(DebugLog.METHOD_TRACE, "basicList = " + basicList);
        return basicList;
    }

    public static boolean shouldClearModuleContent(ConfigJsonDCMData config)
    {
        // A locations list always clears its content; any other type clears only when it is a
        // read-only standard list.
        boolean clearContent = "LocationsList".equals(config.dcmOptions.mDCMType) || isBasicList(config);
        DebugLog.method(DebugLog.METHOD_TRACE, "config.dcmOptions.mDCMType = " + config.dcmOptions.mDCMType + " clearContent = " + clearContent);
        return clearContent;
    }

    public static String getModuleConfig(Context context, String configUrl, String mboId, String generatedName)
    {
        String contentString = null;
        CacheManager cacheManager = CacheManager.getInstance(context);
        // generatedName is a format pattern whose %s is filled with mboId. With no mboId,
        // configFile is null and the standalone check receives null.
        String configFile = TextUtils.isEmpty(mboId) ? null : String.format(generatedName, mboId);
        // The bundled asset takes priority over configUrl, so a standalone config is used even
        // when the device is online.
        if (cacheManager.isAssetInStandaloneDir(configFile))
        {
            // read config from standalone asset
            contentString = cacheManager.readConfigFromStandaloneDir(context, configFile);

        } else if (!TextUtils.isEmpty(configUrl))
        {// download config online
            // When the device is offline and a URL is given, a toast is shown and null is
            // returned.
            if (AppUtility.isNetworkConnected(context))
            {
                DownloadConfigRequest request = new DownloadConfigRequest(context, configUrl, mboId);
                contentString = request.makeRequest();

            } else
            {
                Toast.makeText(context, R.string.failed_to_get_config, Toast.LENGTH_SHORT).show();
            }
        }

        // This is null when there is neither a standalone file nor a URL.
        return contentString;
    }

    public static void loadOverlayImage(Context context, String externalUrl, String imageCacheDir)
    {
        // The cache file is named after the URL's String.hashCode in decimal, so a negative hash
        // gives a name that starts with "-".
        String cacheFileOverlayImage = String.valueOf(externalUrl.hashCode());
        File overlayCacheFile = new File(imageCacheDir, cacheFileOverlayImage);
        // decodeFile returns null when the file is missing or can't be decoded, and either case
        // triggers a reload.
        Bitmap overylayBmp = BitmapFactory.decodeFile(overlayCacheFile.getPath());
        if (overylayBmp == null)
        {
            InputStream inputStream = null;
            // The standalone lookup uses a different key from the cache file: the internal key of
            // the URL plus ".png".
            String fileName = String.format("%s.png", CacheUtilities.toInternalKey(externalUrl));

            CacheManager cacheManager = CacheManager.getInstance(context);
            if (cacheManager.isAssetInStandaloneDir(fileName))
            {
                inputStream = CacheManager.getStandalonePngFileIS(context, externalUrl);

            } else
            {
                try
                {
                    // load overlay image from 'externalUrl'
                    if (AppUtility.isNetworkConnected(context))
                    {
                        // When the device is offline, inputStream stays null and nothing is
                        // cached. A malformed URL raises MalformedURLException, which is an
                        // IOException and is only logged.
                        URL url = new URL(externalUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        inputStream = connection.getInputStream();
                    }

                } catch (IOException e)
                {
                    DebugLog.e(e);
                }
            }

            if (inputStream != null)
            {
                overylayBmp = BitmapFactory.decodeStream(inputStream);
                // The method returns nothing, so the bitmap reaches callers only through this
                // cache file, which makes the next call a cache hit.
                FileIOUtils.writeBitmapToFileAsPng(overylayBmp, overlayCacheFile);
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    DebugLog.ex(e);
                }
            }
        }
    }
}
