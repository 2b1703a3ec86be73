package com.lormeno.mobileapp.modules.lists;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartClassesMenu;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The folders and items of a content module under a parent (mParentId), a row each: a folder shows
 * its title over the word for a folder, an item its title over its description. A click goes to
 * the listener, which opens the folder or the item.
 */
public class FoldersListFragmentBase extends ListFragmentBase
{
    /** Opens what the user picks in a folders list. */
    public interface FoldersViewListener
    {
        void onFolderSelected(ContentValues folder);

        void onItemSelected(ContentValues item);

        /** The list shows again (back from an item): no item is selected. */
        void onFolderShown();
    }

    protected FoldersViewListener mFoldersViewListener;
    protected FlexModuleDataTable mDataTable;
    protected String mMboId;
    protected String mParentId;
    private ArrayList<ContentValues> mRows;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMboId = getArguments().getString(SmartFragmentBase.KEY_MBOID);
        mParentId = getArguments().getString("key_parentId");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mRows = mDataTable.getRowsUnderParent(mParentId);
        DebugLog.d("parent=" + mParentId, "rows=" + mRows.size());
        List<Map<String, String>> texts = new ArrayList<>();
        for (ContentValues row : mRows)
        {
            Map<String, String> text = new HashMap<>();
            text.put("title", row.getAsString("title"));
            text.put("subtitle", isFolder(row) ? getString(R.string.folder) : row.getAsString("description"));
            texts.add(text);
        }
        setListAdapter(new SimpleAdapter(getActivity(), texts, android.R.layout.simple_list_item_2,
                new String[] { "title", "subtitle" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // back from an item: its classes menu goes, and it is no longer the selected one
        SmartClassesMenu.clearLayout(getActivity());
        if (mFoldersViewListener != null)
        {
            mFoldersViewListener.onFolderShown();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        ContentValues row = mRows.get(position);
        if (mFoldersViewListener == null)
        {
            return;
        }
        if (isFolder(row))
        {
            mFoldersViewListener.onFolderSelected(row);
        } else
        {
            mFoldersViewListener.onItemSelected(row);
        }
    }

    private static boolean isFolder(ContentValues row)
    {
        return "1".equals(row.getAsString("isFolder"));
    }
}
