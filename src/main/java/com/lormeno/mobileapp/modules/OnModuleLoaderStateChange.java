package com.lormeno.mobileapp.modules;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;

/**
 * What a ModuleLoader tells its listener, on the main thread, as it loads a module.
 */
public interface OnModuleLoaderStateChange
{
    void onModuleLoaderStart();

    void onModulePermissionsGranted();

    void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData);

    /** A content module's content is in its tables. */
    void onModuleContentTableReady();

    void onModuleContentReady();

    /** The module's fragment, ready to show. */
    void onModuleLoaderComplete(Fragment moduleFragment);

    /** One of ModuleLoader's ERROR_ codes. */
    void onModuleLoaderError(int errorCode);
}
