/*
 * Runs one scripted session of the whole app inside Robolectric and reports what each screen
 * shows. start brings up an HTTP server and an HTTPS server on fixed ports, launches the activity,
 * and then goes through the tabs, the sign-in, an item and its menu, the Library and a push
 * message. Each step waits with waitUntil for a visible change and then calls show, which prints
 * the toolbar, tabs, module and texts and saves a PNG of the window. The steps depend on their
 * order: the sign-in runs only if an earlier tab started a browser intent, and the Library steps
 * go back to the folder list before opening the second entry.
 */
package com.lormeno.mobileapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.lormeno.mobileapp.components.framework.ListComponent;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayImageFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.ZoomableViewBase;
import com.lormeno.mobileapp.pages.PageFragment;
import com.lormeno.mobileapp.services.fcm.MessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Starts the app as a user would, with Robolectric as its host: the stand-in server on
 * 127.0.0.1:8089 (HTTPS on 8443) serving stubs/server/data, then the launcher activity from the
 * bundled app config. Prints what the screen shows (toolbar title, tabs, the module on screen and
 * its texts) at the start, on each tab, and signed in on the Items page, its first item and that
 * item's menu, in the Library a folder, an item and an item's overlay image, then a push message's
 * alert and the module it links to, each with the latest toast; saves the screens under
 * target/screenshots.
 * Run by the README's start command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTestBase
{
    /** A clean app; the servers that it uses run on their own ports (start), not on free ones. */
    @Before
    @Override
    public void startApp() throws Exception
    {
        // This replaces the base setup, so no per-test server is started on a free port; start
        // runs its own servers instead.
        resetApp();
    }

    /**
     * The empty override keeps the base class from stopping a server here; start stops both of its
     * servers in its finally block.
     */
    @After
    @Override
    public void stopServer()
    {
    }

    @Test
    public void start() throws Exception
    {
        Path data = Paths.get("stubs/server/data");
        StandInServer server = StandInServer.start(8089, data);
        // The HTTPS server uses the same data directory, with the keystore at target/standin.p12.
        StandInServer https = startHttpsServer(8443, data, Paths.get("target/standin.p12"));
        try
        {
            ActivityController<SmartModuleActivity> controller = Robolectric.buildActivity(SmartModuleActivity.class).setup();
            SmartModuleActivity activity = controller.get();
            // The session waits until the launcher activity shows its first module.
            waitUntil(() -> module(activity) != null);
            show(activity, "start");
            // the user taps the instructions away
            View instructions = activity.findViewById(com.lormeno.mobileapp.R.id.instructional_layout);
            // If the instructional layout has children, clicking its first child dismisses it.
            if (instructions instanceof ViewGroup && ((ViewGroup) instructions).getChildCount() > 0)
            {
                ((ViewGroup) instructions).getChildAt(0).performClick();
            }
            Menu tabs = activity.getSmartBottomNav().getBottomNavView().getMenu();
            for (int i = 0; i < tabs.size(); i++)
            {
                // The current module is remembered before switching. The wait ends when the module
                // changes or the progress spinner is hidden, so a tab that keeps the same module
                // still moves on.
                Object before = module(activity);
                activity.getSmartBottomNav().getBottomNavView().setSelectedItemId(tabs.getItem(i).getItemId());
                waitUntil(() -> module(activity) != before || !activity.findViewById(
                        com.lormeno.mobileapp.R.id.progress_spinner).isShown());
                show(activity, "tab-" + tabs.getItem(i).getTitle());
            }
            // the Items tab asked for the sign-in: the browser signs in and the provider calls back
            Intent browser = shadowOf(activity).getNextStartedActivity();
            // Started activities are drained until one is an ACTION_VIEW intent or none are left.
            // If none is found, every signed-in step is skipped.
            while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction()))
            {
                browser = shadowOf(activity).getNextStartedActivity();
            }
            if (browser != null)
            {
                // The third tab is selected, then the provider's redirect is delivered as a new
                // intent. The session waits until the HTTPS log shows the second-page request
                // answered 200.
                activity.getSmartBottomNav().getBottomNavView().setSelectedItemId(tabs.getItem(2).getItemId());
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(activity))));
                waitUntil(() -> https.getRequestLog().contains("GET /secure/api/items?page=2&size=5 200"));
                show(activity, "items-signed-in");
                // The first row of the itemsList component is clicked, and the session waits for
                // the item's request to be answered.
                ListComponent list = (ListComponent) ((PageFragment) module(activity)).getComponents().get("itemsList");
                list.onListItemClick(list.getListView(), null, 0, 0);
                waitUntil(() -> https.getRequestLog().contains("GET /secure/api/items/1 200"));
                show(activity, "item-detail");
                activity.getSmartToolbar().getToolbar().getMenu().performIdentifierAction(
                        com.lormeno.mobileapp.R.id.options_menu_item_navigation, 0);
                show(activity, "item-detail-menu");
            }
            // the Library: a folder, an item with its classes, an item with its overlay image
            activity.getSmartBottomNav().getBottomNavView().setSelectedItemId(tabs.getItem(1).getItemId());
            // The session waits until the Library's FlexModule shows a ListFragment, then opens
            // its first entry.
            waitUntil(() -> module(activity) instanceof FlexModule && content(activity) instanceof ListFragment);
            ((ListFragment) content(activity)).getListView().performItemClick(null, 0, 0);
            // The folder is ready once its list shows exactly two entries.
            waitUntil(() -> content(activity) instanceof ListFragment && ((ListFragment) content(activity)).getListView() != null
                    && ((ListFragment) content(activity)).getListAdapter().getCount() == 2);
            show(activity, "library-guides");
            ((ListFragment) content(activity)).getListView().performItemClick(null, 0, 0);
            waitUntil(() -> content(activity) instanceof SmartDetailViewFragment);
            show(activity, "library-item");
            // Going back returns to the folder list, whose second entry (position 1) opens the
            // overlay image.
            activity.onBackPressed();
            waitUntil(() -> content(activity) instanceof ListFragment && ((ListFragment) content(activity)).getView() != null);
            ((ListFragment) content(activity)).getListView().performItemClick(null, 1, 1);
            waitUntil(() -> content(activity) instanceof OverlayImageFragment);
            // mBitmap is private to ZoomableViewBase, so reflection is used to tell when the
            // overlay image has loaded.
            Field bitmap = ZoomableViewBase.class.getDeclaredField("mBitmap");
            bitmap.setAccessible(true);
            waitUntil(() -> bitmapOf(bitmap, content(activity).getView()) != null);
            show(activity, "library-overlay");
            // a push message comes while the app is in front: its alert, whose button opens its link
            Bundle push = new Bundle();
            push.putString("from", "1234567890");
            push.putString("Message", "comlormenosample://registration");
            // The message is delivered straight to a Robolectric-built MessagingService; its
            // Message value is a link in the app's own scheme.
            Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            System.out.println("== push alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
                    + " / " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Clicking the alert's positive button opens the link, and the wait ends once the
            // module on screen is no longer the FlexModule.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !(module(activity) instanceof FlexModule));
            show(activity, "push-opened");
        } finally
        {
            server.stop();
            https.stop();
        }
    }

    private static Object bitmapOf(Field bitmap, View view)
    {
        // IllegalAccessException is rethrown unchecked so this call can sit inside a waitUntil
        // lambda.
        try
        {
            return bitmap.get(view);
        } catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void show(SmartModuleActivity activity, String name) throws Exception
    {
        waitUntil(() -> true);
        Menu tabs = activity.getSmartBottomNav().getBottomNavView().getMenu();
        StringBuilder tabNames = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++)
        {
            // The checked tab's title is bracketed, so a line reads like " Home [Items] Library".
            tabNames.append(tabs.getItem(i).isChecked() ? " [" + tabs.getItem(i).getTitle() + "]" : " " + tabs.getItem(i).getTitle());
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.module_layout), texts);
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.instructional_layout), texts);
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.navigation_view), texts);
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.view_classes_menu), texts);
        View decor = activity.getWindow().getDecorView();
        // The window's decor view is drawn into an ARGB bitmap of its own size; the class's native
        // graphics mode renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // A toast line is added only when a toast was shown. Resetting afterwards makes the next
        // show report only toasts raised after this one.
        System.out.println("== " + name + ": " + activity.getSmartToolbar().getToolbar().getTitle()
                + " | tabs:" + tabNames + " | module: " + module(activity).getClass().getSimpleName()
                + "\n   shows: " + texts + "\n   screenshot: " + file
                + ((ShadowToast.getTextOfLatestToast() != null) ? "\n   toast: " + ShadowToast.getTextOfLatestToast() : ""));
        ShadowToast.reset();
    }

    private static void collectTexts(View view, StringBuilder texts)
    {
        // Missing or hidden views add nothing, and neither do any of their children.
        if (view == null || !view.isShown())
        {
            return;
        }
        // Each non-empty TextView adds its text, joined to earlier texts with " / ". Other
        // ViewGroups are searched child by child in order.
        if (view instanceof TextView && ((TextView) view).length() > 0)
        {
            texts.append(texts.length() > 0 ? " / " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
