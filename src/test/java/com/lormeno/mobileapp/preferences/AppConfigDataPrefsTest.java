package com.lormeno.mobileapp.preferences;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;

import org.junit.Before;
import org.junit.Test;

/** The saved app config's lookups, and the Gimbal flags. */
public class AppConfigDataPrefsTest extends AppTestBase
{
    private AppConfigDataPrefs mPrefs;

    @Before
    public void getPrefs()
    {
        mPrefs = AppConfigDataPrefs.getInstance(mContext);
    }

    @Test
    public void findsModulesPagesAndTabsOfTheSavedConfig() throws Exception
    {

        assertEquals("library", mPrefs.getModuleConfigDataFromPrefs("1002").id);
        assertEquals("1003", mPrefs.getModuleConfigDataFromPrefsById("settings").mboId);
        assertEquals("signin", mPrefs.getModuleConfigDataFromPrefsByDataType("OAuth2").id);
        assertEquals("items", mPrefs.getAppPageConfigDataFromPrefsById("items").pageId);
        assertEquals("library", mPrefs.getTabArrConfigDataFromPrefs()[1].id);
        assertNull(mPrefs.getModuleConfigDataFromPrefs("library"));
        assertNull(mPrefs.getModuleConfigDataFromPrefsById("1002"));
        assertNull(mPrefs.getAppPageConfigDataFromPrefsById(""));
    }

    @Test
    public void savedModuleOrPageIsReadBack() throws Exception
    {
        mPrefs.saveAppModuleConfigToSharedPrefs(mPrefs.getModuleConfigDataFromPrefsById("library"));
        assertEquals("1002", mPrefs.getModuleDataFromSharedPrefs().mboId);

        // a page takes the module's place
        mPrefs.saveAppPageConfigToSharedPrefs(mPrefs.getAppPageConfigDataFromPrefsById("items"));
        ConfigJsonModuleData saved = mPrefs.getModuleDataFromSharedPrefs();
        assertNull(saved.mboId);
        assertEquals("items", saved.getJsonObject().getString("pageId"));
    }

    @Test
    public void gimbalFlagsAreKept()
    {
        assertFalse(GimbalPrefs.isOneShotOptInTaken(mContext));
        assertTrue(GimbalPrefs.isGimbalActive(mContext, true));
        GimbalPrefs.setOneShotOptInTaken(mContext);
        GimbalPrefs.setGimbalAcitve(mContext, false);
        GimbalPrefs.setPushRegistered(mContext, true);
        assertTrue(GimbalPrefs.isOneShotOptInTaken(mContext));
        assertFalse(GimbalPrefs.isGimbalActive(mContext, true));
        assertTrue(GimbalPrefs.isPushRegistered(mContext));
        assertFalse(GimbalPrefs.isApiKeyRegistered(mContext));
    }
}
