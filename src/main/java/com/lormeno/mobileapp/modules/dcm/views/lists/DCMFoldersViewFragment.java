/*
 * Sets up a folder list fragment over the flex-module data table for one mboId. newInstance puts
 * the mboId, plus the parent node id when it is a valid string, into the fragment arguments.
 * onAttach makes the FlexModule in the module layout the folder-view listener. onCreate builds the
 * data table and, when mParentId is still not valid, looks up the root node id for the mboId.
 */
package com.lormeno.mobileapp.modules.dcm.views.lists;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class DCMFoldersViewFragment extends FoldersListFragmentBase {

	public static DCMFoldersViewFragment newInstance(String mboId, String nodeId) {
		DebugLog.method(Log.VERBOSE, mboId, nodeId);		

		DCMFoldersViewFragment instance = new DCMFoldersViewFragment();

		Bundle args = new Bundle();

		args.putString(SmartFragmentBase.KEY_MBOID, mboId);

		// An empty or invalid node id is left out of the arguments instead of being stored.
		if(AppUtility.isValidString(nodeId)) {
			args.putString("key_parentId", nodeId);
		}

		instance.setArguments(args);

		return instance;		
	}

	@Override
	public void onAttach(Context activity) {
		DebugLog.method(Log.VERBOSE, activity);
		super.onAttach(activity);

		// The listener is only replaced when the fragment in the module layout is a FlexModule;
		// otherwise mFoldersViewListener keeps its current value.
		if(mSmartActivity != null && mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof FlexModule) {
			FlexModule flexModule = (FlexModule)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);

			if(flexModule != null) {
				mFoldersViewListener = flexModule;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.method(Log.VERBOSE, savedInstanceState);
		super.onCreate(savedInstanceState);		

		//Get the database table
		mDataTable = new FlexModuleDataTable(mSmartActivity, mMboId);

		if(!AppUtility.isValidString(mParentId)) {
			// Without a parent id the list falls back to the root node of this mboId.
			mParentId = FlexModulesTable.getInstance(mSmartActivity).getRootNodeId("MBOID", new String[] { mMboId });
		}

		DebugLog.d(mParentId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.method(Log.VERBOSE, savedInstanceState);
		super.onActivityCreated(savedInstanceState);		

		// A transparent cache color hint lets the list's background show through while it scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}	
}
