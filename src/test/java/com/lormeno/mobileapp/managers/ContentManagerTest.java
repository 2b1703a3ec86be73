/*
 * Tests ContentManager.getContent, which fetches a content module's content from the test server
 * or the bundle, returns its rows, and fills the module's classification, keyword and CTI tables
 * as it goes. The keep helper does what the module loader does with those rows: it stores them and
 * then saves the module's root id and last update in the FlexModulesTable singleton, which later
 * getContent calls compare against. Tests cover the request parameters, update checks against the
 * stored last update, conditional requests for remote-hosted content and offline seeding from the
 * bundle. The last three tests run the whole activity to check how a repeated or changed download
 * lands on screen and in the tables.
 */
package com.lormeno.mobileapp.managers;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.database.tables.TableBase;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;

import org.json.JSONObject;
import org.junit.Test;
import org.scribe.model.Token;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Job 10: a content module's content, downloaded or bundled, into its tables, as the module loader keeps it. */
public class ContentManagerTest extends AppTestBase
{
    /**
     * The sample module's id; the helper below reads its bundled config_1002.json.
     */
    private static final String MBOID = "1002";

    /** The sample module's config, at the test's server, with the changes given. */
    private ContentManager manager(boolean remoteHosted) throws Exception
    {
        JSONObject config = new JSONObject(readBundled(mContext, "config_1002.json", mServer.getBaseUrl()));
        // remoteHosted is the only change; true makes later fetches conditional, as the 304 test
        // shows.
        config.getJSONObject("dcmOptions").put("remoteHosted", remoteHosted);
        return new ContentManager(mContext, MBOID, new ConfigJsonDCMData(config, false));
    }

    /** What the module loader does with the rows it gets. */
    private void keep(ContentManager manager, ArrayList<ContentValues> rows, long lastUpdate)
    {
        // Rows go in first, then the root id and last update that the next getContent call checks
        // for whether a download is due.
        new FlexModuleDataTable(mContext, MBOID).replaceRows(rows);
        FlexModulesTable.getInstance(mContext).saveModule(MBOID, manager.getRootNodeId(), lastUpdate);
    }

    private static List<String> guids(List<ContentValues> rows)
    {
        // Collects the guid column in row order; a row without a guid adds null.
        List<String> guids = new ArrayList<>();
        for (ContentValues row : rows)
        {
            guids.add(row.getAsString("guid"));
        }
        return guids;
    }

    @Test
    public void downloadSendsTheParametersAndKeepsTheContentsParts() throws Exception
    {
        // A token is stored first, so the download request carries token=t0ken.
        saveToken(mContext, "t0ken");
        ContentManager manager = manager(false);
        ArrayList<ContentValues> rows = manager.getContent(null, true, false);

        // the config's lang=en parameter is honoured: the French item stays out
        assertEquals("[f1, f2, i1, i2, i3, i5]", guids(rows).toString());
        // Row 2 is the first item, i1.
        assertEquals("Field guide", rows.get(2).getAsString("title"));
        assertEquals("root", manager.getRootNodeId());
        assertEquals(200, manager.getHttpResponseCode());
        // The first logged request is the content download; its query holds the parameters below.
        String request = mServer.getRequestLog().get(0);
        // Each parameter is checked on its own, with the whole request as the failure message.
        for (String param : new String[] { "lang=en", "token=t0ken", "appGuid=2f6c1d0e-sample-app", "lat=0.0", "lng=0.0" })
        {
            assertTrue(request, request.contains(param));
        }

        // Item i1's classifications in order: Outdoor, then one with the id beginner.
        ArrayList<ContentValues> classes = new ClassificationsTable(mContext, MBOID).getClassificationsForContent(MBOID, "i1");
        assertEquals("Outdoor", classes.get(0).getAsString("name"));
        assertEquals("beginner", classes.get(1).getAsString("id"));
        // Keyword and CTI counts come from the downloaded content parts, stored under module 1002.
        assertEquals(5, new TableBase(mContext, "Keywords", MBOID).getContentValues(null, null, null, null).size());
        assertEquals(2, new TableBase(mContext, "CTIs", MBOID).getContentValues(null, null, null, null).size());

        // a module whose config is neither given nor saved: its content can't be parsed
        assertNull(new ContentManager(mContext, "9999", null).getContent(mServer.getBaseUrl() + "/content/content_1002.xml", true, false));
    }

    @Test
    public void downloadIsDueOnlyWhenTheConfigSaysTheContentIsNewer() throws Exception
    {
        ContentManager manager = manager(false);
        // The first call downloads (one logged request), and keep stores 1797000000000 as the last
        // update.
        keep(manager, manager.getContent(null, true, true), 1797000000000L);
        // the stored update is the config's: nothing is downloaded, the table stays as it is
        assertNull(manager.getContent(null, false, true));
        assertEquals(1, mServer.getRequestLog().size());

        // Storing an older update, 1796000000000, makes the config's newer, so a second download
        // happens and gives all six rows.
        FlexModulesTable.getInstance(mContext).saveModule(MBOID, "root", 1796000000000L);
        assertEquals(6, manager.getContent(null, false, true).size());
        assertEquals(2, mServer.getRequestLog().size());
    }

    @Test
    public void remoteHostedContentIsConditionalAndA304GivesTheStoredRows() throws Exception
    {
        ContentManager manager = manager(true);
        // The first remote-hosted fetch has nothing to revalidate, so it is unconditional; keep
        // stores its rows with a last update of 0.
        ArrayList<ContentValues> rows = manager.getContent(null, false, true);
        keep(manager, rows, 0);

        // The second request is conditional and gets 304, and the stored rows come back in the
        // same guid order.
        assertEquals(guids(rows), guids(manager.getContent(null, false, true)));
        assertEquals(304, manager.getHttpResponseCode());
        // without update checking a 304 falls back, and the filled table gives nothing new
        assertNull(manager.getContent(null, false, false));
        // The third logged request, from the call above, is also answered with 304.
        assertTrue(mServer.getRequestLog().get(2).endsWith(" 304"));
    }

    @Test
    public void offlineSeedsAnEmptyTableFromTheBundledContent() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is gone before the manager is built, so no request is ever attempted.
        shadowOf(cm).setActiveNetworkInfo(null);
        ContentManager manager = manager(false);
        ArrayList<ContentValues> rows = manager.getContent(null, true, false);
        // The bundled content has i4 in place of i5.
        assertEquals("[f1, f2, i1, i2, i3, i4]", guids(rows).toString());
        keep(manager, rows, 0);

        // Once the table holds rows, the bundle seeds nothing more and the server still logs no
        // request.
        assertNull(manager.getContent(null, true, false));
        assertTrue(mServer.getRequestLog().isEmpty());
    }

    @Test
    public void anUnchangedDownloadKeepsTheStoredRootAndItsFoldersShow() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        // The Library is served as module 2001 with remote hosting; leaving it and coming back
        // makes the second load revalidate.
        serveLibrary("2001", "{\"remoteHosted\":true}");
        openTab(activity, 1, FlexModule.class);
        openTab(activity, 3, SettingsModule.class);
        openTab(activity, 1, FlexModule.class);
        waitUntil(() -> content(activity) instanceof ListFragment && content(activity).getView() != null);
        // Two top-level folders show after the 304, so the root id kept from the first load still
        // finds them.
        assertEquals(2, ((ListFragment) content(activity)).getListAdapter().getCount());
        // At least one content request was answered with 304.
        assertTrue(mServer.getRequestLog().stream().anyMatch(r -> r.startsWith("GET /content/") && r.endsWith(" 304")));
    }

    @Test
    public void bundledContentInPlaceOfAFailedDownloadLeavesTheDownloadDue() throws Exception
    {
        startActivity();
        // the home screen's carousel loads the Library; nothing answers at its bundled config's
        // server, so its content comes from the bundle, and its config's last update isn't kept
        waitUntil(() -> FlexModulesTable.getInstance(mContext).getRootNodeId("MBOID", new String[] { MBOID }) != null);
        // Because the bundle stood in for the download, ServerLastContentUpdate stays 0, so the
        // next load will try to download again.
        assertEquals(Long.valueOf(0), FlexModulesTable.getInstance(mContext)
                .getContentValuesByColumn("MBOID", new String[] { MBOID }, null).get(0).getAsLong("ServerLastContentUpdate"));
    }

    @Test
    public void newContentReplacesTheRowsWithItsIdsAndKeepsTheOthersWhereTheConfigClearsNone() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        serveLibrary("2001", "{\"remoteHosted\":true,\"hasMark\":1}");
        openTab(activity, 1, FlexModule.class);
        // The served file is changed after the first load: one title is renamed, and item i5 is
        // cut out with a lazy, dot-matches-newline regex that stops at its first closing tag.
        Path content = mDataDir.resolve("files/content_1002.xml");
        Files.write(content, new String(Files.readAllBytes(content), "UTF-8").replace("Spring fair", "Summer fair")
                .replaceAll("(?s)<item guid=\"i5\".*?</item>", "").getBytes("UTF-8"));
        openTab(activity, 3, SettingsModule.class);
        openTab(activity, 1, FlexModule.class);
        List<String> titles = new ArrayList<>();
        for (ContentValues item : new FlexModuleDataTable(mContext, "2001").getItems())
        {
            titles.add(item.getAsString("title"));
        }
        // Four items remain: the renamed item is replaced in place, and the item missing from the
        // new content is still there.
        assertEquals("[Field guide, City walks, Summer fair, Night market]", titles.toString());
    }

    /** The token that the app keeps after a sign-in. */
    private static void saveToken(Context context, String token)
    {
        // The Token is built with an empty secret and a raw response holding the same
        // access_token.
        AuthenticationManager.saveOAuthToken(context, new Token(token, "", "{\"access_token\":\"" + token + "\"}"));
    }
}
