/*
 * Builds a page from its REST config and keeps its components in step with page events. onAttach
 * reads the page config by the id in the arguments and builds the menu helpers and button handler
 * from it. onCreateView adds one FrameLayout for each component config and records each component
 * whose type is known and whose fragment loads, with its config, under the component id. Between
 * onStart and onStop the fragment is on the default EventBus, where onEventMainThread turns page
 * events into ComponentEvents, navigation, back stack pops or sign-in. onDestroyView removes the
 * component fragments and empties both maps.
 */
package com.lormeno.mobileapp.pages;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.components.framework.ComponentUtilities;
import com.lormeno.mobileapp.components.framework.DetailComponent;
import com.lormeno.mobileapp.components.framework.InputComponent;
import com.lormeno.mobileapp.components.framework.ListComponent;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.pages.menu.PageButtonHandler;
import com.lormeno.mobileapp.pages.menu.PageMenuItems;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host of a REST page: it lays out a canvas frame a component, places each component in its
 * frame, loads each as it starts, and answers the page events: another page, back, reload,
 * sign-in, and the raw clicks that its button handler takes. Its menu is the page's navigation.
 */
public class PageFragment extends FragmentBase
{
    /**
     * Argument keys: the page id and opening values for the page itself, and the values and
     * loading page id put on each component's fragment.
     */
    public static final String KEY_PAGE_ID = "key_page_id";
    public static final String KEY_CONTENT_VALUES = "content_values";
    public static final String KEY_LOADED_PAGE_ID = "loaded_page_id";

    /**
     * Receives events only while registered, between onStart and onStop.
     */
    private final EventBus mEventBus = EventBus.getDefault();
    /**
     * Insertion order follows the config's component array, so REFRESH visits components in layout
     * order.
     */
    private final Map<String, Component> mComponents = new LinkedHashMap<>();
    /** The configs of the components in mComponents. */
    private final Map<String, ConfigRESTComponent> mComponentConfigs = new LinkedHashMap<>();
    private SmartModuleActivity mActivity;
    private PageConfiguration mPageConfiguration;
    private SmartOptionsMenu mOptionsMenu;
    private PageMenuItems mMenuItems;
    private PageButtonHandler mButtonHandler;

    public static PageFragment newInstance(String pageId, ContentValues pageContentValues)
    {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_ID, pageId);
        // A null becomes an empty ContentValues, so onAttach and createComponent always have
        // values to read and copy.
        args.putParcelable(KEY_CONTENT_VALUES, (pageContentValues != null) ? pageContentValues : new ContentValues());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mActivity = (SmartModuleActivity) context;
        // Must come first: getPageObj, the menu items and the button handler all read
        // mPageConfiguration.
        mPageConfiguration = new PageConfiguration(AppConfigDataPrefs.getInstance(context)
                .getAppPageConfigDataFromPrefsById(getArguments().getString(KEY_PAGE_ID)),
                (ContentValues) getArguments().getParcelable(KEY_CONTENT_VALUES));
        mOptionsMenu = new SmartOptionsMenu(mActivity);
        mMenuItems = new PageMenuItems(mActivity, mOptionsMenu, mPageConfiguration.pageContentValues);
        mButtonHandler = new PageButtonHandler(mActivity, getPageObj(), mPageConfiguration.pageContentValues);
        // Without this call onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    private ConfigRESTPageObj getPageObj()
    {
        return PageUtilities.getConfigRESTPageObj(mPageConfiguration);
    }

    private String getPageId()
    {
        return mPageConfiguration.configDataPage.pageId;
    }

    /** A frame a component, at the place and size that its theme gives as fractions of the screen. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout page = new RelativeLayout(mActivity);
        page.setBackgroundColor(Color.WHITE);
        ConfigRESTPageObj pageObj = getPageObj();
        // With no page object or no component array the loop runs zero times and the page stays
        // empty and white.
        for (ConfigRESTComponent config : (pageObj != null && pageObj.componentArr != null)
                ? pageObj.componentArr : new ConfigRESTComponent[0])
        {
            FrameLayout canvas = new FrameLayout(mActivity);
            // The generated id is the container id PageUtilities uses to place the component's
            // fragment in this frame.
            canvas.setId(View.generateViewId());
            ConfigJsonThemeData theme = config.componentTheme;
            // Without a theme the frame takes the full usable width and height at the top left;
            // with one, size and margins come from PageUtilities, the margins from positionX and
            // positionY measured against the usable width and height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (theme != null) ? PageUtilities.getComponentWidth(theme.width) : AppConstants.USABLE_WIDTH,
                    (theme != null) ? PageUtilities.getComponentHeight(theme.height) : AppConstants.USABLE_HEIGHT);
            if (theme != null)
            {
                params.leftMargin = PageUtilities.getComponentPositionValue(theme.positionX, AppConstants.USABLE_WIDTH);
                params.topMargin = PageUtilities.getComponentPositionValue(theme.positionY, AppConstants.USABLE_HEIGHT);
            }
            page.addView(canvas, params);
            Component component = createComponent(config);
            // A component that isn't created or whose fragment doesn't load leaves an empty frame
            // and is not recorded, so no page event reaches it.
            if (component != null && PageUtilities.loadComponentFragment(mActivity, canvas.getId(), component, config))
            {
                mComponents.put(config.componentId, component);
                mComponentConfigs.put(config.componentId, config);
            }
        }
        return page;
    }

    /** The component of the config's type, configured and given the page's values. */
    private Component createComponent(ConfigRESTComponent config)
    {
        Component component;
        // Types must match these strings exactly; any other type is logged and gives null.
        if ("list view".equals(config.componentType))
        {
            component = ListComponent.newInstance();
        } else if ("input view".equals(config.componentType))
        {
            component = InputComponent.newInstance();
        } else if ("detail view".equals(config.componentType))
        {
            component = DetailComponent.newInstance();
        } else
        {
            DebugLog.d("no component of type " + config.componentType);
            return null;
        }
        component.setConfiguration(config);
        Bundle args = component.getFragment().getArguments();
        // Each component gets its own copy of the page values, so a component that changes them
        // leaves the page's and the other components' values as they were.
        args.putParcelable(KEY_CONTENT_VALUES, new ContentValues(mPageConfiguration.pageContentValues));
        args.putString(KEY_LOADED_PAGE_ID, getPageId());
        return component;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Events posted while the page is stopped are not delivered to it.
        mEventBus.register(this);
        // A null display name gives an empty title.
        mActivity.getSmartToolbar().setToolbarTitle(mPageConfiguration.configDataPage.displayName != null
                ? mPageConfiguration.configDataPage.displayName : "");
        // a page of an app that signs its users in loads once they are
        if (AuthenticationManager.isAccessRestricted(mActivity) && AuthenticationManager.getOAuthTokenValue(mActivity) == null)
        {
            // Sign-in is started on each start while access is restricted and no OAuth token is
            // held.
            signIn();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The launched-from value in the arguments wins; without it the value LaunchedModules
        // already holds for this page id is kept.
        LaunchedModules.getInstance().setCurrentModule(getPageId(),
                getArguments().getInt(ModuleLoader.KEY_CURRENT_MODULE_FROM,
                        LaunchedModules.getInstance().getModuleLaunchedFrom(getPageId())));
        // Only a bottom navigation that is present and shown has this page's item checked.
        if (mActivity.getSmartBottomNav() != null && mActivity.getSmartBottomNav().isShown())
        {
            mActivity.getSmartBottomNav().setCheckedItemByModuleId(getPageId());
        }
    }

    @Override
    public void onStop()
    {
        mEventBus.unregister(this);
        super.onStop();
    }

    /** Takes the page's components away with its view; a new view makes new ones. */
    @Override
    public void onDestroyView()
    {
        // When the activity is finishing, its fragments go with it and no removal is committed;
        // commitAllowingStateLoss lets the removal go through even after the state was saved.
        if (!mActivity.isFinishing())
        {
            android.support.v4.app.FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            for (Component component : mComponents.values())
            {
                transaction.remove(component.getFragment());
            }
            transaction.commitAllowingStateLoss();
        }
        // Cleared in either case, so the next onCreateView starts from empty maps.
        mComponents.clear();
        mComponentConfigs.clear();
        // the page's navigation view closes with it
        new SmartNavigationView(mActivity).toggleVisibilityWhenNavigationViewVisible();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The page's own items are added first, then the options menu's items, which are never
        // shown as actions in the bar.
        mMenuItems.populateActionBarWithItems(menu, getPageId(), getPageObj());
        mOptionsMenu.addItemsToMenu(menu, MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Home opens the flyout drawer when one is active and otherwise acts as back; either
            // way the click counts as handled.
            if (mActivity.getFlyoutMenu() != null && mActivity.getFlyoutMenu().isDrawerActive())
            {
                mActivity.getFlyoutMenu().openDrawer();
            } else
            {
                mActivity.onBackPressed();
            }
            return true;
        }
        // The button handler sees each other item first; only items it leaves unhandled reach the
        // superclass.
        return mButtonHandler.processMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(PageEvent event)
    {
        DebugLog.d(event);
        PageEvent.PageEventData data = event.getData();
        switch (event.type)
        {
            case PageEvent.COMPONENT_SHOWN:
                // The sender's id is taken as the component id, so a shown component asks to be
                // loaded.
                load(event.senderId);
                break;
            case PageEvent.GO_TO_PAGE_EVENT:
                goToPage(data.mPageId, data.mPageContentValues);
                break;
            case PageEvent.REFRESH:
                // List components get a REFRESH ComponentEvent; every other component goes through
                // load, which posts nothing when it has no load action.
                for (String componentId : mComponents.keySet())
                {
                    if (mComponents.get(componentId) instanceof ListComponent)
                    {
                        mEventBus.post(new ComponentEvent(getPageId(), ComponentEvent.REFRESH,
                                new ComponentEvent.ComponentEventData(componentId, null)));
                    } else
                    {
                        load(componentId);
                    }
                }
                break;
            case PageEvent.DISMISS:
            // Both kinds of dismissal pop the top entry of the back stack.
            case PageEvent.DISMISS_INPUT:
                getFragmentManager().popBackStack();
                break;
            case PageEvent.AUTHENTICATE_EVENT:
                signIn();
                break;
            case PageEvent.CLICK_EVENT:
                // Click data of any other type is ignored.
                if (data instanceof PageEvent.PageClickData)
                {
                    PageEvent.PageClickData click = (PageEvent.PageClickData) data;
                    mButtonHandler.processButtonClick(click.dataType, click.viewInterface, click.layoutList);
                }
                break;
        }
    }

    /** Loads the page's component, where it has a load action. */
    private void load(String componentId)
    {
        if (ComponentUtilities.getLoadConfigDataAction(mComponentConfigs.get(componentId)) != null)
        {
            // The event carries this page's id and the component id.
            mEventBus.post(new ComponentEvent(getPageId(), ComponentEvent.LOAD,
                    new ComponentEvent.ComponentEventData(componentId, null)));
        }
    }

    /** Opens the page, or the module, with the id. */
    private void goToPage(String pageId, ContentValues pageContentValues)
    {
        // An id found among the page configs opens a new PageFragment with the given values; any
        // other id goes to ModuleLoader as launched from another module.
        if (AppConfigDataPrefs.getInstance(mActivity).getAppPageConfigDataFromPrefsById(pageId) != null)
        {
            mActivity.launchModuleContainer(newInstance(pageId, pageContentValues), true);
        } else
        {
            new ModuleLoader(mActivity).start(pageId, false, true, CurrentModule.LAUNCHED_FROM_OTHER);
        }
    }

    /** Opens the OAuth provider's sign-in; the activity takes the code that comes back. */
    private void signIn()
    {
        String url = AuthenticationManager.getOAuthService(mActivity).getAuthorizationUrl(null);
        // The URL is opened with ACTION_VIEW, in whatever app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The page's components, by id. */
    public Map<String, Component> getComponents()
    {
        // Returns the live map, not a copy: callers see what onCreateView adds and what
        // onDestroyView clears.
        return mComponents;
    }
}
