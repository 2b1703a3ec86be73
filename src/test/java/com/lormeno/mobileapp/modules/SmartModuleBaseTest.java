/*
 * Tests the home button, the flyout drawer and a module's toolbar options menu in
 * SmartModuleActivity. The home button is pressed by passing android.R.id.home straight to the
 * current module's onOptionsItemSelected, and frames are drawn while polling so the drawer's slide
 * moves forward. Two Robolectric shadows replace CacheUtilities.readStandaloneAssetTextFile to
 * edit keys in the bundled text, so the same activity starts once without a flyout and once
 * without a landing module. Their @Config lists the cache package under instrumentedPackages so
 * the shadow takes effect.
 */
package com.lormeno.mobileapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3 and 4: the home button and flyout, and a module's options menu. */
public class SmartModuleBaseTest extends AppTestBase
{
    /** Draws a frame, as the screen would: the drawer slides as it is drawn. */
    private static boolean drawn(SmartModuleActivity activity)
    {
        // Draws the whole decor view onto a 320 by 470 bitmap. It returns true so it can lead an
        // && inside waitUntil, which means a frame is drawn on every poll before the drawer state
        // is read.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static void home(SmartModuleActivity activity)
    {
        module(activity).onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    }

    @Test
    public void homeTogglesTheFlyoutWhoseEntriesOpenModules() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        home(activity);
        // The drawer counts as open only after enough frames have been drawn for its slide to
        // finish.
        waitUntil(() -> drawn(activity) && activity.getFlyoutMenu().isDrawerOpen());
        home(activity);
        waitUntil(() -> drawn(activity) && !activity.getFlyoutMenu().isDrawerOpen());

        ListView entries = (ListView) activity.findViewById(R.id.flyout_list);
        // Entry 5 of the flyout list is Settings; clicking it with a null view passes 5 as both
        // position and id.
        assertEquals("Settings", entries.getAdapter().getItem(5));
        entries.performItemClick(null, 5, 5);
        waitUntil(() -> module(activity) instanceof SettingsModule);
    }

    /** The app's bundle, whose app config has no flyout. */
    @Implements(CacheUtilities.class)
    public static class ShadowBundleWithoutFlyout
    {
        @Implementation
        protected static String readStandaloneAssetTextFile(Context context, String fileName) throws Exception
        {
            // The match is exact, with one space after the colon; if the bundled text is spaced
            // differently, nothing is replaced. A null base URL is passed to readBundled.
            return readBundled(context, fileName, null).replace("\"hasFlyout\": true", "\"hasFlyout\": false");
        }
    }

    @Test
    @Config(shadows = ShadowBundleWithoutFlyout.class, instrumentedPackages = "com.lormeno.mobileapp.utilities.cache")
    public void withoutAFlyoutHomeGoesBack() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        // With the app config's hasFlyout set to false, the activity has no flyout menu at all.
        assertNull(activity.getFlyoutMenu());
        activity.launchModuleContainer(new SettingsModule(), false);
        waitUntil(() -> module(activity) instanceof SettingsModule);
        home(activity);
        // Without a drawer to toggle, home leads back to the home screen module.
        waitUntil(() -> module(activity) instanceof HomeScreenModule);
    }

    /** The app's bundle, whose app config names no landing module: no tabs, a flyout without its default. */
    @Implements(CacheUtilities.class)
    public static class ShadowBundleWithoutLanding
    {
        @Implementation
        protected static String readStandaloneAssetTextFile(Context context, String fileName) throws Exception
        {
            // Renaming the keys means they are no longer found: the tab configuration and the
            // flyout's default module are both missing.
            return readBundled(context, fileName, null).replace("\"tabsConfigData\"", "\"noTabs\"")
                    .replace("\"flyoutDefaultModuleID\"", "\"noDefault\"");
        }
    }

    @Test
    @Config(shadows = ShadowBundleWithoutLanding.class, instrumentedPackages = "com.lormeno.mobileapp.utilities.cache")
    public void withoutALandingModuleTheFlyoutOpensModules() throws Exception
    {
        // Built with Robolectric's setup(), which runs create, start, resume and visible, in place
        // of startActivity.
        SmartModuleActivity activity = Robolectric.buildActivity(SmartModuleActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.flyout_list)).performItemClick(null, 0, 0);
        // The first flyout entry opens the home screen module.
        waitUntil(() -> module(activity) instanceof HomeScreenModule);
    }

    @Test
    public void optionsMenuBookmarksSharesAndOpensAlertsAndSettings() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        // A loader made by hand opens the "home" module with item guid i1 as an extra argument;
        // the menu below acts on that item.
        ModuleLoader loader = new ModuleLoader(activity);
        Bundle args = new Bundle();
        args.putString(SmartFragmentBase.KEY_GUID, "i1");
        loader.setExtraArguments(args);
        loader.start("home", false, true, 0);
        // One back-stack entry shows that the loaded module has been pushed.
        waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);

        Menu menu = activity.getSmartToolbar().getToolbar().getMenu();
        MenuItem bookmark = menu.findItem(R.id.options_menu_item_bookmark);
        assertEquals("Add bookmark", bookmark.getTitle().toString());
        // performIdentifierAction returns true when an item handled the action.
        assertTrue(menu.performIdentifierAction(R.id.options_menu_item_bookmark, 0));
        // The title flips to Delete and back to Add as the bookmark is toggled, polled because the
        // flip can come later.
        waitUntil(() -> "Delete bookmark".equals(menu.findItem(R.id.options_menu_item_bookmark).getTitle().toString()));
        menu.performIdentifierAction(R.id.options_menu_item_bookmark, 0);
        waitUntil(() -> "Add bookmark".equals(menu.findItem(R.id.options_menu_item_bookmark).getTitle().toString()));

        assertTrue(menu.findItem(R.id.options_menu_item_share).isVisible());
        menu.performIdentifierAction(R.id.options_menu_item_share, 0);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser; the SEND intent it wraps is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Home", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.options_menu_item_alert_prefs, 0);
        // Alert preferences open as a dialog that is already showing.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        menu.performIdentifierAction(R.id.options_menu_item_global_settings, 0);
        // Global settings swap the current module for SettingsModule.
        waitUntil(() -> module(activity) instanceof SettingsModule);
    }
}
