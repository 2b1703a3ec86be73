package com.lormeno.mobileapp.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Starts the app as a user would, with Robolectric as its host: the stand-in server on
 * 127.0.0.1:8089 (HTTPS on 8443) serving stubs/server/data, then the launcher activity from the
 * bundled app config. Prints what the screen shows (toolbar title, tabs, the module on screen and
 * its texts) at the start and on each tab, and saves the screens under target/screenshots.
 * Run by the README's start command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTestBase
{
    @Test
    public void start() throws Exception
    {
        Path data = Paths.get("stubs/server/data");
        StandInServer server = StandInServer.start(8089, data);
        StandInServer https = startHttpsServer(8443, data, Paths.get("target/standin.p12"));
        try
        {
            SmartModuleActivity activity = Robolectric.buildActivity(SmartModuleActivity.class).setup().get();
            waitUntil(() -> module(activity) != null);
            show(activity, "start");
            // the user taps the instructions away
            View instructions = activity.findViewById(com.lormeno.mobileapp.R.id.instructional_layout);
            if (instructions instanceof ViewGroup && ((ViewGroup) instructions).getChildCount() > 0)
            {
                ((ViewGroup) instructions).getChildAt(0).performClick();
            }
            Menu tabs = activity.getSmartBottomNav().getBottomNavView().getMenu();
            for (int i = 0; i < tabs.size(); i++)
            {
                Object before = module(activity);
                activity.getSmartBottomNav().getBottomNavView().setSelectedItemId(tabs.getItem(i).getItemId());
                waitUntil(() -> module(activity) != before || !activity.findViewById(
                        com.lormeno.mobileapp.R.id.progress_spinner).isShown());
                show(activity, "tab-" + tabs.getItem(i).getTitle());
            }
        } finally
        {
            server.stop();
            https.stop();
        }
    }

    private static void show(SmartModuleActivity activity, String name) throws Exception
    {
        waitUntil(() -> true);
        Menu tabs = activity.getSmartBottomNav().getBottomNavView().getMenu();
        StringBuilder tabNames = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++)
        {
            tabNames.append(tabs.getItem(i).isChecked() ? " [" + tabs.getItem(i).getTitle() + "]" : " " + tabs.getItem(i).getTitle());
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.module_layout), texts);
        collectTexts(activity.findViewById(com.lormeno.mobileapp.R.id.instructional_layout), texts);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== " + name + ": " + activity.getSmartToolbar().getToolbar().getTitle()
                + " | tabs:" + tabNames + " | module: " + module(activity).getClass().getSimpleName()
                + "\n   shows: " + texts + "\n   screenshot: " + file);
    }

    private static void collectTexts(View view, StringBuilder texts)
    {
        if (view == null || !view.isShown())
        {
            return;
        }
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
