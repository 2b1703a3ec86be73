/*
 * Fetches a module's list content as XML, stores it, parses it into rows of ContentValues, and
 * records keywords, CTIs and classifications under the module id. The config comes from the
 * constructor argument or, when that is null, from the JSON saved in ModuleConfigJsonPrefs;
 * without any config the parser stays null. getContent decides whether to download using the
 * config's content-update stamp, a force flag and the remote-hosted flag. A 304 returns the rows
 * already in the module's table, and a 200 body is cached and parsed. Otherwise the bundled
 * standalone content is used, but only when the module table is empty or missing. The response,
 * the downloaded flag and the cached XML are kept in fields for the getters to read after
 * getContent.
 */
package com.lormeno.mobileapp.managers;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.components.httpRequest.DownloadContentRequest;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.content_xml.CacheXmlFile;
import com.lormeno.mobileapp.content_xml.ListXmlParser;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.cache.CacheManager;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/*
 * Manage all content related item.
 * -Parse & store content XML from url into database.
 * -Get content XML from database and parse it to ArrayList<ContentValues>
 */
public class ContentManager
{
    private Context mContext;
    private String mMboId;
    /**
     * getContent sets this to the just-stored body or to the standalone content; getRootNodeId
     * reads it.
     */
    private CacheXmlFile mCacheXmlFile;
    /**
     * This is built only when a config exists, so it is non-null exactly when mModuleConfig is.
     */
    private ListXmlParser mListXmlParser;
    private ConfigJsonDCMData mModuleConfig;
    /**
     * Holds the last getContent response. A later call that doesn't download leaves an earlier
     * response here.
     */
    private MSHttpResponse mHttpResponse;
    /**
     * When true, every getContent call downloads, whatever the update stamp says.
     */
    private boolean mIsDataRemoteHosted = false;
    /** The last getContent's rows came from the server (200, or 304 for the stored ones), not from the bundle. */
    private boolean mIsContentDownloaded = false;

    public ContentManager(Context context, String mboId, ConfigJsonDCMData moduleConfig)
    {
        this.mContext = context;
        this.mMboId = mboId;

        // A null config falls back to the one saved for this mboId. If nothing is saved, the
        // manager has no config, no parser and no remote-hosted flag.
        if (moduleConfig == null)
        {
            ModuleConfigJsonPrefs configprefs = ModuleConfigJsonPrefs.getInstance(mContext);
            JSONObject configJson = configprefs.getModuleConfigJsonObject(mMboId);
            if (configJson != null)
            {
                mModuleConfig = new ConfigJsonDCMData(configJson, false);
            }

        } else
        {
            mModuleConfig = moduleConfig;
        }

        if (mModuleConfig != null)
        {
            mListXmlParser = new ListXmlParser(mModuleConfig);
            mIsDataRemoteHosted = mModuleConfig.isDataRemoteHosted();
        }
    }

    /**
     * Returns null when there is no URL, when nothing needs downloading, or when no new body
     * arrived and the module table already has rows. Otherwise it returns the parsed rows, or the
     * stored rows on a 304 during an update check.
     */
    public ArrayList<ContentValues> getContent(String contentUrl, boolean forceDownload, boolean checkContentUpdate)
    {
        DebugLog.startPerformance();

        ArrayList<ContentValues> parsedContentValues = null;

        if (!AppUtility.isValidString(contentUrl))
        {
            // A blank argument falls back to the retrieve URL in the config.
            contentUrl = (mModuleConfig != null && mModuleConfig.dcmOptions != null)
                    ? mModuleConfig.dcmOptions.mRetrieve.url : null;
        }

        if (TextUtils.isEmpty(contentUrl))
        {
            DebugLog.endPerformance();
            return parsedContentValues;
        }

        // When checkContentUpdate is false this returns true, so the call always downloads.
        boolean needUpdateByConfig = checkContentUpdateDateInConfig(checkContentUpdate);

        DebugLog.d("mMboId=" + mMboId, "forceDownload=" + forceDownload, "mIsDataRemoteHosted=" + mIsDataRemoteHosted,
                "needUpdateByConfig=" + needUpdateByConfig);

        // Example: checkContentUpdate is true, the stamp is unchanged, forceDownload is false and
        // the data is not remote-hosted; download is false and null is returned without any
        // network use.
        boolean download = needUpdateByConfig || forceDownload || mIsDataRemoteHosted;
        if (download)
        {
            // Cleared so that a body kept from an earlier call is not parsed again.
            mCacheXmlFile = null;
            if (AppUtility.isNetworkConnected(mContext))
            {// download content
                DownloadContentRequest request = new DownloadContentRequest(mContext, contentUrl, mModuleConfig);
                mHttpResponse = request.makeRequest();

                DebugLog.d("url=" + contentUrl);

                if (mHttpResponse != null)
                {
                    switch (mHttpResponse.respCode)
                    {
                    case HttpURLConnection.HTTP_NOT_MODIFIED:
                        // A 304 means "stored rows are current" only during an update check.
                        // Otherwise it falls through to the standalone fallback below.
                        if (checkContentUpdate)
                        {
                            FlexModuleDataTable moduleData = new FlexModuleDataTable(mContext, mMboId);
                            parsedContentValues = moduleData.getContentValues(null, null, null, null);
                            mIsContentDownloaded = true;
                            // no need to parse keywords, ctis and classifications
                            DebugLog.endPerformance();
                            return parsedContentValues;
                        }
                        break;
                    case HttpURLConnection.HTTP_OK:
                        if (AppUtility.isValidString(mHttpResponse.bodyText))
                        {
                            mCacheXmlFile = new CacheXmlFile(mContext, null, null);
                            // An empty 200 body leaves mCacheXmlFile null, which is then handled
                            // like no download.
                            mCacheXmlFile.storeCacheXml(mHttpResponse.bodyText);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }

            DebugLog.d("After store mCacheXmlFile=" + mCacheXmlFile);
            // This is true only for a 200 with a body; the 304 path has already set it and
            // returned.
            mIsContentDownloaded = (mCacheXmlFile != null);

            if (mCacheXmlFile == null)
            {
                mCacheXmlFile = new CacheXmlFile(mContext, null, null);
                FlexModuleDataTable moduleData = new FlexModuleDataTable(mContext, mMboId);
                // Bundled content only seeds an empty or missing module table. Existing rows are
                // left in place and null is returned.
                boolean isEmptyOrTableNotExist = moduleData.isEmptyOrNotExists();
                if (isEmptyOrTableNotExist)
                {
                    try
                    {
                        InputStream standaloneModuleContent = CacheManager.getStandaloneModuleContent(mContext, mMboId);
                        mCacheXmlFile.storeCacheXml(standaloneModuleContent);
                    } catch (IOException e)
                    {
                        DebugLog.e(e);
                    }

                } else
                { // return if module table already exists
                    DebugLog.endPerformance();
                    return null;
                }
            }

            // Parsing needs an mboId and a config. When the config is present, mListXmlParser also
            // exists, because the constructor builds both together.
            if (mCacheXmlFile != null && AppUtility.isValidString(mMboId) && mModuleConfig != null)
            {
                // Each success flag is only logged, so a failed step stops neither the later steps
                // nor the content parse.
                boolean success = CacheUtilities.parseXmlKeywords(mContext, mListXmlParser, mCacheXmlFile, mMboId);
                DebugLog.d("parseXmlKeywords success=" + success);

                success = CacheUtilities.parseXmlCTI(mContext, mCacheXmlFile, mMboId);
                DebugLog.d("parseXmlCTI success=" + success);

                success = CacheUtilities.parseXmlClassifications(mContext, mCacheXmlFile, mMboId);
                DebugLog.d("parseXmlClassifications success=" + success);

                try
                {
                    // The item XPath comes from the config. An IllegalArgumentException is logged
                    // and leaves the result null.
                    parsedContentValues = mListXmlParser.parseXmlContentData(mCacheXmlFile, false,
                            mModuleConfig.contentItemMeta.mContentItemXPath);
                } catch (IllegalArgumentException e)
                {
                    DebugLog.ex(e);
                }
                DebugLog.d("parse xml result=" + ((parsedContentValues != null) ? parsedContentValues.size() : parsedContentValues));
            }
        }
        DebugLog.endPerformance();
        return parsedContentValues;
    }

    public int getHttpResponseCode()
    {
        // Reports 200 before any request has been made.
        int response = HttpURLConnection.HTTP_OK;
        if (mHttpResponse != null)
        {
            response = mHttpResponse.respCode;
        }
        return response;
    }

    public boolean isContentDownloaded()
    {
        return mIsContentDownloaded;
    }

    public String getRootNodeId()
    {
        String rootNodeId = null;
        if (mCacheXmlFile != null)
        {
            rootNodeId = mCacheXmlFile.getRootNodeIdFromCacheXML(false);
        }
        return rootNodeId;
    }

    public ConfigJsonDCMOptionsData getDCMOptionsData()
    {
        // Unlike getCustomAlertData, this and getGeneralConfigData dereference mModuleConfig
        // directly, so they need a config to be present.
        return mModuleConfig.dcmOptions;
    }

    public ConfigJsonGeneralData getGeneralConfigData()
    {
        return mModuleConfig.generalData;
    }

    public ConfigJsonCustomAlertData getCustomAlertData()
    {
        ConfigJsonCustomAlertData customAlertData = null;
        if (mModuleConfig != null)
        {
            customAlertData = mModuleConfig.customAlerts;
        }
        return customAlertData;
    }

    /**
     * Returns true, meaning download, when checkContentUpdate is false. Otherwise it returns true
     * only when the config has a positive mLastContentUpdate and the stored
     * ServerLastContentUpdate for this mboId is older, or no row exists for it. Example: new 200
     * and old 150 gives true; old 200 gives false.
     */
    private boolean checkContentUpdateDateInConfig(boolean checkContentUpdate)
    {
        if (!checkContentUpdate)
        {
            return true;
        }

        boolean update = false;
        if (mModuleConfig != null && mModuleConfig.dcmOptions != null)
        {
            long serverLastUpdateNew = mModuleConfig.generalData.mLastContentUpdate;
            if (serverLastUpdateNew > 0)
            {
                update = true;
                FlexModulesTable flexModulesTable = FlexModulesTable.getInstance(mContext);
                ArrayList<ContentValues> result = flexModulesTable.getContentValuesByColumn("MBOID",
                        new String[] { mMboId }, null);

                if (AppUtility.isValidArrayList(result))
                {
                    ContentValues contentvalues = result.get(0);
                    Long serverLastUpdateOld = contentvalues.getAsLong("ServerLastContentUpdate");
                    // A stored row with no stamp counts as up to date, so no download happens.
                    if (serverLastUpdateOld == null || serverLastUpdateNew <= serverLastUpdateOld)
                    {
                        update = false;
                    }
                }
            }
        }
        return update;
    }
}
