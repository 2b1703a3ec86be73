/*
 * A list fragment that acts as a configured component: it loads a REST list through a loader,
 * pages through results, and runs configured actions when a row is clicked or long-pressed for
 * delete. onCreate reads content values, URL args and a page id from the arguments and creates the
 * ListAdapter. onCreateView wires up the pagination list, pull-to-refresh and the empty view, and
 * onStart/onStop register and unregister on the EventBus. LOAD, REFRESH and CONTENT_VALUES events
 * start loads or reply with the selected item's fields, and onLoadFinished either reloads after a
 * delete, binds the page data, or routes errors. mComponentData is the shared state handed to the
 * loader and to page navigation, and its configDataAction is overwritten before each load or
 * navigation.
 */
package com.lormeno.mobileapp.components.framework;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.components.ui_widgets.UpIconWrapper;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionSequence;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.ui.views.PaginationListView;
import com.lormeno.mobileapp.utilities.AnimationUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListComponent extends ListFragmentBase implements Component, LoaderManager.LoaderCallbacks<Object>,
      DialogInterface.OnClickListener, PaginationListView.PaginationListener
{
   protected EventBus mEventBus;
   protected ComponentData mComponentData;
   protected ConfigRESTComponent mConfigurationDataComponent;
   /**
    * True while the list, not the empty view, is visible; showEmptyView and showComponentView flip
    * it so that each cross-fade runs once per change.
    */
   protected boolean bComponentViewShowing;
   /**
    * Items from the last successful list response, handed to the pagination view each time a load
    * finishes.
    */
   protected List<RESTHttpResponseFromJsonObject> mListIemMapperArrayList;
   protected BaseListAdapter mAdapter;
   /**
    * Position of the last long-pressed row; getContentValues reads the item here, and it stays 0
    * until a row is long-pressed.
    */
   protected int mSelectedPosition;

   protected View mSelectedView;
   protected AlertDialog mDeleteAlert;
   protected ContentValues mLoadContentValues;
   /**
    * Created on the first long press; onLoadFinished compares it by reference to tell a delete
    * result from a list load.
    */
   protected ConfigRESTAction mDeleteDataAction;
   /**
    * The base list request, kept so that pagination actions can be derived from it.
    */
   protected ConfigRESTAction mLoadDataAction;
   protected PaginationListView mPaginationListView;
   /**
    * URL of the next page; empty means there are no more pages to fetch.
    */
   protected String mNextPageUrl;

   protected SwipeRefreshLayout mSwipeRefreshLayout;
   private String mLoadedPageId;

   /**
    * This view is shown when there are no items in the list or there is an error loading data.
    */
   protected View mEmptyView;

   /**
    * Create a new instance of this fragment with given arguments.
    */
   public static Component newInstance()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);

      Bundle args = new Bundle();
      DebugLog.d(args);
      ListComponent fragment = new ListComponent();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Starts out showing the list, so the first showEmptyView can cross-fade to the empty view.
    */
   public ListComponent()
   {
      mEventBus = EventBus.getDefault();
      bComponentViewShowing = true;
   }

   @Override
   public void setConfiguration(ConfigRESTComponent config)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, config);
      // Must be called before onCreate, which copies this configuration into mComponentData and
      // the adapter, and before onStart, which reads its componentId.
      mConfigurationDataComponent = config;
   }

   @Override
   public void onAttach(Context activity)
   {
      super.onAttach(activity);
      // force the framework to re-evaluate the options menu
      if(mSmartActivity != null)
      {
         mSmartActivity.supportInvalidateOptionsMenu();
      }
   }

   /**
    * Called for the initial creation of the fragment - setup and behavior.
    *
    * @param savedInstanceState - is not null when the fragment is re-created by the FragmentManager
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, savedInstanceState);
      super.onCreate(savedInstanceState);
      mComponentData = new ComponentData();

      Bundle bundle = getArguments();
      DebugLog.d(bundle);
      if(bundle != null)
      {
         // The arguments' content values are kept separately so setupLoadAction can restore them
         // on each reload.
         mLoadContentValues = bundle.getParcelable("content_values");
         mComponentData.pageContentValues = mLoadContentValues;
         mComponentData.configDataRequestUrlArgs = (ConfigRESTRequestUrlArgs) bundle.getParcelable("url_args");
         mLoadedPageId = bundle.getString("loaded_page_id");
      }
      mComponentData.configDataComponent = mConfigurationDataComponent;
      mAdapter = new ListAdapter(this, mConfigurationDataComponent);
      setListAdapter(mAdapter);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, savedInstanceState);
      super.onActivityCreated(savedInstanceState);
      ListView lv = getListView();
      // Dividers and backgrounds are removed so the adapter's row colours and gradients alone
      // define the list's look.
      lv.setCacheColorHint(Color.TRANSPARENT);
      lv.setDivider(null);
      lv.setDividerHeight(0);
      lv.setBackgroundColor(Color.TRANSPARENT);
   }

   @Override
   public void onStart()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      super.onStart();
      setToolbarBottomNavViewVisibility(mComponentData.configDataComponent.componentId);
      DebugLog.d(">>> ID=" + mConfigurationDataComponent.componentId, "type=" + mConfigurationDataComponent.componentType);

      // When a page id came in the arguments, that module becomes current again and the toolbar
      // shows either the flyout icon or the up icon, depending on where the module was launched
      // from.
      if(!TextUtils.isEmpty(mLoadedPageId))
      {
         LaunchedModules.getInstance().restoreCurrentModule(mLoadedPageId);
         if(mSmartToolbar != null)
         {
            UpIconWrapper upIconWrapper = mSmartToolbar.getUpIconWrapper();
            if(upIconWrapper != null)
            {
               if(LaunchedModules.getInstance().isModuleFromFlyoutOrBottomNav(mLoadedPageId))
               {
                  upIconWrapper.showFlyoutIcon(true);
               }
               else
               {
                  upIconWrapper.showUpIcon();
               }
            }
         }
      }

      // Events are only received between onStart and onStop, since registration is undone in
      // onStop.
      mEventBus.register(this);
      mEventBus.post(new PageEvent(getComponentId(), PageEvent.COMPONENT_SHOWN, new PageEvent.PageEventData(getComponentId())));
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }

   @Override
   public void onStop()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      mEventBus.unregister(this);
      super.onStop();
   }

   @Override
   public void onDestroy()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      super.onDestroy();
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, outState);
      if(outState != null)
      {
         DebugLog.d(outState);
      }
      super.onSaveInstanceState(outState);
   }

   /**
    * Runs the first CLICK action of the component with the fields of the clicked list item.
    *
    * @param l        - reference to the listView
    * @param v        - reference to the view that was clicked
    * @param position - position of the list item that was clicked
    * @param id       - id of the clicked view
    *
    * @see #performClickAction(ComponentConstants.ComponentType, ConfigRESTActionTriggers) 
    */
   @Override
   public void onListItemClick(ListView l, View v, int position, long id)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, position, id, l, v);

      if(mConfigurationDataComponent != null && mConfigurationDataComponent.actionTriggers != null)
      {
         // Only the first action of the CLICK sequence is used.
         ConfigRESTActionSequence actionSequence = mConfigurationDataComponent.actionTriggers.getActionSequence("CLICK");
         if(actionSequence != null)
         {
            mComponentData.configDataAction = actionSequence.actions[0];
            // The item is read through the adapter; the field list is only checked for null here,
            // and a null item skips navigation.
            if(position >= 0 && mListIemMapperArrayList != null)
            {
               RESTHttpResponseFromJsonObject result = (RESTHttpResponseFromJsonObject) getListAdapter().getItem(position);
               if(result != null)
               {
                  // The clicked item's fields become the content values that goToPage hands to the
                  // target page.
                  mComponentData.componentContentValues = result.getFieldsContentValues();
                  DebugLog.d(mComponentData.componentContentValues);
                  ComponentUtilities.goToPage(mComponentData, mEventBus);
               }
            }
         }
      }
   }

   /**
    * Inflates the pagination list layout, sets up pull-to-refresh and creates the empty view.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.pagination_list_layout, container, false);
      FrameLayout frameLayout = null;

      if (v != null)
      {
         frameLayout = (FrameLayout) v.findViewById(R.id.frameLayout);
         mPaginationListView = (PaginationListView) v.findViewById(android.R.id.list);
         // This fragment receives onLoadMoreItems when the list asks for the next page.
         mPaginationListView.setPaginationListener(this);

         mSwipeRefreshLayout =  (SwipeRefreshLayout)  v.findViewById(R.id.swipeRefreshLayout);

         // Pull-to-refresh clears the list and loads the first page again.
         mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
         {
            @Override
            public void onRefresh()
            {
               reloadData();
            }
         });
      }
      ComponentUtilities.setupComponentTheme(v, mComponentData);
      // The empty view is placed in the frame layout and sized from the list's current width and
      // height.
      mEmptyView = ComponentUtilities.createEmptyView(mSmartActivity, frameLayout, null, mPaginationListView.getWidth(), mPaginationListView.getHeight(), mComponentData);
      return v;
   }

   @Override
   public void onEventMainThread(ComponentEvent event)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, event, AppUtility.getThreadInfo());
      if(event == null)
      {
         return;
      }

      switch(event.type)
      {
         // load data
         case ComponentEvent.LOAD:
            // A LOAD event runs the load only when processEvent accepts it for this component id.
            if(mComponentData != null)
            {
               // The load action is prepared before the event filter, so it is refreshed even when
               // the event is meant for another component. Event types other than LOAD, REFRESH and
               // CONTENT_VALUES are ignored.
               setupLoadAction();
               if(ComponentUtilities.processEvent(event, getComponentId()))
               {
                  loadData();
               }
            }
            break;

         // reload data
         case ComponentEvent.REFRESH:
            reloadData();
            break;

         // return the selected item's data to the sender
         case ComponentEvent.CONTENT_VALUES:
            if(mComponentData != null)
            {
               // The reply carries the selected row's fields, addressed to the original sender,
               // and is posted under this component's id.
               if(ComponentUtilities.processEvent(event, getComponentId()))
               {
                  ContentValues values = getContentValues();
                  ComponentEvent.ComponentEventData data = new ComponentEvent.ComponentEventData(event.senderId, values);
                  event = new ComponentEvent(getComponentId(), ComponentEvent.CONTENT_VALUES, data);
                  mEventBus.post(event);
               }
            }
            break;
      }
   }

   /**
    * Restores the configured load action and the argument content values, so a reload after paging
    * or a delete starts again from the base request.
    */
   private void setupLoadAction()
   {
      if(mComponentData != null)
      {
         mComponentData.configDataAction = ComponentUtilities.getLoadConfigDataAction(mComponentData.configDataComponent);
         mLoadDataAction = mComponentData.configDataAction;
         mComponentData.pageContentValues = mLoadContentValues;
         mLoadDataAction = mComponentData.configDataAction;
      }
   }

   @Override
   public String getComponentId()
   {
      return ComponentUtilities.getComponentId(mComponentData);
   }

   /**
    * Start spinner.
    */
   @Override
   public void startLoading()
   {
      // When pull-to-refresh is already showing its own indicator, the activity spinner is not
      // shown.
      if(!mSwipeRefreshLayout.isRefreshing())
      {
         mSmartActivity.showProgressSpinner();
      }
   }

   /**
    * Stop spinner.
    */
   @Override
   public void stopLoading()
   {
      // Ends whichever indicator startLoading or the pull gesture started: the activity spinner,
      // or the refresh animation.
      if(!mSwipeRefreshLayout.isRefreshing())
      {
         mSmartActivity.hideProgressSpinner();
      }
      else
      {
         mSwipeRefreshLayout.setRefreshing(false);
      }
   }

   /**
    * Call this method only when you know there is an error loading the data or there
    * are no items in the list.
    */
   @Override
   public void showEmptyView()
   {
      // Only switches when there are no items, the list is showing and an empty view exists; for
      // example, after a load that returns zero items.
      if((mListIemMapperArrayList == null || mListIemMapperArrayList.size() < 1) && bComponentViewShowing && mEmptyView != null)
      {
         AnimationUtilities.crossFade(mEmptyView, mPaginationListView);
         bComponentViewShowing = false;
      }
   }

   @Override
   public void showComponentView()
   {
      if(!bComponentViewShowing && mEmptyView != null)
      {
         AnimationUtilities.crossFade(mPaginationListView, mEmptyView);
         bComponentViewShowing = true;
      }
   }

   protected void dismissPage()
   {
      ComponentUtilities.dismissPage(mEventBus, getComponentId(), false);
   }

   /**
    * Executes the click action for the given button type.
    *
    * @param type - type of button clicked that caused this method to be called
    * @param actions - optional action triggers; the component's own triggers are used when null
    */
   @Override
   public void performClickAction(ComponentConstants.ComponentType type, ConfigRESTActionTriggers actions)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, type, actions);

      // With no triggers passed in, the component's own configured triggers are used.
      if(mConfigurationDataComponent != null && actions == null)
      {
         actions = mConfigurationDataComponent.actionTriggers;
      }

      if(actions != null)
      {
         ConfigRESTAction action = ComponentUtilities.getClickAction(type, actions);
         if(action != null)
         {
            mComponentData.configDataAction = action;
            // The content values come from the long-pressed row, via getContentValues.
            mComponentData.componentContentValues = getContentValues();
            DebugLog.d(mComponentData);
            // DELETE swaps in the stored delete action and then falls through to REST and SUBMIT,
            // so it runs the loader with that action. Action types not listed here do nothing.
            switch(action.actionType)
            {
               case "DELETE":
                  mComponentData.configDataAction = mDeleteDataAction;
               case "REST":
               case "SUBMIT":
                  loadData();
                  break;

               case "DISMISS":
                  dismissPage();
                  break;

               case "GOTO":
                  ComponentUtilities.goToPage(mComponentData, mEventBus);
                  break;
            }
         }
      }
   }

   /**
    * Starts the data loader.
    */
   @Override
   public void loadData()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      // Clearing the next-page URL means repeated onLoadMoreItems calls while a load is running do
      // nothing. initLoader(0) reuses a loader that still exists, and forceLoad starts it.
      mNextPageUrl = "";
      getLoaderManager().initLoader(0, null, this).forceLoad();
   }

   @Override
   public void reset()
   {
   }

   @Override
   public void processDeleteAction()
   {

   }

   /**
    * Empties the adapter, resets paging, picks the load action again and loads the first page;
    * does nothing before onCreate has created mComponentData.
    */
   private void reloadData()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      if(mComponentData != null)
      {
         clearData();
         setupLoadAction();
         loadData();
      }
   }

   private void clearData()
   {
      mComponentData.configDataComponent = mConfigurationDataComponent;
      if(mAdapter != null)
      {
         mAdapter.removeAllItems();
      }
      // Paging is re-enabled so the list can ask for more items after the reset.
      mPaginationListView.setHasMoreItems(true);
      mNextPageUrl = "";
   }

   @Override
   public void onLoadMoreItems()
   {
      DebugLog.method(DebugLog.METHOD_TRACE, mNextPageUrl);
      // Runs only when the last response gave a next URL. The pagination action is built from the
      // base load action and that URL, so page 3 is requested with the same base request as page
      // 1.
      if(!TextUtils.isEmpty(mNextPageUrl))
      {
         if(mComponentData != null)
         {
            mComponentData.configDataAction = ComponentUtilities.getPaginationConfigDataAction(mLoadDataAction, mNextPageUrl);
         }
         startLoading();
         loadData();
      }
   }

   protected void dataLoadError()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      stopLoading();
      AppUtility.showError(mSmartActivity, R.string.rest_data_load_error);
      // Reports no more items, so the list stops requesting further pages after a failure.
      mPaginationListView.onFinishLoading(false, mListIemMapperArrayList);
      showEmptyView();
   }

   /**
    * Binds the loaded list data and updates the pagination state.
    *
    * @param loaderID - id of the loader that delivered the data
    * @param data - the loaded component data
    */
   protected void bindData(int loaderID, ComponentData data)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, data);
      mComponentData = data;
      showComponentView();

      // A successful array response replaces the items and the next-page URL. A successful
      // response of any other type clears only the URL, keeping the previous items.
      if(ComponentUtilities.isSuccessfulTransaction(mComponentData))
      {
         if(mComponentData.dataObject instanceof RESTHttpResponseFromJsonArray)
         {
            RESTHttpResponseFromJsonArray paginationResponse =
                  (RESTHttpResponseFromJsonArray) mComponentData.dataObject;
            mListIemMapperArrayList = paginationResponse.getResponseFromJsonArray();
            mNextPageUrl = paginationResponse.getNextPaginationUrl();
         }
         else
         {
            mNextPageUrl = "";
         }
      }
      else if(loaderID == 1)
      {
         mNextPageUrl = "";
      }
      else
      {
         dataLoadError();
         return;
      }

      showEmptyView();
      DebugLog.d(mNextPageUrl);
      // More pages are signalled only when the next-page URL is non-empty: a response with no next
      // URL passes false.
      mPaginationListView.onFinishLoading(!TextUtils.isEmpty(mNextPageUrl), mListIemMapperArrayList);
   }

   @Override
   public Loader<Object> onCreateLoader(int id, Bundle args)
   {
      // The loader is built from the current mComponentData, so configDataAction must be set
      // before loadData is called.
      return ComponentUtilities.getDataLoader(this, id, mComponentData);
   }

   @Override
   public void onLoadFinished(Loader<Object> loader, Object data)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, loader, data);

      if(loader == null)
      {
         return;
      }

      int loaderID = loader.getId();
      // The spinner or refresh indicator is stopped before the result is examined, whatever the
      // result is.
      stopLoading();

      switch(loaderID)
      {
         case 0:
         case 1:
            // Destroying loader 0 makes the next initLoader(0) call onCreateLoader again, so it
            // picks up the current mComponentData.
            getLoaderManager().destroyLoader(0);
            if(data instanceof ComponentData)
            {
               ComponentData dataToParse = (ComponentData) data;
               // A result whose action is the stored delete action is a delete: on success the
               // list is reloaded, and on error the authentication handler runs first, then the
               // status-code handler.
               if( dataToParse.configDataComponent != null && mDeleteDataAction == dataToParse.configDataAction)
               {
                  if(dataToParse.error == null)
                  {
                     reloadData();
                  }
                  else if(!ComponentUtilities.handleAuthenticationError(mSmartActivity, dataToParse, mEventBus))
                  {
                     ResponseCodeHandler.processResponseStatusCode(getActivity(), dataToParse.error.errorCode);
                  }
               }
               else if(ComponentUtilities.isSuccessfulTransaction(dataToParse))
               {
                  bindData(loaderID, dataToParse);
               }
               else if(!ComponentUtilities.handleAuthenticationError(mSmartActivity, dataToParse, mEventBus))
               {
                  // If the failure is not an authentication error, the status code is processed,
                  // unless there is no error or the error came from a NumberFormatException. In
                  // those two cases paging ends and the empty view is shown.
                  if(dataToParse.error != null &&
                        !(dataToParse.error.errorException instanceof NumberFormatException))
                  {
                     ResponseCodeHandler.processResponseStatusCode(getActivity(), dataToParse.error.errorCode);
                  }
                  else
                  {
                     mPaginationListView.onFinishLoading(false, mListIemMapperArrayList);
                     showEmptyView();
                  }
               }
            }
            else
            {
               dataLoadError();
            }
            break;

         default:
            break;
      }
   }

   @Override
   public void onLoaderReset(Loader<Object> loader)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, loader);
      stopLoading();

      // A reset of a started loader 0 is treated as a failed load.
      if(loader != null && loader.isStarted() && loader.getId() == 0)
      {
         dataLoadError();
      }
   }

   @Override
   public ContentValues getContentValues()
   {
      // Returns null when the list is empty, because getItem then returns null.
      RESTHttpResponseFromJsonObject result = (RESTHttpResponseFromJsonObject) getListAdapter().getItem(mSelectedPosition);
      return result != null ? result.getFieldsContentValues() : null;
   }

   @Override
   public ContentValues getArgumentContentValues()
   {
      return null;
   }

   @Override
   public View getCanvas()
   {
      return null;
   }

   @Override
   public Fragment getFragment()
   {
      return this;
   }

   public void onListItemLongPress(ListView l, View v, int itemPosition, int id)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, l, v, itemPosition, id);
      // The delete action is looked up once; when the configuration has none, a long press shows
      // no dialog.
      if(mDeleteDataAction == null)
      {
         mDeleteDataAction = ComponentUtilities.getDeleteConfigDataAction(mConfigurationDataComponent, "REST");
      }

      if(mDeleteDataAction != null)
      {
         mSelectedView = v;
         mSelectedPosition = itemPosition;
         showDeleteAlert();
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, which);
      mDeleteAlert.dismiss();
      // Only the positive button deletes; the dialog is dismissed for either button.
      if(which == DialogInterface.BUTTON_POSITIVE && mDeleteDataAction != null)
      {
         // Passing null makes performClickAction use the component's own triggers to find the
         // delete button's action.
         performClickAction(ComponentConstants.ComponentType.btn_rest_delete, null);
      }
   }

   public void showDeleteAlert()
   {
      DebugLog.method(DebugLog.METHOD_TRACE);
      AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);
      // This fragment is the listener for both buttons, and onClick tells them apart by the button
      // id.
      builder.setIcon(R.drawable.ic_question)
         .setTitle(R.string.Confirm)
         .setMessage(R.string.Delete_this_item)
         .setCancelable(true)
         .setPositiveButton(R.string.OK, this)
         .setNegativeButton(R.string.Cancel, this);

      mDeleteAlert = builder.create();
      mDeleteAlert.show();
   }

}
