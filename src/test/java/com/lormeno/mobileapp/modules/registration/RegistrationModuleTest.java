/*
 * Robolectric tests that load the registration module through ModuleLoader in a
 * SmartModuleActivity and drive it through the toolbar menu and the form's text views. The texts
 * helper assumes a fixed layout: the fragment's root holds a canvas first, and the canvas holds
 * one row group per field with the field at child index 1. The first test submits a form, checks
 * that one row is stored in the ListDataTable "1004", reads it back in the shown view and reopens
 * it for editing. The second cancels a new registration.
 */
package com.lormeno.mobileapp.modules.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 7, and job 8's instructional view of a module: registering, seeing and editing it. */
public class RegistrationModuleTest extends AppTestBase
{
    /** The canvas's text views, in order. */
    private static ArrayList<TextView> texts(Fragment fragment)
    {
        ArrayList<TextView> texts = new ArrayList<>();
        // The canvas is the first child of the fragment's root view, and each of its children is a
        // row group. A row with fewer than two children, or with a non-TextView at index 1, makes
        // the loop throw and fails the test.
        android.view.ViewGroup canvas = (android.view.ViewGroup) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        for (int i = 0; i < canvas.getChildCount(); i++)
        {
            texts.add((TextView) ((android.view.ViewGroup) canvas.getChildAt(i)).getChildAt(1));
        }
        return texts;
    }

    private static Menu menu(SmartModuleActivity activity)
    {
        return activity.getSmartToolbar().getToolbar().getMenu();
    }

    @Test
    public void aNewRegistrationIsSubmittedShownAndEdited() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        // Loading is not immediate, so the test polls with waitUntil until the content is the
        // registration form before touching it.
        new ModuleLoader(activity).start("registration", false, true, 0);
        waitUntil(() -> content(activity) instanceof RegistrationFragment);
        // the module's instructional view shows over it
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InstructionalView.TAG));

        ArrayList<TextView> form = texts(content(activity));
        assertTrue(form.get(0) instanceof EditText);
        assertEquals("Name", form.get(0).getHint().toString());
        form.get(0).setText("Ada Lovelace");
        // Only the name is filled here, so the submit is refused and the toast is the only sign of
        // it.
        menu(activity).performIdentifierAction(R.id.options_menu_item_reg_submit, 0);
        assertEquals(mContext.getString(R.string.Please_fill_all_fields), ShadowToast.getTextOfLatestToast());

        form.get(1).setText("ada@example.com");
        // After the second field is filled, the test waits for the submit item to report enabled
        // before pressing it.
        waitUntil(() -> menu(activity).findItem(R.id.options_menu_item_reg_submit).isEnabled());
        menu(activity).performIdentifierAction(R.id.options_menu_item_reg_submit, 0);
        // A successful submit replaces the form, so the wait ends on any content that is present
        // and is no longer a RegistrationFragment.
        waitUntil(() -> content(activity) != null && !(content(activity) instanceof RegistrationFragment));
        // Passing all nulls reads every row of table "1004", so a count of exactly 1 shows that
        // the submit stored one row and not a duplicate.
        ArrayList<ContentValues> saved = new ListDataTable(mContext, "1004").getContentValues(null, null, null, null);
        assertEquals(1, saved.size());
        assertEquals("Ada Lovelace", texts(content(activity)).get(0).getText().toString());

        // Edit brings the form back filled from the saved row, so field 1 holds the address that
        // was entered above.
        menu(activity).performIdentifierAction(R.id.options_menu_item_reg_edit, 0);
        waitUntil(() -> content(activity) instanceof RegistrationFragment);
        assertEquals("ada@example.com", texts(content(activity)).get(1).getText().toString());
    }

    @Test
    public void cancellingANewRegistrationLeaves() throws Exception
    {
        SmartModuleActivity activity = startActivity();
        new ModuleLoader(activity).start("registration", false, true, 0);
        waitUntil(() -> content(activity) instanceof RegistrationFragment);
        menu(activity).performIdentifierAction(R.id.options_menu_item_reg_cancel, 0);
        // Cancelling a registration that was never saved finishes the whole activity, so there is
        // no other screen to check.
        assertTrue(activity.isFinishing());
    }
}
