/*
 * A base fragment that sets up shared behaviour for every app module: the toolbar, bottom
 * navigation, flyout drawer, options menu, bookmarks, deep links, instructional screens and
 * analytics. onAttach builds the menu and bookmark helpers, and the menu callbacks depend on them.
 * onCreate copies the module's JSON config into shared preferences and prepares the activity's
 * chrome. onStart applies orientation and the title. onResume handles pending deep links and
 * instructional fragments, then records this module as current in the LaunchedModules singleton.
 * The current module's id and launch origin are written to the saved state and read back in
 * onViewStateRestored.
 */
package com.lormeno.mobileapp.modules;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.DeeplinkHandler;
import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartClassesMenu;
import com.lormeno.mobileapp.components.SmartFlyoutMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.components.ui_widgets.SmartBottomNavView;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.instructions.InstructionalModule;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.services.AnalyticsTrackService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.instructional.InstructionalView;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import java.util.ArrayList;

public class SmartModuleBase extends SmartFragmentBase
{
	/**
	 * Created in onAttach; onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected all
	 * dereference it, so they rely on onAttach having run first.
	 */
	protected SmartOptionsMenu mSmartOptionsMenu;
	protected SmartBookmarks mSmartBookmarks;
	protected LocationManager mLocationManager;
	protected CurrentModule mCurrentModule;
	/**
	 * When true, onResume skips the deep-link guid relaunch; it is also passed to the alert
	 * preferences dialog.
	 */
	protected boolean mFlexModule;
	/**
	 * When true, onResume does not start Gimbal even on the default landing module.
	 */
	protected boolean mLaunchingActivity;
	protected String mShownFragmentType;
	/**
	 * Read from the "laucnhed_from_udf" argument in onCreate; when true,
	 * setToolbarBottomNavViewVisibility hides the bottom navigation.
	 */
	private boolean mFromUDF;

	public void setShownFragmentType(String type)
	{
		mShownFragmentType = type;
	}
	public CurrentModule getCurrentModule()
	{
		return mCurrentModule;
	}

	/**
	 * Asks constructModuleContainer for a fragment built from the mbo id and item guid, then hands
	 * it to the activity. The base constructModuleContainer returns null, so here this only logs
	 * unless a subclass overrides it.
	 */
	protected void relaunchModuleContainer(String id, String guid, boolean showAnimation)
	{
		FragmentBase currentFragment = constructModuleContainer(id, guid);
		if (currentFragment != null)
		{
			mSmartActivity.launchModuleContainer(currentFragment, showAnimation);
		}
		else
		{
			DebugLog.d("Construct module failed.");
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Both helpers are bound to mSmartActivity. LocationManager is initialized before
		// getInstance is read, so the instance exists when it is stored.
		mSmartOptionsMenu = new SmartOptionsMenu(mSmartActivity);
		mSmartBookmarks = new SmartBookmarks(mSmartActivity);
		LocationManager.initialize(mSmartActivity);
		mLocationManager = LocationManager.getInstance();
	}

	/**
	 * Empty hook with no caller in this class.
	 */
	protected void inflateModuleFragment()
	{
		// Subclasses will be inflating the views in here.
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this flag Android would not deliver the options-menu callbacks below to this
		// fragment.
		setHasOptionsMenu(true);

		Bundle b = getArguments();
		if (b != null)
		{
			// A missing key gives false, so the bottom navigation stays under the superclass's
			// control.
			mFromUDF = b.getBoolean("laucnhed_from_udf", false);
		}

		// The config is copied to preferences only when an mbo id is selected. A missing table or
		// row leaves the preferences untouched.
		if (mSelectedMboId != null)
		{
			ConfigJsonModulesTable configJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
			if (configJsonModulesTable != null)
			{
				final ModuleConfigJsonData moduleConfigJsonData = configJsonModulesTable.queryConfigJsonModuleDataByMboId(mSelectedMboId);
				if (moduleConfigJsonData != null)
				{
					moduleConfigJsonData.saveConfigDataToSharedPrefs(mSmartActivity);
				}
			}
		}

		if (DebugLog.isInDebugMode())
		{
			DebugLog.d("mGeneralConfigJsonData", mGeneralConfigJsonData);
			DebugLog.d("mModuleConfigXmlData", mModuleConfigData);
			DebugLog.d("mModuleConfigJO", mModuleConfigJO);
			DebugLog.d("id=" + mModuleConfigData.id);
		}

		if (mSmartToolbar != null)
		{
			mSmartToolbar.configToolbar(mModuleConfigData);
		}

		if (mSmartBottomNav != null)
		{
			mSmartBottomNav.configBottomNavView();
		}

		// Clear past classes menu list
		SmartClassesMenu.clearLayout(mSmartActivity);

		// Each module reset both activity flags to false when it is created.
		mSmartActivity.setIsUserAuthModule(false);
		mSmartActivity.setIsUDF(false);

		//Enable the flyout menu.
		SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
		// The drawer is enabled only when the activity has a flyout menu.
		if(flyoutMenu != null)
		{
			flyoutMenu.enableDrawer();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Orientation is reapplied on every start, so it follows the stored auto-rotate
		// preference.
		setRotateScreenSupport();

		setToolbarBottomNavViewVisibility(mModuleConfigData.id);

		String displayNameInTB = mModuleConfigData.displayName;
		// The title is set only when the toolbar exists and is visible, with
		// SmartToolbar.MAX_TITLE_SIZE passed as the size limit.
		if (mSmartToolbar != null && mSmartToolbar.isShown())
		{
			mSmartToolbar.setToolbarTitle(SmartToolbar.MAX_TITLE_SIZE, displayNameInTB);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The id and origin are saved only when a current module exists; onViewStateRestored reads
		// the same two keys.
		if (mCurrentModule != null)
		{
			outState.putString("key_current_module_id", mCurrentModule.getModuleId());
			outState.putInt(ModuleLoader.KEY_CURRENT_MODULE_FROM, mCurrentModule.getLaunchedFrom());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		// savedInstanceState is null when the view is recreated without saved state
		if (mCurrentModule != null && savedInstanceState != null)
		{
			// The restored values overwrite the existing record. onResume may still replace
			// mCurrentModule with LaunchedModules' record.
			mCurrentModule.setModuleId(savedInstanceState.getString("key_current_module_id"));
			mCurrentModule.setLaunchedFrom(savedInstanceState.getInt(ModuleLoader.KEY_CURRENT_MODULE_FROM));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setBackground();

		// Example: arguments with key_is_deeplink_guid=true and a non-empty guid on a non-flex
		// module relaunch that item with animation. The guid is then cleared so a later resume
		// does not relaunch it again.
		boolean launchingFromDeeplink = isLaunchingDeeplinkGuid();
		DebugLog.d("mSelectedMboId=" + mSelectedMboId, "mSelectedItemGuid=" + mSelectedItemGuid,
				"launchingDeeplinkGuid=" + launchingFromDeeplink, "mFlexModule=" + mFlexModule);

		// launch deep link guid if not a flex module
		if (!mFlexModule && !TextUtils.isEmpty(mSelectedItemGuid) && launchingFromDeeplink)
		{
			relaunchModuleContainer(mSelectedMboId, mSelectedItemGuid, true);
			mSelectedItemGuid = null;
		}
		// The attached URI is removed from the arguments after handling, so it is acted on at most
		// once per argument bundle.
		tryLaunchAttachedDeeplink();

		// if there's an instructional view defined and fragment isn't already created
		if (mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.instructionalViewData != null)
		{
			// create instructional view if it doesn't already exist.
			if (getActivity().getSupportFragmentManager().findFragmentByTag("InstructionalFragment") == null)
			{
				InstructionalView instructionalView = InstructionalView.newInstance(mSelectedMboId);
				mSmartActivity.launchInstructionalFragment(instructionalView, mSelectedMboId, false);
			}
		}

		String defaultModuleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
		DebugLog.d("defaultModuleId=" + defaultModuleId);
		// These steps run only on the default landing module. Gimbal starts unless an activity
		// launch is in progress or Gimbal is disabled, and InstructionalModule.newInstance may
		// return null.
		if (defaultModuleId != null && defaultModuleId.equals(mModuleConfigData.id))
		{
			if (!mLaunchingActivity && GimbalUtils.isGimbalEnabledInApp())
			{
				mSmartActivity.startGimbal();
			}
			InstructionalModule moduleInstructions = InstructionalModule.newInstance(mSmartActivity);
			if (moduleInstructions != null)
				mSmartActivity.launchInstructionalFragment(moduleInstructions, null, false);
		}

		LaunchedModules launchedModule = LaunchedModules.getInstance();
		// If LaunchedModules already tracks this module id, its record is reused. Otherwise this
		// module becomes current, and a KEY_CURRENT_MODULE_FROM argument takes precedence over
		// the stored launch origin.
		if (mModuleConfigData.id.equals(LaunchedModules.getInstance().getCurrentModuleId()))
		{
			mCurrentModule = launchedModule.getCurrentModule();
		}
		else
		{
			if (mCurrentModule == null)
			{
				mCurrentModule = new CurrentModule();
			}
			if (mModuleConfigData != null)
			{
				mCurrentModule.setModuleId(mModuleConfigData.id);

				// Example: the stored origin is 2 and the arguments carry
				// KEY_CURRENT_MODULE_FROM=5, so 5 is used and written back to LaunchedModules.
				// Without that argument, getInt falls back to 2.
				int currentModuleFrom = launchedModule.getModuleLaunchedFrom(mModuleConfigData.id);

				Bundle b = getArguments();
				if (b != null)
				{
					currentModuleFrom = b.getInt(ModuleLoader.KEY_CURRENT_MODULE_FROM, currentModuleFrom);
				}
				mCurrentModule.setLaunchedFrom(currentModuleFrom);
				launchedModule.setCurrentModule(mCurrentModule.getModuleId(), mCurrentModule.getLaunchedFrom());
			}
		}
		DebugLog.d("curModuleId=" + mCurrentModule.getModuleId(), "fromBNV=" + mCurrentModule.isFromBottomNavView());

		SmartBottomNavView smartBottomNav = mSmartActivity.getSmartBottomNav();
		// The bottom navigation's checked item is kept in step with this module, but only when the
		// view is shown.
		if (smartBottomNav != null && smartBottomNav.isShown())
		{
			smartBottomNav.setCheckedItemByModuleId(mModuleConfigData.id);
		}
	}

	@Override
	public void onDestroyView()
	{
		SmartClassesMenu.clearLayout(mSmartActivity);

		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.d("+++", "onCreateOptionsMenu", menu, inflater, "---");
		}

		// The activity receives the menu reference before any items are added to it.
		mSmartActivity.setOptionsMenu(menu);

		super.onCreateOptionsMenu(menu, inflater);

		if (mSmartToolbar != null)
		{
			if (DebugLog.isInDebugMode())
			{
				DebugLog.d("Use ActionBar");
			}
			// Option items are added as action items only when a toolbar exists.
			mSmartOptionsMenu.addItemsToMenu(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// start check if module has bookmarks
		ConfigJsonModulesTable configJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
		String[] values = new String[] { "Bookmarks" };

		// This counts module rows whose dataType column equals "Bookmarks". The static flag
		// becomes true when at least one row exists, and it is shared by every list module.
		ArrayList<ContentValues> allContentValues = configJsonModulesTable.getContentValuesByColumn("dataType", values, null);

		SmartListModuleBase.sBookMarksFound = allContentValues != null && allContentValues.size() > 0;
		// end check if module has bookmarks
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.d("+++", "onPrepareOptionsMenu()", menu, "---");
		}
		super.onPrepareOptionsMenu(menu);

		/** Toggle bookmark item depending on bookmark status */
		boolean isSelectedBookmarked = false;
		// The bookmark item is kept only when bookmarks are allowed, a valid guid is selected and
		// the activity does not handle bookmarks on a detail view. Example: for an already
		// bookmarked guid, the title and icon switch to delete.
		if (mSmartOptionsMenu.isAllowBookmarkItem() && AppUtility.isValidString(mSelectedItemGuid)
				&& !mSmartActivity.isBookmarksOnDetailView())
		{
			isSelectedBookmarked = mSmartBookmarks.isBookmarked(mModuleConfigData.mboId, mSelectedItemGuid);
			int bookmarkItemTitle = isSelectedBookmarked ? R.string.options_menu_item_DeleteBookmark
					: R.string.options_menu_item_AddBookmark;
			int bookmarkItemDrawable = isSelectedBookmarked ? R.drawable.ic_bookmark_delete : R.drawable.ic_bookmark_add;
			MenuItem bookmarkItem = menu.findItem(R.id.options_menu_item_bookmark);
			if (bookmarkItem != null)
			{
				bookmarkItem.setTitle(bookmarkItemTitle);
				bookmarkItem.setIcon(bookmarkItemDrawable);
			}
		}
		else
		{
			mSmartOptionsMenu.showBookmarkMenuItem(menu, false);
		}

		if (mSmartActivity.isShareableOnDetailView())
		{
			mSmartOptionsMenu.showSharableMenuItem(menu, true);
		}
		else
		{
			mSmartOptionsMenu.showSharableMenuItem(menu, false);
		}

		// The alerts item is hidden when the detail view has alerts and a guid is selected;
		// otherwise it is shown.
		if (mSmartActivity.isAlertsOnDetailView() && AppUtility.isValidString(mSelectedItemGuid))
		{
			mSmartOptionsMenu.showAlertsMenuItem(menu, false);
		}
		else
		{
			mSmartOptionsMenu.showAlertsMenuItem(menu, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.d("+++", "onOptionsItemSelected()", item, "---");
		}
		switch (item.getItemId())
		{
		// When a flyout exists, an active drawer is toggled, and an inactive one does nothing.
		// Only without a flyout is back emulated. In every case the event is reported as handled.
		case android.R.id.home:
			SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
			if (flyoutMenu != null)
			{
				if (flyoutMenu.isDrawerActive() == true)
				{
					if (flyoutMenu.isDrawerOpen())
					{
						flyoutMenu.closeDrawer();
					}
					else
					{
						flyoutMenu.openDrawer();
					}
				}
			}
			// If possible, use soft back button then set
			// the flag to block back button pressed.
			else if (mBlockBack == false || GimbalOptInView.isShowingGimbalOptIn())
			{
				// A down and up pair forms one complete back press. setBlockBack(true) then stops
				// repeats until it is cleared.
				KeyEvent backDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				mSmartActivity.dispatchKeyEvent(backDown);
				mSmartActivity.dispatchKeyEvent(backUp);
				setBlockBack(true);
			}
			return true;

		case R.id.options_menu_item_share:
			String viewName = ModuleUtilities.getCurrentViewLayout(mSmartActivity);
			ModuleUtilities.launchAndroidSharing(mSmartActivity, mSelectedMboId, mConfigJsonData, viewName);
			return true;

		case R.id.options_menu_item_alert_prefs:
			CustomAlertPrefs.openPrefsDialog(mSmartActivity, mModuleConfigData.mboId, mModuleConfigJO, mFlexModule);
			return true;

		case R.id.options_menu_item_bookmark:
			// The bookmark state is toggled first, then the menu is invalidated so
			// onPrepareOptionsMenu reruns and flips the title and icon.
			mSmartBookmarks.onBookmarkPressed(mModuleConfigData.mboId, mSelectedItemGuid);
			mSmartActivity.invalidateOptionsMenu();
			return true;

		case R.id.options_menu_item_global_settings:
			// Each selection launches a new SettingsModule.
			mSmartActivity.launchModuleContainer(new SettingsModule(), true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isModuleRootFragment()
	{
		// The default landing module is always treated as a root; other modules defer to the
		// superclass.
		String defaultModuleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
		if (defaultModuleId != null && defaultModuleId.equals(mModuleConfigData.id))
		{
			return true;
		}
		else
		{
			return super.isModuleRootFragment();
		}
	}

	protected boolean setRotateScreenSupport()
	{
		// The auto-rotate preference is written first with the given false values, then read back.
		// A true result allows any orientation, a false one locks portrait, and the value read is
		// returned.
		SettingsPrefs.setAutoRotateScreen(mSmartActivity, false, false);
		boolean rotateScreen = SettingsPrefs.getAutoRotateScreen(mSmartActivity);
		DebugLog.d("setRotateScreenSupport:", "rotateScreen=" + rotateScreen);
		if (rotateScreen)
		{
			mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		return rotateScreen;
	}

	@Override
	protected void setToolbarBottomNavViewVisibility(String id)
	{
		super.setToolbarBottomNavViewVisibility(id);
		// After the superclass decides, a UDF launch hides the bottom navigation and resizes the
		// container to fill the space.
		if (mFromUDF)
		{
			if (mSmartBottomNav != null)
			{
				// Don't show BNV for UDF!
				mSmartBottomNav.hide();
				configureModuleContainerSize();
			}
		}
	}

	protected String analyticsTracker()
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "analyticsTracker()", this);
		}

		// The display name is used, with "Home" or "Registration" substituted when it is empty on
		// those modules. Other modules with an empty name return it unchanged.
		String name = mModuleConfigData.displayName;
		if (TextUtils.isEmpty(name) && this instanceof HomeScreenModule)
		{
			name = "Home";
		}

		if (TextUtils.isEmpty(name) && this instanceof RegistrationModule)
		{
			name = "Registration";
		}

		if (DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "analyticsTracker()->", name);
		}
		return name;
	}

	protected String analyticsFormatter(String message, String item)
	{
		if (item == null)
			return message;

		// Example: ("Detail", "abc") gives "Detail/abc"; a null item returns the message as is.
		return String.format("%s/%s", message, item);
	}

	/**
	 * The default returns null, which makes relaunchModuleContainer log a failure.
	 */
	protected FragmentBase constructModuleContainer(String id, String guid)
	{
		return null;
	}

	protected boolean isLaunchingDeeplinkGuid()
	{
		boolean deepLink = false;
		Bundle extras = getArguments();
		if (extras != null)
		{
			// Returns false when there are no arguments or the key is absent.
			deepLink = extras.getBoolean("key_is_deeplink_guid", false);
		}
		return deepLink;
	}

	protected void tryLaunchAttachedDeeplink()
	{
		Bundle extras = getArguments();

		if (extras != null)
		{
			Uri uri = extras.getParcelable("key_deeplink_uri_launch");

			if (uri != null)
			{
				new DeeplinkHandler(mSmartActivity, uri).handleDeeplink();

				// clear uri from arguments
				extras.remove("key_deeplink_uri_launch");
			}
		}
	}

	@Override
	protected void logAnalytics()
	{
		// A module view is tracked under "AppBlocks" only when tracking is on and an mbo id is
		// selected.
		if (mTrackAnalytics && mSelectedMboId != null)
		{
			AnalyticsTrackService.trackModule(mSmartActivity, "AppBlocks", mSelectedMboId);
		}
	}
}
