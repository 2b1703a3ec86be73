/*
 * Checks the lookups of the app config kept in preferences. A module is found by its mboId, by its
 * id or by its data type, a page by its id, and a tab through the tab array. A lookup given a key
 * of the wrong kind, or an empty id, returns null.
 */
package com.lormeno.mobileapp.preferences;

import com.lormeno.mobileapp.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/** The saved app config's lookups. */
public class AppConfigDataPrefsTest extends AppTestBase
{
    private AppConfigDataPrefs mPrefs;

    @Before
    public void getPrefs()
    {
        // Runs before each test, so every test reads the preferences that belong to mContext.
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
        // These are the same strings with their kinds swapped. "library" is an id and not an
        // mboId, and "1002" is an mboId and not an id, so each lookup matches only its own field.
        assertNull(mPrefs.getModuleConfigDataFromPrefs("library"));
        assertNull(mPrefs.getModuleConfigDataFromPrefsById("1002"));
        assertNull(mPrefs.getAppPageConfigDataFromPrefsById(""));
    }
}
