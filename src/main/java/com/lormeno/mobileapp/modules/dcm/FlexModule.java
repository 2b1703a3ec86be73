/*
 * Shows a content module's lists and the detail of the item picked in them, all in the activity's
 * view_content container. onCreateView puts in the root list, and each pick on a list arrives here
 * through the FoldersViewListener hooks. A folder pick replaces the list with its children. An
 * item pick records the item's guid, shows its detail, may build its classes menu, and turns
 * sharing on. When a list shows again, onFolderShown clears the guid and turns sharing off, so the
 * options menu matches what is on screen.
 */
package com.lormeno.mobileapp.modules.dcm;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartClassesMenu;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayImageFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMFoldersViewFragment;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.ui.canvas.CanvasHorizontalScrollView;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * The content module: its folders from the root node down. A folder opens the list of its
 * children; an item opens its detail (its overlay image, where it names one), becomes the item that
 * the options menu bookmarks and shares, and shows its classes menu where the module config has
 * one.
 */
public class FlexModule extends SmartListModuleBase implements FoldersListFragmentBase.FoldersViewListener
{
    private SmartClassesMenu mClassesMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFlexModule = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root list is passed false here, where the folder and item openings below pass true.
        inflateModuleFragment();
        return view;
    }

    /** The root node's folders. */
    @Override
    protected void inflateModuleFragment()
    {
        // A null parent id stands for the root node's rows.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                DCMFoldersViewFragment.newInstance(mSelectedMboId, null), false);
    }

    @Override
    public void onFolderSelected(ContentValues folder)
    {
        DebugLog.d(folder);
        // The picked folder's guid becomes the parent id of the new list, so each level lists the
        // children of the one before.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                DCMFoldersViewFragment.newInstance(mSelectedMboId, folder.getAsString("guid")), true);
    }

    @Override
    public void onItemSelected(ContentValues item)
    {
        DebugLog.d(item);
        // Stored before the detail and the classes menu are built, since both are given this guid.
        mSelectedItemGuid = item.getAsString("guid");
        String overlayImage = item.getAsString("overlayImage");
        // When isValidString accepts the overlay url, the overlay image shows; otherwise the
        // item's detail shows with its title.
        Fragment detail = AppUtility.isValidString(overlayImage) ? OverlayImageFragment.newInstance(overlayImage)
                : SmartDetailViewFragment.newInstance(mSelectedMboId, mSelectedItemGuid, item.getAsString("title"));
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, detail, true);

        // Each link of the config is checked, so a module with no classes menu config skips the
        // menu and still turns sharing on.
        if (mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.mClassesMenuConfigData != null)
        {
            // a tapped class becomes the selected one
            mClassesMenu = new SmartClassesMenu(mSmartActivity, mConfigJsonData, mSelectedMboId, mSelectedItemGuid,
                    v -> mClassesMenu.setInitialSelectedButton(((ViewInterface) v).getMetaData(CanvasHorizontalScrollView.KEY_ID)));
            mClassesMenu.buildClassesMenuView();
            // built only where the item has classifications
            if (mSmartActivity.findViewById(R.id.view_classes_menu).getVisibility() == View.VISIBLE)
            {
                mClassesMenu.setInitialSelectedButton();
            }
        }
        mSmartActivity.setShareableOnDetailView(true);
        // Rebuilds the options menu so that it reflects the share flag just set.
        mSmartActivity.invalidateOptionsMenu();
    }

    @Override
    public void onFolderShown()
    {
        // FoldersListFragmentBase.onResume calls this each time a list shows, the first time
        // included, so no guid stays selected from an earlier item.
        mSelectedItemGuid = null;
        mSmartActivity.setShareableOnDetailView(false);
        mSmartActivity.invalidateOptionsMenu();
    }
}
