/*
 * Robolectric tests of the settings screens. The preference sections shown follow the app config
 * JSON held by AppConfigDataPrefs, so some tests rewrite that JSON and then open the settings
 * again. openSettings loads a fresh SettingsFragment through ModuleLoader, findText searches a
 * view tree depth-first for a shown text, and click finds a preference by key in the fragment's
 * ListView and clicks its row. The Gimbal tests check the enable checkbox against
 * Gimbal.isStarted, the optional opt-in dialog, the version summary, and the toast shown when the
 * config turns Gimbal off.
 */
package com.lormeno.mobileapp.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gimbal.android.Gimbal;
import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the settings sections, and the Gimbal settings module. */
public class SettingsModuleTest extends AppTestBase
{
    private SettingsFragment openSettings(SmartModuleActivity activity) throws Exception
    {
        // a new one: a step back can bring an earlier one back first
        Fragment before = content(activity);
        new ModuleLoader(activity).start("settings", false, true, 0);
        // Comparing against before matters after popBackStackImmediate: an earlier
        // SettingsFragment restored from the back stack would also pass the instanceof check.
        waitUntil(() -> content(activity) instanceof SettingsFragment && content(activity) != before);
        return (SettingsFragment) content(activity);
    }

    /** The view under this one that shows the text, or null. */
    private static View findText(View view, String text)
    {
        // A matching TextView is returned before its own children are searched. The tree is walked
        // in pre-order, so the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        // The instanceof test in the loop condition means a view that is not a group skips the
        // loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Clicks the preference in the list, as the user would. */
    private static void click(SettingsFragment fragment, String key)
    {
        // The fragment's root view is cast to a ListView, and adapter items that are not
        // Preferences are passed over. The row is clicked by position, with no view and an id
        // equal to that position.
        ListView list = (ListView) fragment.getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey()))
            {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A key that is not listed, for example a section hidden by the config, fails the test
        // here rather than doing nothing.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsShowTheSectionsTheAppTurnsOn() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        SettingsFragment settings = openSettings(activity);
        assertNotNull(settings.findPreference("Registration Pref Key"));
        assertNotNull(settings.findPreference(mContext.getString(R.string.instruction_module_preference_key)));
        // The rss_refresh_on_start section is absent under the bundled config, and it appears only
        // once an RSS module is added below.
        assertNull(settings.findPreference("rss_refresh_on_start"));

        click(settings, mContext.getString(R.string.instruction_module_preference_key));
        waitUntil(() -> content(activity) instanceof InstructionalView);

        JSONObject config = new JSONObject(readBundled(mContext, "app_config.json", null));
        config.getJSONArray("modulesConfigData").put(new JSONObject().put("id", "news").put("mboId", "1006").put("dataType", "RSS"));
        // The assertions below expect that turning the fourth module entry (index 3) into a Survey
        // removes the registration section. So in the bundled config that entry must be the one
        // carrying registration.
        config.getJSONArray("modulesConfigData").getJSONObject(3).put("dataType", "Survey");
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        // This returns from the instructional view to the settings before opening a fresh one that
        // reads the saved config.
        activity.getSupportFragmentManager().popBackStackImmediate();
        SettingsFragment rss = openSettings(activity);
        assertNotNull(rss.findPreference("rss_refresh_on_start"));
        assertNull(rss.findPreference("Registration Pref Key"));
    }

    @Test
    public void registrationEntryOpensTheSavedRegistration() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        ContentValues registration = new ContentValues();
        registration.put("guid", "r1");
        registration.put("name", "Ada Lovelace");
        // With a stored row in table "1004", the registration entry opens the saved registration
        // in its detail view, as the REG_SHOW_DETAIL_VIEW assertion checks, rather than an empty
        // form.
        new ListDataTable(mContext, "1004").insert(registration);
        SettingsFragment settings = openSettings(activity);
        click(settings, "Registration Pref Key");
        waitUntil(() -> module(activity) instanceof RegistrationModule);
        assertEquals(RegistrationModule.REG_SHOW_DETAIL_VIEW, module(activity).getArguments().getString("key_shown_fragment_type"));
    }

    @Test
    public void gimbalSettingsOptInStopAndVersion() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        // the home screen's "Nearby places" button
        View button = findText(activity.findViewById(R.id.module_layout), "Nearby places");
        // The label itself has no click listener, so the loop climbs its parents until it reaches
        // the view that handles the tap.
        while (!button.hasOnClickListeners())
        {
            button = (View) button.getParent();
        }
        button.performClick();
        waitUntil(() -> module(activity) instanceof GimbalSettingsFragment);
        assertEquals("Nearby places", activity.getSmartToolbar().getToolbar().getTitle().toString());
        GimbalSettingsFragment gimbal = (GimbalSettingsFragment) module(activity);
        CheckBoxPreference active = (CheckBoxPreference) gimbal.findPreference(mContext.getString(R.string.gimbal_enable_preference_key));
        // The checkbox starts unchecked before anything is clicked.
        assertFalse(active.isChecked());
        assertEquals("4.01", gimbal.findPreference(mContext.getString(R.string.gimbal_version_key)).getSummary());

        // the app's custom opt-in message: left with back, then opting in
        click(gimbal, active.getKey());
        ((AlertDialog) ShadowDialog.getLatestDialog()).onBackPressed();
        // Idling the main looper runs the work posted by dismissing the dialog, so the unchecked
        // state is checked after it settles.
        ShadowLooper.idleMainLooper();
        assertFalse(active.isChecked());
        click(gimbal, active.getKey());
        AlertDialog optIn = (AlertDialog) ShadowDialog.getLatestDialog();
        optIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Opting in starts Gimbal asynchronously, so the test waits for isStarted before expecting
        // the box to be checked.
        waitUntil(Gimbal::isStarted);
        assertTrue(active.isChecked());

        // Unchecking stops Gimbal at once, with no dialog; both assertions hold right after the
        // click.
        click(gimbal, active.getKey());
        assertFalse(active.isChecked());
        assertFalse(Gimbal.isStarted());

        // without the custom opt-in, the box turns it on again
        JSONObject config = new JSONObject(readBundled(mContext, "app_config.json", null));
        // With optInUrl removed from gimbalConfig, clicking the box starts Gimbal directly and
        // checks it, without any dialog.
        config.getJSONObject("appFeaturesConfigData").getJSONObject("gimbalConfig").remove("optInUrl");
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        click(gimbal, active.getKey());
        assertTrue(active.isChecked());
        assertTrue(Gimbal.isStarted());
    }

    @Test
    public void gimbalSettingsSayWhereTheAppDoesNotUseGimbal() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        JSONObject config = new JSONObject(readBundled(mContext, "app_config.json", null));
        // With enabled set to false, the gimbal module still opens its settings fragment, and the
        // toast says that the app does not use it.
        config.getJSONObject("appFeaturesConfigData").getJSONObject("gimbalConfig").put("enabled", false);
        AppConfigDataPrefs.getInstance(mContext).saveAppConfigJsonToPrefs(config.toString());
        new ModuleLoader(activity).start("gimbal", false, true, 0);
        waitUntil(() -> module(activity) instanceof GimbalSettingsFragment);
        assertEquals(mContext.getString(R.string.gimbal_not_enabled_in_app), ShadowToast.getTextOfLatestToast());
    }
}
