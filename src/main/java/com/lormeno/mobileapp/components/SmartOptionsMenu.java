/*
 * Keeps an ordered list of menu item descriptions and copies it into an Android Menu when asked.
 * The list starts with the four standard items; a module calls clearMenu and then
 * appendItemToOptionsMenu to put its own in their place. addItemsToMenu must run after those
 * changes for them to show. The show methods then hide or show single items that addItemsToMenu
 * already put in the menu.
 */
package com.lormeno.mobileapp.components;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of a module's options menu: bookmark, share, alert preferences and settings, unless a
 * module puts its own in their place.
 */
public class SmartOptionsMenu
{
    /**
     * These items are static and shared, so a setShowAsAction call on one holds for every menu
     * that lists it.
     */
    public static final SmartOptionsMenuItem Bookmark = new SmartOptionsMenuItem(R.id.options_menu_item_bookmark,
            R.string.options_menu_item_AddBookmark, R.drawable.ic_bookmark_add, false);
    public static final SmartOptionsMenuItem Share = new SmartOptionsMenuItem(R.id.options_menu_item_share,
            R.string.options_menu_item_Share, 0, false);
    public static final SmartOptionsMenuItem AlertPrefs = new SmartOptionsMenuItem(R.id.options_menu_item_alert_prefs,
            R.string.options_menu_item_AlertPrefs, 0, false);
    public static final SmartOptionsMenuItem GlobalSettings = new SmartOptionsMenuItem(
            R.id.options_menu_item_global_settings, R.string.options_menu_item_Settings, 0, false);
    // a registration's items
    public static final SmartOptionsMenuItem Checkmark = new SmartOptionsMenuItem(R.id.options_menu_item_reg_submit,
            R.string.options_menu_item_Submit, 0, false);
    public static final SmartOptionsMenuItem EditItem = new SmartOptionsMenuItem(R.id.options_menu_item_reg_edit,
            R.string.options_menu_item_Edit, 0, false);
    public static final SmartOptionsMenuItem Remove = new SmartOptionsMenuItem(R.id.options_menu_item_reg_cancel,
            R.string.Cancel, 0, false);

    private final Context mContext;
    /**
     * A mutable copy is needed because the fixed-size list from Arrays.asList would make clear and
     * add throw.
     */
    private final List<SmartOptionsMenuItem> mItems = new ArrayList<>(Arrays.asList(Bookmark, Share, AlertPrefs,
            GlobalSettings));

    public SmartOptionsMenu(Context context)
    {
        mContext = context;
    }

    public void clearMenu()
    {
        mItems.clear();
    }

    public void appendItemToOptionsMenu(SmartOptionsMenuItem item)
    {
        mItems.add(item);
    }

    /**
     * Puts the items in the menu, in place of what it held; showAsAction as MenuItem takes it, for
     * the items that don't ask for the action bar themselves.
     */
    public void addItemsToMenu(Menu menu, int showAsAction)
    {
        // Clearing first keeps a second call from adding each item twice.
        menu.clear();
        for (int i = 0; i < mItems.size(); i++)
        {
            SmartOptionsMenuItem item = mItems.get(i);
            // The list index is the order, so items show in the order they were appended.
            MenuItem menuItem = menu.add(Menu.NONE, item.getItemId(), i, mContext.getString(item.getTitleRes()));
            if (item.getIconRes() != 0)
            {
                menuItem.setIcon(item.getIconRes());
            }
            // An item's own flag wins. With showAsAction set to SHOW_AS_ACTION_NEVER, an item
            // whose flag is set still shows in the bar where there is room, and the rest go to the
            // overflow.
            menuItem.setShowAsAction(item.getShowAsAction() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : showAsAction);
        }
    }

    public boolean isAllowBookmarkItem()
    {
        // SmartOptionsMenuItem does not override equals, so only the Bookmark instance itself
        // counts, not another item with the same id.
        return mItems.contains(Bookmark);
    }

    public void showBookmarkMenuItem(Menu menu, boolean show)
    {
        showItem(menu, R.id.options_menu_item_bookmark, show);
    }

    public void showSharableMenuItem(Menu menu, boolean show)
    {
        showItem(menu, R.id.options_menu_item_share, show);
    }

    public void showAlertsMenuItem(Menu menu, boolean show)
    {
        showItem(menu, R.id.options_menu_item_alert_prefs, show);
    }

    private static void showItem(Menu menu, int itemId, boolean show)
    {
        MenuItem item = menu.findItem(itemId);
        // An item the list didn't hold, such as the bookmark after clearMenu, is not in the menu,
        // and the call then does nothing.
        if (item != null)
        {
            item.setVisible(show);
        }
    }
}
