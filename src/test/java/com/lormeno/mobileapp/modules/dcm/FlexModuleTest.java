/*
 * UI tests of FlexModule in the running activity, covering folder lists, item detail with bookmark
 * and share, class buttons, the overlay image's touch gestures, list subtitles and the home
 * carousel. The helpers read the on-screen ListFragment's adapter items as maps keyed by "title",
 * tap rows by position, and open the Library as tab 1. Every test except the angle test first sets
 * mActivity through openLibrary or startActivity, and the helpers rely on it. The angle test calls
 * TouchVector.getSignedAngleBetween directly.
 */
package com.lormeno.mobileapp.modules.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.carousel.CarouselModule;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayImageFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate.TouchVector;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate.ZoomableRotateView;
import com.lormeno.mobileapp.modules.settings.SettingsFragment;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.ui.views.CustomButtonComponent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 21 to 24, and 4 in the content module: the content module, its options menu, its classes menu, the overlay image, the carousel. */
public class FlexModuleTest extends AppTestBase
{
    /**
     * Set at the start of each test that needs the activity; the helpers read it.
     */
    private SmartModuleActivity mActivity;

    /** The titles that the folders list on screen shows, once it shows. */
    private List<String> titles() throws Exception
    {
        waitUntil(() -> content(mActivity) instanceof ListFragment && content(mActivity).getView() != null);
        return shownTitles();
    }

    /** The titles that the folders list on screen shows; none where there is no list. */
    private List<String> shownTitles()
    {
        List<String> titles = new ArrayList<>();
        // Returns an empty list while no list is shown, so it can be polled safely in waitUntil
        // during screen changes.
        if (!(content(mActivity) instanceof ListFragment) || content(mActivity).getView() == null)
        {
            return titles;
        }
        for (int i = 0; i < ((ListFragment) content(mActivity)).getListAdapter().getCount(); i++)
        {
            // Each adapter item is a map, and its "title" value is the shown title.
            titles.add(((Map<?, ?>) ((ListFragment) content(mActivity)).getListAdapter().getItem(i)).get("title").toString());
        }
        return titles;
    }

    /**
     * Clicks with a null view, passing the row as both position and id.
     */
    private void tap(int row)
    {
        ((ListFragment) content(mActivity)).getListView().performItemClick(null, row, row);
    }

    private void openLibrary() throws Exception
    {
        mActivity = startActivity();
        openTab(mActivity, 1, FlexModule.class);
    }

    private List<CustomButtonComponent> classButtons()
    {
        // The buttons sit two levels down in the classes menu: its first child, then that child's
        // first child. Any other nesting breaks the casts.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.view_classes_menu)).getChildAt(0)).getChildAt(0);
        List<CustomButtonComponent> buttons = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++)
        {
            buttons.add((CustomButtonComponent) row.getChildAt(i));
        }
        return buttons;
    }

    @Test
    public void foldersOpenTheirChildrenAndAnItemItsDetailWhichTheMenuBookmarksAndShares() throws Exception
    {
        openLibrary();
        // The Library's root shows two folders.
        assertEquals("[Guides, Events]", titles().toString());
        tap(0);
        waitUntil(() -> shownTitles().contains("Field guide"));
        assertEquals("[Field guide, City walks]", titles().toString());
        tap(0);
        waitUntil(() -> content(mActivity) instanceof SmartDetailViewFragment && content(mActivity).getView() != null);
        assertEquals("Field guide", mActivity.getSmartToolbar().getToolbar().getTitle().toString());

        Menu menu = mActivity.getSmartToolbar().getToolbar().getMenu();
        menu.performIdentifierAction(R.id.options_menu_item_bookmark, 0);
        // The bookmark is kept under module 1002 and item i1.
        assertTrue(new SmartBookmarks(mActivity).isBookmarked("1002", "i1"));
        menu.performIdentifierAction(R.id.options_menu_item_share, 0);
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        // The chooser's EXTRA_INTENT carries the item's title as its text.
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Field guide", share.getStringExtra(Intent.EXTRA_TEXT));

        mActivity.onBackPressed();
        // Back returns to the folder list, whose toolbar title is the module's, Library.
        waitUntil(() -> "Library".equals(mActivity.getSmartToolbar().getToolbar().getTitle().toString()));
        assertEquals("[Field guide, City walks]", titles().toString());
        // back at the list, no item is selected
        assertFalse(menu.findItem(R.id.options_menu_item_bookmark).isVisible() || menu.findItem(R.id.options_menu_item_share).isVisible());

        // an item's settings, from the options menu, keep their own title
        tap(0);
        waitUntil(() -> content(mActivity) instanceof SmartDetailViewFragment && content(mActivity).getView() != null);
        // Global settings are opened while an item's detail is showing.
        menu.performIdentifierAction(R.id.options_menu_item_global_settings, 0);
        waitUntil(() -> module(mActivity) instanceof SettingsModule && content(mActivity) instanceof SettingsFragment);
        assertEquals("Settings", mActivity.getSmartToolbar().getToolbar().getTitle().toString());
    }

    @Test
    public void anItemsClassesShowAsButtonsTheFirstSelectedUntilItIsLeft() throws Exception
    {
        openLibrary();
        titles();
        tap(0);
        waitUntil(() -> shownTitles().contains("Field guide"));
        tap(0);
        waitUntil(() -> content(mActivity) instanceof SmartDetailViewFragment);
        // The classes menu shows on an item's detail.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.view_classes_menu).getVisibility());
        List<CustomButtonComponent> buttons = classButtons();
        assertEquals("Outdoor", buttons.get(0).getData());
        assertEquals("Beginner", buttons.get(1).getData());
        // The first class is selected by default.
        assertTrue(buttons.get(0).isSelected() && !buttons.get(1).isSelected());
        buttons.get(1).performClick();
        // Clicking the second button moves the selection, so only one is ever selected.
        assertTrue(!buttons.get(0).isSelected() && buttons.get(1).isSelected());

        mActivity.onBackPressed();
        waitUntil(() -> mActivity.findViewById(R.id.view_classes_menu).getVisibility() == View.GONE);
        // Leaving the detail hides the menu and removes its buttons.
        assertEquals(0, ((ViewGroup) mActivity.findViewById(R.id.view_classes_menu)).getChildCount());
    }

    private static void touch(View view, int action, float... xy)
    {
        // The varargs are x,y pairs, so xy.length / 2 pointers; an odd last value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids 0 to n-1 keep each pointer's identity across events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant. The zeros after the coords are meta and button
        // state, then come x and y precision of 1, and zeros for device, edge flags, source and
        // flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOverlayImageShowsCachedAndOneFingerPansTwoZoomAndTurnIt() throws Exception
    {
        openLibrary();
        titles();
        tap(0);
        waitUntil(() -> shownTitles().contains("Field guide"));
        tap(1);
        // Row 1 in Guides, City walks, opens an overlay image; the wait ends only once the view
        // has been laid out with a width.
        waitUntil(() -> content(mActivity) instanceof OverlayImageFragment && content(mActivity).getView().getWidth() > 0);
        // The downloaded image lands as the only file in the overlay cache folder.
        waitUntil(() -> OverlayImageFragment.getCacheDir(mActivity).list().length == 1);
        ZoomableRotateView image = (ZoomableRotateView) content(mActivity).getView();
        // drawn once, as the screen does: the image is put in the middle
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        // The position after the first draw has centred the image is the base for every expected
        // value below.
        float x = image.getPositionX();
        float y = image.getPositionY();

        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves from (100,100) to (130,80), so the image pans by +30 and -20.
        touch(image, MotionEvent.ACTION_MOVE, 130, 80);
        assertEquals(x + 30, image.getPositionX(), 0.001);
        assertEquals(y - 20, image.getPositionY(), 0.001);

        // the second finger 100 px to the right, then 150 px below: zoomed 1.5 times, turned a
        // quarter clockwise
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 80, 230, 80);
        touch(image, MotionEvent.ACTION_MOVE, 130, 80, 130, 230);
        assertEquals(1.5f, image.getScale(), 0.001);
        assertEquals(Math.PI / 2, image.getAngle(), 0.001);
        // The first finger stayed at (130,80), so x is unchanged by the zoom and turn.
        assertEquals(x + 30, image.getPositionX(), 0.001);

        // a finger lifts: the other goes on from where it is, without a jump
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 80, 130, 230);
        touch(image, MotionEvent.ACTION_MOVE, 140, 80);
        // Moving the remaining finger from 130 to 140 adds exactly 10 to x, so lifting the other
        // finger caused no jump.
        assertEquals(x + 40, image.getPositionX(), 0.001);
    }

    @Test
    public void aTurnAcrossTheLeftIsTheShortWayRound()
    {
        // from 170 degrees to -170 degrees is 20 degrees clockwise, not 340 the other way
        TouchVector from = new TouchVector((float) Math.cos(Math.toRadians(170)), (float) Math.sin(Math.toRadians(170)));
        TouchVector to = new TouchVector((float) Math.cos(Math.toRadians(-170)), (float) Math.sin(Math.toRadians(-170)));
        // Going from "from" to "to" gives +20 degrees, and the reverse gives -20, so the sign
        // follows the direction.
        assertEquals(Math.toRadians(20), TouchVector.getSignedAngleBetween(from, to), 0.0001);
        assertEquals(Math.toRadians(-20), TouchVector.getSignedAngleBetween(to, from), 0.0001);
    }

    @Test
    public void aFoldersListShowsAnItemsDescriptionUnderItsTitle() throws Exception
    {
        openLibrary();
        titles();
        // Row 1 at the root is the Events folder.
        tap(1);
        waitUntil(() -> shownTitles().contains("Spring fair"));
        // Building row 0's view with a null convertView; android.R.id.text2 holds the subtitle
        // under the title.
        TextView subtitle = (TextView) ((ListFragment) content(mActivity)).getListAdapter()
                .getView(0, null, ((ListFragment) content(mActivity)).getListView()).findViewById(android.R.id.text2);
        assertTrue(subtitle.getText().toString().startsWith("Music, food and crafts"));
    }

    @Test
    public void theHomeCarouselShowsItsModulesFirstItemAndSwipesToTheNext() throws Exception
    {
        mActivity = startActivity();
        // Polls until the carousel has a view and an adapter.
        waitUntil(() -> carousel() != null && carousel().getAdapter() != null);
        assertEquals(0, carousel().getCurrentItem());
        // The first page's first child shows the first item's title.
        assertEquals("Field guide", ((TextView) ((ViewGroup) carousel().getChildAt(0)).getChildAt(0)).getText().toString());
        carousel().beginFakeDrag();
        // A fake drag of half the width to the left is enough to settle on page 1.
        carousel().fakeDragBy(-carousel().getWidth() / 2f);
        carousel().endFakeDrag();
        waitUntil(() -> carousel().getCurrentItem() == 1);
    }

    private ViewPager carousel()
    {
        // Scans the current fragments for a CarouselModule that has a view; it returns null
        // otherwise, so it can be polled.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof CarouselModule && fragment.getView() != null)
            {
                return (ViewPager) fragment.getView();
            }
        }
        return null;
    }
}
