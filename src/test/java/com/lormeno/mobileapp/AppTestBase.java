package com.lormeno.mobileapp;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.gimbal.android.Gimbal;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.cellforce.CellforceManager;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.database.DatabaseHelper;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.managers.GCMManager;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.AnalyticsTrackService;
import com.lormeno.mobileapp.utilities.cache.CacheManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInServer;

/**
 * What the tests share: a clean app for each test (the app's singletons outlive a test's
 * application) with the sample app config saved, and the stand-in server on a free port serving a
 * copy of the sample data (mDataDir), which the sample config points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    private static final String KEY_STORE_PASSWORD = "standin";
    private static final SSLSocketFactory PLATFORM_SSL = HttpsURLConnection.getDefaultSSLSocketFactory();

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    protected Context mContext;
    protected Path mDataDir;
    protected StandInServer mServer;

    @Before
    public void startApp() throws Exception
    {
        resetApp();
        mContext = RuntimeEnvironment.getApplication();
        mDataDir = mTemp.newFolder("data").toPath();
        mServer = startServer(mDataDir);
        saveBundledAppConfig(mContext, mServer.getBaseUrl());
    }

    @After
    public void stopServer()
    {
        mServer.stop();
    }

    /** Starts the app's launcher activity and waits for its first module. */
    protected SmartModuleActivity startActivity() throws Exception
    {
        final SmartModuleActivity activity = Robolectric.buildActivity(SmartModuleActivity.class).setup().get();
        waitUntil(() -> module(activity) != null);
        return activity;
    }

    /** Taps the tab at the index, as a user would, and waits until a module of the class shows. */
    protected static void openTab(SmartModuleActivity activity, int index, Class<?> moduleClass) throws Exception
    {
        BottomNavigationView tabs = activity.getSmartBottomNav().getBottomNavView();
        tabs.setSelectedItemId(tabs.getMenu().getItem(index).getItemId());
        waitUntil(() -> moduleClass.isInstance(module(activity)));
    }

    /**
     * Saves the sample app config with its Library (the second module) under another mboId, whose
     * config the server gives: the bundled one with these dcmOptions (JSON) added.
     */
    protected void serveLibrary(String mboId, String dcmOptions) throws Exception
    {
        JSONObject moduleConfig = new JSONObject(readBundled(mContext, "config_1002.json", mServer.getBaseUrl()));
        JSONObject options = new JSONObject(dcmOptions);
        for (Iterator<String> keys = options.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            moduleConfig.getJSONObject("dcmOptions").put(key, options.get(key));
        }
        String name = "config_" + mboId + ".json";
        Files.write(mDataDir.resolve("files").resolve(name), moduleConfig.toString().getBytes("UTF-8"));
        JSONObject appConfig = new JSONObject(readBundled(mContext, "app_config.json", mServer.getBaseUrl()));
        appConfig.getJSONArray("modulesConfigData").getJSONObject(1).put("mboId", mboId)
                .put("configUrl", mServer.getBaseUrl() + "/files/" + name);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(appConfig.toString());
    }

    /** What the module on screen shows in its content area. */
    protected static Fragment content(SmartModuleActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_content);
    }

    /** The module on screen. */
    protected static Fragment module(SmartModuleActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
    }

    /**
     * Runs the main looper, its clock 50 ms on each time, and lets the app's threads run, until the
     * condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 250; i++)
        {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean())
            {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Forgets the singletons and the HTTP response cache and trust of an earlier test. */
    public static void resetApp() throws Exception
    {
        Object[][] statics = {
                { AppConfigDataPrefs.class, "sSelf" }, { ModuleCacheCtlPrefs.class, "sSelf" },
                { ModuleConfigJsonPrefs.class, "sSelf" }, { CacheManager.class, "sSelf" },
                { LocationManager.class, "sSelf" }, { DatabaseHelper.class, "sSelf" },
                { FlexModulesTable.class, "sSelf" }, { ConfigJsonModulesTable.class, "sSelf" },
                { SmartAppCredentials.class, "self" }, { LaunchedModules.class, "sSelf" },
                { GimbalManager.class, "sSelf" }, { AnalyticsTrackService.class, "sProviders" },
                { EventBus.class, "defaultInstance" }, { CellforceManager.class, "sSelf" }, { GCMManager.class, "self" } };
        for (Object[] singleton : statics)
        {
            Field self = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            self.setAccessible(true);
            if (self.get(null) instanceof DatabaseHelper)
            {
                ((DatabaseHelper) self.get(null)).close();
            }
            self.set(null, null);
        }
        // the activities of the last test were never stopped
        for (String field : new String[] { "mActiveActivity", "mStartedActivities" })
        {
            Field lifecycle = AppLifecycleManager.class.getDeclaredField(field);
            lifecycle.setAccessible(true);
            lifecycle.set(AppLifecycleManager.getInstance(), field.equals("mActiveActivity") ? null : 0);
        }
        // the application was made before this test began, with the singletons of the last one
        SmartApplication.sAppCredentials = SmartAppCredentials.getInstance(RuntimeEnvironment.getApplication());
        Gimbal.stop();
        ResponseCache.setDefault(null);
        HttpsURLConnection.setDefaultSSLSocketFactory(PLATFORM_SSL);
    }

    /** Saves the bundled sample app config, as the app does when it starts, with its server at the url. */
    public static void saveBundledAppConfig(Context context, String serverUrl) throws Exception
    {
        AppConfigDataPrefs.getInstance(context).saveAppConfigJsonToPrefs(readBundled(context, "app_config.json", serverUrl));
    }

    /** A bundled standalone file, with the sample's stand-in server at another base url. */
    public static String readBundled(Context context, String name, String serverUrl) throws Exception
    {
        try (InputStream in = context.getAssets().open("standalone/" + name))
        {
            String text = new String(readAll(in), "UTF-8");
            return (serverUrl != null) ? text.replace("http://127.0.0.1:8089", serverUrl) : text;
        }
    }

    /**
     * The stand-in server over HTTPS too, with the saved sample app config (which the activity
     * saves as the app bundles it) pointing at both.
     */
    protected StandInServer useHttpsServer() throws Exception
    {
        StandInServer https = startHttpsServer(mDataDir);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(readBundled(mContext, "app_config.json",
                mServer.getBaseUrl()).replace("https://127.0.0.1:8443", https.getBaseUrl()));
        return https;
    }

    /** Signs in at the OAuth provider, as the browser and the provider's redirect would. */
    protected static String signIn(Context context) throws Exception
    {
        HttpURLConnection authorize = (HttpURLConnection) new URL(
                AuthenticationManager.getOAuthService(context).getAuthorizationUrl(null)).openConnection();
        authorize.setInstanceFollowRedirects(false);
        return authorize.getHeaderField("Location");
    }

    private static StandInServer startServer(Path dataDir) throws Exception
    {
        Path sample = java.nio.file.Paths.get("stubs/server/data");
        try (java.util.stream.Stream<Path> files = Files.walk(sample))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                Path copy = dataDir.resolve(sample.relativize(file).toString());
                if (Files.isDirectory(file))
                {
                    Files.createDirectories(copy);
                } else
                {
                    Files.copy(file, copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return StandInServer.start(0, dataDir);
    }

    /**
     * The stand-in server over HTTPS with a new self-signed key for 127.0.0.1, which the app's
     * connections are made to trust.
     */
    public static StandInServer startHttpsServer(Path dataDir) throws Exception
    {
        return startHttpsServer(0, dataDir, dataDir.resolve("standin.p12"));
    }

    public static StandInServer startHttpsServer(int port, Path dataDir, Path keyStore) throws Exception
    {
        Files.deleteIfExists(keyStore);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "keytool", "-genkeypair", "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", KEY_STORE_PASSWORD, "-keypass", KEY_STORE_PASSWORD, "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0)
        {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore))
        {
            trusted.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return StandInServer.startHttps(port, dataDir, keyStore, KEY_STORE_PASSWORD);
    }

    public static byte[] readAll(InputStream in) throws Exception
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
