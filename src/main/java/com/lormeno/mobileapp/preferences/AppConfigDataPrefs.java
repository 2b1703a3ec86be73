package com.lormeno.mobileapp.preferences;

import android.content.Context;

import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONObject;

/**
 * Singleton over one SharedPreferences file. Config is stored as raw JSON strings and parsed again
 * on every read, so each getter below builds new objects.
 */
public class AppConfigDataPrefs extends SmartPrefsBase {

    /**
     * Saved data lives under this file name and the keys below. Renaming any of them makes
     * existing saved values unreachable.
     */
    private static final String PREFS_FILE = "com.mobilesmith.app_config_data";

    private static final String KEY_GCM_TOKEN = "gcm_registration_id";
    private static final String KEY_FLYOUT_MENU_JSON = "flyout_menu_json";
    private static final String KEY_INSTRUCTION_MODULE_JSON = "instruction_module_json";
    private static final String KEY_APP_JSON = "app_json";
    private static final String KEY_MODULE_JSON = "module_json"; // holds either a module or a page config

    /**
     * Created lazily on the first call; later calls ignore their context argument.
     */
    private static AppConfigDataPrefs sSelf;

    public static AppConfigDataPrefs getInstance(Context context) {
        if (sSelf == null) {
            sSelf = new AppConfigDataPrefs(context);
        }
        return sSelf;
    }


    private AppConfigDataPrefs(Context ctx) {
        super(ctx, PREFS_FILE);
    }

    // ------------ Begin Getter/Setter methods ------------ //

    public void saveGcmToken(String gcmToken) {
        this.putStringValue(KEY_GCM_TOKEN, gcmToken);
    }// end method saveGcmToken

    public String getGcmToken() {
        return this.getStringValue(KEY_GCM_TOKEN);
    }// end method getGcmToken


    /**
     * Save flyout menu Json string to the Android SharedPreferences.
     *
     * @param jsonString
     */
    public void saveFlyoutMenuConfigJsonString(String jsonString) {
        putStringValue(KEY_FLYOUT_MENU_JSON, jsonString);
    }

    /**
     * Returns the saved flyout menu config json data as a JSONObject
     *
     * @return
     */
    public JSONObject getFlyoutMenuConfigJO() {
        return getJsonObject(KEY_FLYOUT_MENU_JSON);
    }// end method getFlyoutMenuConfigJO

    /**
     * Save instruction module Json string to the Android SharedPreferences.
     *
     * @param jsonString
     */
    public void saveInstructionModuleConfigJsonString(String jsonString) {
        putStringValue(KEY_INSTRUCTION_MODULE_JSON, jsonString);
    }

    /**
     * Returns the saved instruction module config json data as a JSONObject
     *
     * @return
     */
    public JSONObject getInstructionModuleConfigJO() {
        return getJsonObject(KEY_INSTRUCTION_MODULE_JSON);
    }// end method getInstructionModuleConfigJO

    /**
     * Saves the Android app config json string to the SharedPreferences.
     */
    public void saveAppConfigJsonToPrefs(String jsonString) {
        putStringValue(KEY_APP_JSON, jsonString);
    }// end method saveAppConfigJsonToPrefs

    /**
     * Returns the saved app config data.
     *
     * @return The app config data, or null if none is saved.
     */
    public AndroidAppConfigJsonData getAppConfigDataFromPrefs() {
        // Nothing is cached, so every call parses the stored app JSON again. Every lookup below
        // that calls this repeats the full parse.
        JSONObject json = getJsonObject(KEY_APP_JSON);
        AndroidAppConfigJsonData data = null;

        if (json != null) {
            data = new AndroidAppConfigJsonData(json, false);
        }// end if --> json string is not null

        return data;
    }// end method getAppConfigDataFromPrefs

    /**
     * Saves ConfigJsonModuleData object to the SharedPreferences
     */
    public void saveAppModuleConfigToSharedPrefs(ConfigJsonModuleData data) {
        // data must be non-null; the whole object is written as its JSON text.
        this.putStringValue(KEY_MODULE_JSON, data.getJsonObject().toString());
    }// end method saveAppModuleConfigToSharedPrefs

    /**
     * Saves ConfigRestAppPage object to the SharedPreferences
     */
    public void saveAppPageConfigToSharedPrefs(ConfigRESTAppPage appPage) {
        // Pages and modules share KEY_MODULE_JSON, so saving a page replaces a saved module and
        // the reverse.
        this.putStringValue(KEY_MODULE_JSON, appPage.getJsonObject().toString());
    }// end method saveAppPageConfigToSharedPrefs

    /**
     * Returns the modules of the saved app config data.
     *
     * @return The module array, or null if no app config data is saved.
     */
    public ConfigJsonModuleData[] getModuleDataArrayFromSharedPrefs() {
        AndroidAppConfigJsonData appConfigData = this.getAppConfigDataFromPrefs();
        ConfigJsonModuleData[] modulesArr = null;

        if (appConfigData != null) {
            modulesArr = appConfigData.modulesConfigData;
        }// end if --> app config data is not null

        return modulesArr;
    }// end method getModuleDataArrayFromSharedPrefs

    /**
     * Returns the saved module (or page) config data, or null if none is saved.
     */
    public ConfigJsonModuleData getModuleDataFromSharedPrefs() {
        JSONObject json = getJsonObject(KEY_MODULE_JSON);
        ConfigJsonModuleData moduleData = null;

        if (json != null) {
            // A page saved through saveAppPageConfigToSharedPrefs is also read back here as
            // ConfigJsonModuleData.
            moduleData = new ConfigJsonModuleData(json, true);
        }

        return moduleData;
    }// end method getModuleDataFromSharedPrefs

    /**
     * Finds the module with the given mboId in the saved app config data.
     *
     * @return The matching module, or null if none is found.
     */
    public ConfigJsonModuleData getModuleConfigDataFromPrefs(String searchMboId) {
        AndroidAppConfigJsonData appConfigData = this.getAppConfigDataFromPrefs();
        ConfigJsonModuleData moduleData = null;

        if (searchMboId != null && appConfigData != null) {
            // The first module with a matching mboId wins; later duplicates are never returned. A
            // null searchMboId returns null, though the prefs are still read and parsed first.
            outerLoop:
            for (int i = 0; i < appConfigData.modulesConfigData.length; i++) {
                if (searchMboId.equals(appConfigData.modulesConfigData[i].mboId)) {
                    moduleData = appConfigData.modulesConfigData[i];
                    break outerLoop;
                }
            }// end for --> loop until we find the mboId we are looking for
        }// end if --> app config data is not null

        return moduleData;
    }// end method getModuleConfigDataFromPrefs

    /**
     * Finds the module with the given id in the saved app config data.
     *
     * @return The matching module, or null if none is found.
     */
    public ConfigJsonModuleData getModuleConfigDataFromPrefsById(String searchId) {
        AndroidAppConfigJsonData appConfigData;
        ConfigJsonModuleData moduleData = null;

        // An id that fails the validity check returns null without reading the prefs.
        if (AppUtility.isValidString(searchId)) {
            appConfigData = this.getAppConfigDataFromPrefs();

            if (appConfigData != null && appConfigData.modulesConfigData != null) {
                outerLoop:
                for (int i = 0; i < appConfigData.modulesConfigData.length; i++) {
                    // This matches on id, not on mboId as getModuleConfigDataFromPrefs does.
                    if (searchId.equals(appConfigData.modulesConfigData[i].id)) {
                        moduleData = appConfigData.modulesConfigData[i];
                        break outerLoop;
                    }// end if
                }// end for --> loop until we find the id we are looking for
            }// end if --> app config data is not null
        }// end if --> the searchId is valid

        return moduleData;
    }// end method getModuleConfigDataFromPrefsById


    /**
     * Finds the page with the given pageId in the saved app config data. Returns null when the id
     * fails the validity check, nothing is saved, or no page matches; the first match wins.
     */
    public ConfigRESTAppPage getAppPageConfigDataFromPrefsById(String searchId) {
        AndroidAppConfigJsonData appConfigData;
        ConfigRESTAppPage pageData = null;

        if (AppUtility.isValidString(searchId)) {
            appConfigData = this.getAppConfigDataFromPrefs();

            if (appConfigData != null && appConfigData.pagesConfigData != null) {
                outerLoop:
                for (int i = 0; i < appConfigData.pagesConfigData.length; i++) {
                    if (searchId.equals(appConfigData.pagesConfigData[i].pageId)) {
                        pageData = appConfigData.pagesConfigData[i];
                        break outerLoop;
                    }// end if
                }// end for --> loop until we find the pageId we are looking for
            }// end if --> app config data is not null
        }// end if --> the searchId is valid

        return pageData;
    }// end method getAppPageConfigDataFromPrefsById


    /**
     * Finds the module with the given data type in the saved app config data.
     *
     * @return The matching module, or null if none is found.
     */
    public ConfigJsonModuleData getModuleConfigDataFromPrefsByDataType(String searchDataType) {
        AndroidAppConfigJsonData appConfigData = this.getAppConfigDataFromPrefs();
        ConfigJsonModuleData[] modules;
        ConfigJsonModuleData moduleData = null;

        if (appConfigData != null) {
            modules = appConfigData.modulesConfigData;

            // A null data type returns null. The first module with that data type wins.
            if (searchDataType != null && modules != null) {
                outerLoop:
                for (ConfigJsonModuleData module : modules) {
                    if (searchDataType.equals(module.dataType)) {
                        moduleData = module;
                        break outerLoop;
                    }// end if
                }// end for --> loop until we find the data type we are looking for
            }// end if --> search data type and modules are not null
        }// end if --> app config data is not null

        return moduleData;
    }// end method getModuleConfigDataFromPrefsByDataType

    /**
     * Returns the tabs of the saved app config data.
     *
     * @return The tab array, or null if no app config data is saved.
     */
    public ConfigJsonTabData[] getTabArrConfigDataFromPrefs() {
        AndroidAppConfigJsonData appConfigData;
        ConfigJsonTabData[] data = null;

        // Each call parses the full saved app config again.
        appConfigData = this.getAppConfigDataFromPrefs();

        if (appConfigData != null) {
            data = appConfigData.tabsConfigData;
        }// end if --> app config data is not null

        return data;
    }// end method getTabArrConfigDataFromPrefs

    // ------------ End Getter/Setter methods ------------ //
}
