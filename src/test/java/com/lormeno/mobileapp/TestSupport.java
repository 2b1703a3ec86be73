package com.lormeno.mobileapp;

import android.content.Context;

import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.cache.CacheManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ResponseCache;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInServer;

/**
 * What the tests share: a clean app between tests (the app's singletons outlive a test's
 * application), and the stand-in server over HTTP or HTTPS.
 */
public final class TestSupport
{
    private static final String KEY_STORE_PASSWORD = "standin";
    private static final SSLSocketFactory PLATFORM_SSL = HttpsURLConnection.getDefaultSSLSocketFactory();

    private TestSupport()
    {
    }

    /** Forgets the singletons and the HTTP response cache and trust of an earlier test. */
    public static void resetApp() throws Exception
    {
        for (Class<?> singleton : new Class<?>[] { AppConfigDataPrefs.class, ModuleCacheCtlPrefs.class,
                ModuleConfigJsonPrefs.class, CacheManager.class, LocationManager.class })
        {
            Field self = singleton.getDeclaredField("sSelf");
            self.setAccessible(true);
            self.set(null, null);
        }
        ResponseCache.setDefault(null);
        HttpsURLConnection.setDefaultSSLSocketFactory(PLATFORM_SSL);
    }

    /** Saves the bundled sample app config, as the app does when it starts. */
    public static void saveBundledAppConfig(Context context) throws Exception
    {
        try (InputStream in = context.getAssets().open("standalone/app_config.json"))
        {
            AppConfigDataPrefs.getInstance(context).saveAppConfigJsonToPrefs(
                    new String(readAll(in), "UTF-8"));
        }
    }

    /**
     * The stand-in server over HTTPS with a new self-signed key for 127.0.0.1, which the app's
     * connections are made to trust.
     */
    public static StandInServer startHttpsServer(Path dataDir) throws Exception
    {
        Path keyStore = dataDir.resolve("standin.p12");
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
        return StandInServer.startHttps(0, dataDir, keyStore, KEY_STORE_PASSWORD);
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
