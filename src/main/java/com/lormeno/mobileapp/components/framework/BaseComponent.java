/*
 * Turns a REST component configuration into a canvas view inside a shared frame layout, reacts to
 * ComponentEvents from the EventBus, and runs configured REST actions through a single loader with
 * id 0. setConfiguration must run before onCreate, because onCreate copies the configuration into
 * ComponentData and onCreateView builds the canvas from it. The page arguments supply content
 * values, URL args and the loaded page id. Events and clicks pick an action, store it in
 * mComponentData.configDataAction with the current field values, and call loadData. onLoadFinished
 * then binds the result, dismisses the page or reports the status code. mItemMapper is only read
 * here and supplies the field values sent with each action.
 */
package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.components.ui_widgets.UpIconWrapper;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AnimationUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

/**
 * Subclasses supply bindData, reset and clear, and may override isInputComponent and
 * createContainerView; this class is its own loader callback and click listener.
 */
public abstract class BaseComponent extends Fragment implements Component,
        LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {

    /**
     * Assigned only when the host context is a SmartModuleActivity; it stays null otherwise, yet
     * startLoading, stopLoading and the error helpers call it directly.
     */
    protected SmartModuleActivity mSmartActivity;
    protected ComponentData mComponentData;
    /**
     * Never assigned in this class; while it is null, getContentValues returns null and
     * showEmptyView is allowed to fade in the empty view.
     */
    protected RESTHttpResponseFromJsonObject mItemMapper;
    protected ConfigRESTComponent mComponentConfig;
    /**
     * The default bus is shared by every component, so each handler below filters events by sender
     * id through ComponentUtilities.processEvent.
     */
    protected EventBus mEventBus = EventBus.getDefault();
    protected View mComponentView;
    protected View mEmptyView;
    protected FrameLayout mFrameLayout;
    protected View mProgressView;
    protected int mWidth;
    protected int mHeight;
    protected CanvasViewInterface mCanvasView;
    /**
     * Starts true because the component view is added to the frame visible; showEmptyView and
     * showComponentView flip it so each cross-fade runs once per switch.
     */
    protected boolean bComponentViewShowing = true;
    /**
     * Read from the "loaded_page_id" argument; when it is null or empty, onStart leaves the
     * toolbar icon alone.
     */
    private String mLoadedPageId;

    @Override
    public void setConfiguration(ConfigRESTComponent componentConfig) {
        DebugLog.method(DebugLog.METHOD_TRACE, componentConfig);
        // Must be called before onCreate, which copies this reference into ComponentData, and
        // before onCreateView, which builds the canvas from it.
        mComponentConfig = componentConfig;
    }

    @Override
    public void onAttach(Context context) {
        DebugLog.method(DebugLog.METHOD_TRACE, context);
        super.onAttach(context);

        if(context instanceof SmartModuleActivity) {
            mSmartActivity = (SmartModuleActivity) context;
            // Asks the activity to rebuild its options menu now that this component is attached.
            mSmartActivity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.method(DebugLog.METHOD_TRACE, savedInstanceState);
        super.onCreate(savedInstanceState);

        // setup the data available to this Page
        mComponentData = new ComponentData();
        // Copies the reference held at creation time, so a later setConfiguration call changes
        // mComponentConfig but not this field.
        mComponentData.configDataComponent = mComponentConfig;

        // setup the variable Data, Arguments passed to this Page.
        Bundle pageArguments = getArguments();

        // Without arguments, the content values, URL args and page id all stay null.
        if (pageArguments != null) {
            mComponentData.pageContentValues = pageArguments.getParcelable("content_values");
            mComponentData.configDataRequestUrlArgs = pageArguments.getParcelable("url_args");
            mLoadedPageId = pageArguments.getString("loaded_page_id");
        }

        DebugLog.d(mComponentData.pageContentValues);
        DebugLog.d(mComponentData.configDataRequestUrlArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the main component layout.  Each component has this layout put into it.
        // This layout contains a FrameLayout that will contain ComponentView of all types.
        View componentLayout = inflater.inflate(R.layout.component_layout, null);
        // The frame stacks the component view and the empty view so that
        // AnimationUtilities.crossFade can swap between them.
        mFrameLayout = componentLayout.findViewById(R.id.frameLayout);

        // create the layout to be inserted into the FrameLayout
        mComponentView = createContainerView(inflater, container, savedInstanceState, mComponentView);

        // The view is null when no configuration was set; in that case only the empty view goes
        // into the frame.
        if(mComponentView != null) {
            // ensure component view is correct format, color, image, etc
            ComponentUtilities.setupComponentTheme(mComponentView, mComponentData);
            mFrameLayout.addView(mComponentView);
        }

        // add the empty view to the frame layout
        mEmptyView = ComponentUtilities.createEmptyView(mSmartActivity, mFrameLayout, this, mWidth, mHeight, mComponentData) ;

        // Returns the outer layout rather than mComponentView, so the frame and the empty view
        // stay part of the fragment's view.
        return componentLayout; // return the main layout for the component
    }

    // section:  fragment events

    @Override
    public void onStart() {
        super.onStart();

        // The toolbar icon is adjusted only when a page id was passed in the arguments.
        if(!TextUtils.isEmpty(mLoadedPageId)) {
            if (mSmartActivity != null && mSmartActivity.getSmartToolbar() != null) {
                UpIconWrapper wrapper = mSmartActivity.getSmartToolbar().getUpIconWrapper();

                if (wrapper != null) {
                    // A module opened from the flyout or bottom navigation shows the flyout icon;
                    // any other module shows the up arrow.
                    if (LaunchedModules.getInstance().isModuleFromFlyoutOrBottomNav(mLoadedPageId)) {
                        wrapper.showFlyoutIcon(true);
                    } else {
                        wrapper.showUpIcon();
                    }
                }
            }
        }

        // Register to Event Bus
        mEventBus.registerSticky(this);

        // notify the parent Page with this component's id; events sent
        // by this component carry it as senderId.
        PageEvent.PageEventData eventData = new PageEvent.PageEventData(getComponentId());
        // Announces this component's id to the parent page as a COMPONENT_SHOWN PageEvent.
        PageEvent pageEvent = new PageEvent(getComponentId(), PageEvent.COMPONENT_SHOWN, eventData);
        // registerSticky has already run, so the most recent sticky event of a subscribed type is
        // delivered to this component before this announcement goes out.
        mEventBus.post(pageEvent);

    }

    @Override
    public void onStop() {
        // UnRegister from Event Bus
        mEventBus.unregister(this);
        // Unregistering here pairs with the registration in onStart, so a stopped component
        // handles no events until it starts again.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // section:  EventBus handling

    // ComponentUtilities.processEvent determines, together with the event's
    // senderId, whether an event should be handled by this particular
    // component instance.

    // receives events that have been posted to the event bus
    @Override
    public void onEventMainThread(ComponentEvent componentEvent) {
        DebugLog.method(DebugLog.METHOD_TRACE, componentEvent, AppUtility.getThreadInfo());

        if(componentEvent != null) {
            // Event types that have no case below are ignored.
            switch (componentEvent.type) {
                case ComponentEvent.LOAD:
                    if(mComponentData != null) {
                        // retrieve the action data from the component configuration
                        mComponentData.configDataAction = ComponentUtilities.getLoadConfigDataAction(mComponentData.configDataComponent);

                        // paired with the componentEvent.senderId, this determines if
                        // the event should be processed by this instance of Component
                        if(ComponentUtilities.processEvent(componentEvent, getComponentId())) {
                            // The LOAD action stored just above is what the loader built by
                            // onCreateLoader reads from mComponentData.
                            loadData();
                        }
                    }
                break;

                case ComponentEvent.SUBMIT:

                    if(mComponentData != null) {
                        // paired with the componentEvent.senderId, this determines if
                        // the event should be processed by this instance of Component
                        if (ComponentUtilities.processEvent(componentEvent, getComponentId())) {
                            // retrieve the action data from the component configuration
                            ConfigRESTAction submitAction = ComponentUtilities.getSubmitConfigDataAction(mComponentConfig);

                            // A component whose configuration has no submit action does nothing on
                            // SUBMIT.
                            if(submitAction != null) {

                                mComponentData.configDataAction = submitAction;

                                // get the content values associated with the data for the component
                                mComponentData.componentContentValues = getContentValues();

                                // ensure required fields have data
                                if(mCanvasView.requiredFieldsReady()) {
                                   // The request is sent only when the canvas reports every
                                   // required field filled; otherwise an error is shown and
                                   // nothing is loaded.
                                   loadData();
                                } else {
                                   AppUtility.showError(mSmartActivity, R.string.Please_fill_all_fields);
                                }
                            }
                        }
                    }
                break;

                case ComponentEvent.DELETE:
                if(mComponentData != null) {
                    // paired with the componentEvent.senderId, this determines if
                    // the event should be processed by this instance of Component
                    if (ComponentUtilities.processEvent(componentEvent, getComponentId())) {
                        // processDeleteAction sets the DELETE action and field values, then calls
                        // loadData.
                        processDeleteAction();
                    }
                }
                break;


                case ComponentEvent.CONTENT_VALUES:
                    if (mComponentData != null && ComponentUtilities.processEvent(componentEvent, getComponentId())) {

                        // The requester passes the action as the event payload; it is stored
                        // before getContentValues runs.
                        mComponentData.configDataAction = (ConfigRESTAction) componentEvent.getData().object;

                        ContentValues contentValues = getContentValues();

                        // The reply carries the requester's senderId in its data and this
                        // component's id as sender, so the requester can match it.
                        ComponentEvent.ComponentEventData eventData = new ComponentEvent.ComponentEventData(componentEvent.senderId, contentValues);
                        ComponentEvent event = new ComponentEvent(getComponentId(), ComponentEvent.CONTENT_VALUES, eventData);
                        mEventBus.post(event);
                    }
                break;

            case ComponentEvent.RESET:
                if (mComponentData != null && ComponentUtilities.processEvent(componentEvent, getComponentId())) {
                    reset();
                }
                break;

            // dismiss request
            case ComponentEvent.DISMISS:
                // DISMISS is not filtered through processEvent, so every registered component that
                // receives it dismisses its page.
                dismissPage();
                break;
            }
        }
    }


    // Return the actual component Fragment
    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A global switch replaces all fragment transition animations with the disabled animation.
        if (AnimationUtilities.sDisableFragmentAnimations) {
            return AnimationUtilities.disableTransitionAnimation();
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void processDeleteAction() {
        // retrieve the DELETE action definition from the component configuration
        ConfigRESTAction deleteAction = ComponentUtilities.getDeleteConfigDataAction(mComponentConfig, "DELETE");

        // get the content values associated with the data for the component
        if(deleteAction != null) {
            // If the configuration has no "DELETE" action, this method does nothing.
            mComponentData.configDataAction = deleteAction;
            mComponentData.componentContentValues = getContentValues();

            // The loader reads configDataAction and componentContentValues from mComponentData, so
            // both must be set before this call.
            this.loadData();
        }
    }

    // return the passed in unique ID of this Component instance
    @Override
    public String getComponentId() {
        // The id is derived from mComponentData, which exists only after onCreate.
        return ComponentUtilities.getComponentId(mComponentData);
    }

    @Override
    public void startLoading() {
        mSmartActivity.showProgressSpinner();
    }

    @Override
    public void stopLoading() {
        mSmartActivity.hideProgressSpinner();
    }

    @Override
    public void showEmptyView() {
        // The empty view fades in only when the component view is showing and no item mapper has
        // been set.
        if(bComponentViewShowing && mEmptyView != null && mItemMapper == null) {
            AnimationUtilities.crossFade(mEmptyView,
                    mComponentView);

            bComponentViewShowing = false;
        }
    }

    @Override
    public void showComponentView() {
        // Fades the component view back in only if the empty view is the one currently showing.
        if(!bComponentViewShowing && mEmptyView != null) {

            AnimationUtilities.crossFade(mComponentView,
                    mEmptyView);

            bComponentViewShowing = true;
        }
    }

    /**
     * Called from onLoadFinished only for successful results whose action is not DISMISS, SUBMIT
     * or DELETE.
     */
    protected abstract void bindData(ComponentData componentData);

    @Override
    public abstract void reset();

    /**
     * Called by dismissPage for input components when the finished action used the POST verb.
     */
    public abstract void clear();

    /**
     * When overridden to return true, clear can run after a POST and the input flag is passed on
     * when the page is dismissed.
     */
    protected boolean isInputComponent(){
        return false;
    }

    protected void dataUploadError() {
        DebugLog.method(DebugLog.METHOD_TRACE);

        this.stopLoading();

        AppUtility.showError(mSmartActivity, R.string.rest_data_upload_error);
    }

    protected void dataLoadError() {
        DebugLog.method(DebugLog.METHOD_TRACE);

        this.stopLoading();

        AppUtility.showError(mSmartActivity, R.string.rest_data_load_error);
    }

    @Override
    public void loadData() {
        DebugLog.method(DebugLog.METHOD_TRACE);

        // init the loader for the event data
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // loadData always asks for id 0, and the loader is built around the shared mComponentData
        // holding the action and the field values.
        return ComponentUtilities.getDataLoader(this, id, mComponentData);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        DebugLog.method(DebugLog.METHOD_TRACE, loader, data);

        // was this retrieving the event data ?
        if (loader != null && loader.getId() == 0) {
            // stop loading: get rid of loader and hide spinner
            getLoaderManager().destroyLoader(0);

            stopLoading();

            // The component view is shown before binding; the showEmptyView call below switches
            // back only if mItemMapper is still null.
            this.showComponentView();

            if (data instanceof ComponentData) {
                ComponentData componentData = (ComponentData) data;

                // For a successful LOAD, checkConfigDataAction returns false and the data is
                // bound; for a successful DISMISS, SUBMIT or DELETE it dismisses the page, and the
                // status code is also passed on here.
                if (ComponentUtilities.isSuccessfulTransaction(componentData)) {
                    if(!checkConfigDataAction(componentData)) {
                        bindData(componentData);
                    } else {
                        ResponseCodeHandler.processResponseStatusCode(getActivity(), componentData.responseStatusCode);
                    }
                } else {
                    // Because of the short-circuit order, checkConfigDataAction runs first; for
                    // other action types the authentication handler gets a chance next, and the
                    // status code is reported only if that handler does not take the error.
                    if(!checkConfigDataAction(componentData) && !ComponentUtilities.handleAuthenticationError(mSmartActivity, mComponentData, mEventBus)) {
                        ResponseCodeHandler.processResponseStatusCode(getActivity(), componentData.responseStatusCode);
                    }
                }
            } else {
                // Any result that is not ComponentData, including null, is treated as a load
                // error.
                dataLoadError();
            }

            // show the empty view if nothing has been set yet
            this.showEmptyView();
        }
    }

    /**
     * Returns true only for DISMISS, SUBMIT and DELETE. The action type comes from mComponentData,
     * while the loader result is used only for its success flag and status code. For example, a
     * successful SUBMIT reports its status code, dismisses the page and returns true.
     */
    private boolean checkConfigDataAction(ComponentData componentData) {
        DebugLog.method(DebugLog.METHOD_START, componentData);

        boolean result = false;

        // is the componentData reference null...
        if(mComponentData != null) {
            // is the config data action null...
            if(mComponentData.configDataAction != null) {
                // is the action type null...
                if(mComponentData.configDataAction.actionType != null) {
                    // is the action type a DISMISS, SUBMIT or DELETE
                    switch (mComponentData.configDataAction.actionType) {
                        // Other types, such as "REST" or "GOTO", skip the switch and leave result
                        // false.
                        case "DISMISS":
                        case "SUBMIT":
                        case "DELETE":
                            if(ComponentUtilities.isSuccessfulTransaction(componentData)) {
                                if("SUBMIT".equals(mComponentData.configDataAction.actionType)) {
                                    ResponseCodeHandler.processResponseStatusCode(getActivity(), componentData.responseStatusCode);
                                }

                                dismissPage();
                            } else {
                                if(!ComponentUtilities.handleAuthenticationError(mSmartActivity, mComponentData, mEventBus)) {
                                    ResponseCodeHandler.processResponseStatusCode(getActivity(), componentData.responseStatusCode);
                                }
                            }

                            // True is returned for these three types whether or not the
                            // transaction succeeded, so the caller does not bind their data.
                            result = true;
                            break;
                    }
                }
            }
        }

        DebugLog.method(DebugLog.METHOD_END, result);

        return result;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        DebugLog.method(DebugLog.METHOD_TRACE, loader);

        stopLoading();

        // The spinner is always hidden here, but an error is shown only when loader 0 is reset
        // while still started.
        if (loader != null && loader.isStarted()) {
            if (loader.getId() == 0) {
                dataLoadError();
            }
        }
    }

    // section: Field Button interface

    // Clicks from the field views of this Component are received here
    // and passed on to ComponentUtilities.processClick.

    @Override
    public void onClick(View v) {
        DebugLog.method(DebugLog.METHOD_TRACE, v);

        // Only views implementing ViewInterface are forwarded, and the field values are read at
        // the time of the click.
        if(v instanceof ViewInterface) {
            ViewInterface vi = (ViewInterface) v;
            ComponentUtilities.processClick(mSmartActivity, this, vi, mComponentData, getContentValues(), mEventBus);
        }
    }

    @Override
    public void performClickAction(ComponentConstants.ComponentType componentType, ConfigRESTActionTriggers actionTriggers) {
        DebugLog.method(DebugLog.METHOD_TRACE, componentType, actionTriggers);

        // Triggers passed in take precedence; when they are null, the component's own configured
        // triggers are used.
        if(mComponentConfig != null && actionTriggers == null) {
            actionTriggers = mComponentConfig.actionTriggers;
        }

        if(actionTriggers != null) {
            ConfigRESTAction action = ComponentUtilities.getClickAction(componentType, actionTriggers);

            // Nothing happens when no action matches this component type.
            if(action != null) {
                // add the action to ComponentData
                mComponentData.configDataAction = action;

                // add the contentValues
                mComponentData.componentContentValues = getContentValues();

                DebugLog.d(mComponentData);

                //CRUD Action Handling
                switch (action.actionType) {
                    case "DISMISS":
                        dismissPage();
                        break;

                    case "GOTO":
                        ComponentUtilities.goToPage(mComponentData, mEventBus);
                        break;

                    case "SUBMIT":
                    case "REST":
                    case "DELETE":
                        // SUBMIT, REST and DELETE all go through the loader, but only when every
                        // required field on the canvas is filled.
                        if(mCanvasView.requiredFieldsReady()) {
                            loadData();
                        } else {
                            AppUtility.showError(mSmartActivity, R.string.Please_fill_all_fields);
                        }
                    break;
                }
            }
        }
    }

    @Override
    public ContentValues getContentValues() {
        DebugLog.method(DebugLog.METHOD_TRACE);

        // Returns null when there is no item mapper, so actions are then sent without field
        // values.
        return mItemMapper != null ? mItemMapper.getFieldsContentValues() : null;
    }

    @Override
    public ContentValues getArgumentContentValues() {
        DebugLog.method(DebugLog.METHOD_TRACE);

        // Returns the same mapper field values as getContentValues.
        return mItemMapper != null ? mItemMapper.getFieldsContentValues() : null;
    }

    @Override
    public View getCanvas() {
        return mCanvasView.getCanvas();
    }

    protected View createContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View componentView) {
        DebugLog.method(DebugLog.METHOD_TRACE, inflater, container, savedInstanceState, componentView);

        if(mComponentConfig != null) {
            // Starts from the full usable area and scales it by the theme's fractions.
            mWidth = AppConstants.USABLE_WIDTH;
            mHeight = AppConstants.USABLE_HEIGHT;

            if (mComponentConfig.componentTheme != null) {
                // For example, a usable width of 1080 and a theme width of 0.5 give 540; the cast
                // to int truncates any fraction.
                mWidth = (int) (mWidth * mComponentConfig.componentTheme.width);
                mHeight = (int) (mHeight * mComponentConfig.componentTheme.height);
            }

            // The canvas gets a transparent background; pageContentValues is null when the
            // fragment had no arguments.
            CanvasViewInterface canvasView = CanvasViewFactory.getView(mSmartActivity, mLoadedPageId, mComponentConfig, mComponentData.pageContentValues, mWidth, mHeight, new ColorDrawable(Color.TRANSPARENT), true);

            //Use components click handler
            canvasView.setButtonListeners(this);
            // Kept so that SUBMIT handling, performClickAction and getCanvas can reach the canvas
            // later.
            mCanvasView = canvasView;
            componentView = canvasView.getView();
        }

        // Without a configuration, the passed-in view is returned unchanged; on the first
        // onCreateView this is null.
        return componentView;
    }

    private void dismissPage(){
        DebugLog.method(DebugLog.METHOD_TRACE);

        // input components clear their fields when the action was a POST
        if(this.isInputComponent() && mComponentData != null && mComponentData.configDataAction != null && mComponentData.configDataAction.httpRequest != null) {
            // Fields are cleared only after a POST; actions that use other verbs keep the entered
            // values.
            if("POST".equals(mComponentData.configDataAction.httpRequest.requestVerb)) {
                clear();
            }
        }

        // Hands the dismissal to ComponentUtilities with this component's id and its input flag.
        ComponentUtilities.dismissPage(mEventBus, getComponentId(), this.isInputComponent());
    }
}
