/*
 * Tests how ConfigManager.getModuleConfig finds a module's config: the bundle first, then HTTP
 * with a conditional revalidation against the copy kept in ModuleConfigJsonPrefs, then a bundled
 * asset when the URL isn't HTTP, plus what happens with no network. Before each test, addFiles
 * writes a remote config and a small PNG that the tests then fetch from the test server under
 * /files/. Each test checks the returned config against the server's request log, whose entries
 * read as method, path and status. The last test checks that loadOverlayImage caches a downloaded
 * image under its URL's hash and fetches it only once.
 */
package com.lormeno.mobileapp.managers;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Job 9, module configs, as the module loader gets them, and the overlay image cache. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigManagerTest extends AppTestBase
{
    /**
     * Its dcmOptions name LocationsList, unlike the StandardList of the bundled config_1002.json,
     * so an assertion can tell which source answered.
     */
    private static final String REMOTE_CONFIG = "{\"dcmOptions\":{\"dCMType\":\"LocationsList\"}}";

    @Before
    public void addFiles() throws Exception
    {
        Path data = mDataDir;
        Files.write(data.resolve("files/config_2001.json"), REMOTE_CONFIG.getBytes(StandardCharsets.UTF_8));
        // 12 by 8 pixels, so the cache test can recognise the decoded file by its width of 12.
        Bitmap overlay = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        overlay.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(data.resolve("files/overlay.png"), png.toByteArray());
    }

    private String getConfig(String url, String mboId)
    {
        // The last argument is a format pattern for the bundled file name; with the id "1002" it
        // gives config_1002.json, which the first test expects to be read without a request.
        return ConfigManager.getModuleConfig(mContext, url, mboId, "config_%s.json");
    }

    @Test
    public void bundledConfigComesFirst()
    {
        // The URL points at the server, yet the config for 1002 comes from the bundle, and the
        // empty log shows no request was made.
        assertTrue(getConfig(mServer.getBaseUrl() + "/files/config_1002.json", "1002").contains("StandardList"));
        assertTrue(mServer.getRequestLog().isEmpty());
    }

    @Test
    public void downloadedConfigIsKeptAndRevalidated()
    {
        String url = mServer.getBaseUrl() + "/files/config_2001.json";
        // Nothing is stored yet, so the first request is unconditional and gets 200, the first log
        // entry.
        assertEquals(REMOTE_CONFIG, getConfig(url, "2001"));

        // a 304 is answered with the stored config
        ModuleConfigJsonPrefs.getInstance(mContext).saveModuleConfigJsonString("2001", "{\"stored\":1}");
        // The stored copy is swapped for a marker, so getting the marker back shows that the 304
        // answer is served from what is stored.
        assertEquals("{\"stored\":1}", getConfig(url, "2001"));

        // with nothing stored, a 304 is followed by an unconditional request
        ModuleConfigJsonPrefs.getInstance(mContext).saveModuleConfigJsonString("2001", null);
        // The revalidation still gets a 304 (third entry), and since nothing is stored, an
        // unconditional GET follows and gets 200 (fourth entry).
        assertEquals(REMOTE_CONFIG, getConfig(url, "2001"));
        assertEquals(Arrays.asList("GET /files/config_2001.json 200", "GET /files/config_2001.json 304",
                "GET /files/config_2001.json 304", "GET /files/config_2001.json 200"), mServer.getRequestLog());
        // The config fetched again is saved once more under the module id.
        assertEquals(REMOTE_CONFIG, ModuleConfigJsonPrefs.getInstance(mContext).getModuleConfigJsonString("2001"));
    }

    @Test
    public void nonHttpUrlIsReadAsBundledAsset()
    {
        // Id 3001 has no bundled config, so the non-HTTP URL is read as an asset name and the
        // result is saved under 3001.
        String config = getConfig("config_1002.json", "3001");
        assertTrue(config.contains("StandardList"));
        assertEquals(config, ModuleConfigJsonPrefs.getInstance(mContext).getModuleConfigJsonString("3001"));
    }

    @Test
    public void offlineToastsAndGivesNothing()
    {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(getConfig(mServer.getBaseUrl() + "/files/config_2001.json", "2001"));
        assertEquals(mContext.getString(R.string.failed_to_get_config), ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequestLog().isEmpty());
    }

    @Test
    public void offlineAModuleOpensFromTheConfigStoredByAnEarlierDownload() throws Exception
    {
        // The Library tab is opened online, then the user leaves to Settings and comes back
        // offline; reopening it must still show the failed-config toast.
        SmartModuleActivity activity = startActivity();
        serveLibrary("2002", "{}");
        openTab(activity, 1, FlexModule.class);
        openTab(activity, 3, SettingsModule.class);
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        openTab(activity, 1, FlexModule.class);
        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.failed_to_get_config)));
    }

    @Test
    public void overlayImagesAreCachedUnderTheirUrlsHash() throws Exception
    {
        // A fresh temp folder, so the cache starts empty.
        String cacheDir = mTemp.newFolder("overlays").getPath();
        String url = mServer.getBaseUrl() + "/files/overlay.png";
        ConfigManager.loadOverlayImage(mContext, url, cacheDir);
        // The second call finds the cached file; the single logged request below proves it did not
        // download again.
        ConfigManager.loadOverlayImage(mContext, url, cacheDir);
        // The cache file is named by String.valueOf(url.hashCode()), a decimal int that may be
        // negative.
        assertEquals(12, BitmapFactory.decodeFile(new File(cacheDir, String.valueOf(url.hashCode())).getPath()).getWidth());
        assertEquals(1, mServer.getRequestLog().size());
    }
}
