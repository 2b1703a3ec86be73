/*
 * Tests SmartAppCredentials against the bundled app config that the base class saves. It covers
 * flags and ids read from the config, the city and zip lists read from a locations database, the
 * generated MDG value, how the home module is chosen, what the getters return when parts of the
 * config are missing, and the device registration posted to the test server. Every test takes its
 * instance through credentials(), which waits until the city list is filled, because the database
 * copy runs in the background. The home-module test calls resetApp before saving each new config
 * and taking an instance again.
 */
package com.lormeno.mobileapp.components;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** Job 11: the app's credentials, its ids, the locations database, the device registration. */
public class SmartAppCredentialsTest extends AppTestBase
{

    /** The credentials, once the locations database that they copy in the background is in place. */
    private SmartAppCredentials credentials() throws Exception
    {
        SmartAppCredentials credentials = SmartAppCredentials.getInstance(mContext);
        // waitUntil polls the condition until the background copy has produced a non-null city
        // list.
        waitUntil(() -> credentials.getCityList() != null);
        return credentials;
    }

    @Test
    public void readsTheSavedAppConfig() throws Exception
    {
        SmartAppCredentials credentials = credentials();
        assertTrue(credentials.hasFlyout());
        assertFalse(credentials.isStandAloneModeEnabled());
        assertEquals("comlormenosample", credentials.getBackOfficeCredentials().appScheme);
        assertEquals("home", credentials.getHomeScreenModuleId());
        // The bundled database is expected to give exactly these five cities in this order, and
        // five zip codes.
        assertEquals(Arrays.asList("Asheville", "Boone", "Charlotte", "Durham", "Raleigh"), credentials.getCityList());
        assertEquals(5, credentials.getZipList().size());
    }

    @Test
    public void theMdgIsMadeOnceAndKept() throws Exception
    {
        SmartAppCredentials credentials = credentials();
        String mdg = credentials.getMDG();
        // The MDG is 64 characters long, and a second call returns the same value, so it is made
        // once and kept.
        assertEquals(64, mdg.length());
        assertEquals(mdg, credentials.getMDG());
    }

    @Test
    public void homeModuleIsTheFirstTabElseTheFlyoutDefaultElseTheFirstModule() throws Exception
    {
        JSONObject config = new JSONObject(readBundled(mContext, "app_config.json", null));
        // With no tabs, the first tab can't decide, so the flyout default or the first module is
        // used. Setting flyoutDefaultModuleID to "library" below changes the result to "library",
        // which shows that the flyout default is the deciding value here.
        config.put("tabsConfigData", new JSONArray());
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        assertEquals("home", credentials().getHomeScreenModuleId());

        resetApp();
        config.getJSONObject("applicationConfigData").getJSONObject("configData").put("flyoutDefaultModuleID", "library");
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        assertEquals("library", credentials().getHomeScreenModuleId());

        resetApp();
        // With hasFlyout false, the flyout default is ignored and the first module of
        // modulesConfigData is used: "home" in the bundled config, then "settings" once the list
        // holds only that module.
        config.getJSONObject("applicationConfigData").getJSONObject("configData").put("hasFlyout", false);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        assertEquals("home", credentials().getHomeScreenModuleId());
        config.put("modulesConfigData", new JSONArray().put(new JSONObject().put("id", "settings")));
        resetApp();
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        assertEquals("settings", credentials().getHomeScreenModuleId());
    }

    @Test
    public void aConfigWithoutItsPartsGivesNoCredentials() throws Exception
    {
        SmartAppCredentials credentials = credentials();
        // An applicationConfigData with no parts gives no app lock or back office credentials.
        // Without back office credentials, registration posts nothing, so the server's
        // registration list stays empty.
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs("{\"applicationConfigData\":{}}");
        assertNull(credentials.getAppLockCredentials());
        assertNull(credentials.getBackOfficeCredentials());
        credentials.registerDeviceToMCDBackOffice(false);
        assertTrue(mServer.getRegistrations().isEmpty());

        // "{}" has no applicationConfigData at all, so each feature flag reads false and each data
        // getter gives null, the home module id included.
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs("{}");
        assertFalse(credentials.isCellforceEnabledInApp());
        assertNull(credentials.getConfigJsonGimbalData());
        assertNull(credentials.getCellforceConfigData());
        assertFalse(credentials.isJumioFastFillEnabledInApp());
        assertNull(credentials.getHomeScreenModuleId());
    }

    @Test
    public void deviceRegistrationReachesTheBackOffice() throws Exception
    {
        // The saved push token becomes the deviceId of the registration body checked below.
        AppConfigDataPrefs.getInstance(mContext).saveGcmToken("fcm-token-1");
        credentials().registerDeviceToMCDBackOffice(false);

        assertEquals(1, mServer.getRegistrations().size());
        // The server keeps each registration body as JSON text, and exactly one arrives.
        JSONObject device = new JSONObject(mServer.getRegistrations().get(0));
        assertEquals("fcm-token-1", device.getString("deviceId"));
        assertEquals("com.lormeno.sample", device.getJSONObject("application").getString("packageId"));
        assertEquals("Android", device.getJSONObject("platformType").getString("name"));
        assertEquals(Build.MODEL, device.getString("deviceUDID"));
        // The test build registers with compileMode "debug", and the device UDID is the
        // Build.MODEL of the Robolectric device.
        assertEquals("debug", device.getString("compileMode"));
        assertNotNull(device.getString("oSVersion"));
    }
}
