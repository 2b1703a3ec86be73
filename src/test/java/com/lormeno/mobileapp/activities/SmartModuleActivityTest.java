package com.lormeno.mobileapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.analytics.FirebaseAnalyticsProviderTest;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 8 and 28: the start, the tabs, the instructions, the analytics of module views. */
@Config(shadows = FirebaseAnalyticsProviderTest.ShadowFirebaseAnalytics.class,
        instrumentedPackages = "com.google.firebase.analytics")
public class SmartModuleActivityTest extends AppTestBase
{
    /**
     * The bottom navigation's menu item at the index, counted from zero.
     */
    private static MenuItem tab(SmartModuleActivity activity, int index)
    {
        return activity.getSmartBottomNav().getBottomNavView().getMenu().getItem(index);
    }

    @Test
    public void startsOnTheHomeModuleWithItsTitleTabsAndInstructions() throws Exception
    {
        // The shadow's event list is static and outlives tests, so clearing it leaves only this
        // test's events.
        FirebaseAnalyticsProviderTest.ShadowFirebaseAnalytics.sEvents.clear();
        SmartModuleActivity activity = startActivity();

        assertTrue(module(activity) instanceof HomeScreenModule);
        Spanned title = (Spanned) activity.getSmartToolbar().getToolbar().getTitle();
        assertEquals("Home", title.toString());
        // The span lookup from 0 to 4 covers the whole of "Home".
        assertEquals(Color.WHITE, title.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        Menu tabs = activity.getSmartBottomNav().getBottomNavView().getMenu();
        assertEquals(4, tabs.size());
        assertEquals("Library", tabs.getItem(1).getTitle().toString());
        assertTrue(tabs.getItem(0).isChecked());
        // the app's instructions show over the default landing module, once
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InstructionalView.TAG));
        assertEquals("[AppBlocks Home home HomeScreen]", FirebaseAnalyticsProviderTest.ShadowFirebaseAnalytics.sEvents.toString());

        activity.finish();
        // Nothing is reset between the two starts, so this second start checks that the
        // instructions show only once.
        SmartModuleActivity again = startActivity();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(InstructionalView.TAG));
    }

    @Test
    public void aTabLoadsItsModuleOrShowsTheLoaderError() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        openTab(activity, 3, SettingsModule.class);
        assertTrue(tab(activity, 3).isChecked());
        assertEquals("Settings", activity.getSmartToolbar().getToolbar().getTitle().toString());

        // a module whose config can't be had (404), then one of a type that the app has no screen for:
        // the module on screen stays, and so does its tab
        JSONObject config = new JSONObject(readBundled(mContext, "app_config.json", null));
        JSONObject library = config.getJSONArray("modulesConfigData").getJSONObject(1);
        for (String dataType : new String[] { "DCM", "Map" })
        {
            library.put("mboId", "9999").put("configUrl", mServer.getBaseUrl() + "/files/none.json").put("dataType", dataType);
            AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
            // Clearing the toasts makes the wait below see this round's toast rather than the one
            // from the DCM round.
            ShadowToast.reset();
            // Settings is already on screen, so this wait passes at once; the failed load is
            // awaited through the toast.
            openTab(activity, 1, SettingsModule.class);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(mContext.getString(R.string.module_loader_error), ShadowToast.getTextOfLatestToast());
            // Running the looper lets any pending work of the failed load finish before the tab is
            // checked.
            ShadowLooper.idleMainLooper();
            assertTrue(tab(activity, 3).isChecked());
        }
    }
}
