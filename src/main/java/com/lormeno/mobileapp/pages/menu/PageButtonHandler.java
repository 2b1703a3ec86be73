/*
 * Turns page menu and navigation-button actions into EventBus posts. Delete, save, reset and
 * refresh become ComponentEvents from MESSAGE_ID. Search and input actions look up the CLICK/GOTO
 * action and either post a go-to-page PageEvent at once, or, when the action's first HTTP argument
 * names a component on this page, register on the bus, ask that component for its content values,
 * and post the PageEvent from onEvent when the reply arrives. Calendar and share actions read
 * content values from the first shown canvas view, map them with the first page component's
 * config, request a runtime permission through RxPermissions, and launch a module container once
 * it is granted.
 */
package com.lormeno.mobileapp.pages.menu;

import android.Manifest;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.components.jumio.JumioManager;
import com.lormeno.mobileapp.config_data.page_config_data.RESTAddToCalendarData;
import com.lormeno.mobileapp.config_data.page_config_data.RESTSharableFieldsData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAddToCalendar;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTSharableFields;
import com.lormeno.mobileapp.modules.activitylauncher.activities.AddToCalendarModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.PermissionUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;

public class PageButtonHandler extends FlexButtonHandler {
    /**
     * Sender id on every event this class posts, and the component id that onEvent expects in
     * replies.
     */
    public static final String MESSAGE_ID = "PageButtonHandler";

    protected EventBus mEventBus = EventBus.getDefault();
    protected ContentValues mPageContentValues;
    /**
     * Set by sendEvent and read later by goToPage and onEvent, so a GOTO action must be stored
     * here before any page event is built.
     */
    protected ConfigRESTAction mConfigRESTAction;
    private ConfigRESTPageObj mPageConfig;

    /**
     * Shared with the permission callback in launchSharingAction, which reads these fields only
     * when the grant arrives.
     */
    private Bundle mSharingActionArgs;
    private RESTSharableFieldsData mSharableFieldsData;

    public PageButtonHandler(SmartModuleActivity smartActivity) {
        // The base handler receives nulls for its other collaborators, so the page config and
        // content values are supplied only through the other constructor or the setters.
        super(smartActivity, null, null, null);
    }

    public PageButtonHandler(SmartModuleActivity smartActivity, ConfigRESTPageObj pageConfig, ContentValues contentValues) {
        this(smartActivity);
        mPageContentValues = contentValues;
        mPageConfig = pageConfig;
    }

    public void setPageContentValues(ContentValues pageContentValues){
        mPageContentValues = pageContentValues;
    }

    public void setPageConfig(ConfigRESTPageObj mPageConfig) {
        this.mPageConfig = mPageConfig;
    }

    @Override
    protected boolean handleDelete(int itemId) {
        // Each handleX posts an event with empty data and returns true to report the click as
        // handled; itemId is not used.
        ComponentEvent event = new ComponentEvent(MESSAGE_ID, ComponentEvent.DELETE, new ComponentEvent.ComponentEventData());
        mEventBus.post(event);
        return true;
    }

    @Override
    protected boolean handleSave(int itemId) {
        ComponentEvent event = new ComponentEvent(MESSAGE_ID, ComponentEvent.SUBMIT, new ComponentEvent.ComponentEventData());
        mEventBus.post(event);
        return true;
    }

    @Override
    protected boolean handleReset(int itemId) {
        ComponentEvent event = new ComponentEvent(MESSAGE_ID, ComponentEvent.RESET, new ComponentEvent.ComponentEventData());
        mEventBus.post(event);
        return true;
    }

    @Override
    protected boolean handleRefresh(int itemId) {
        ComponentEvent event = new ComponentEvent(MESSAGE_ID, ComponentEvent.REFRESH, new ComponentEvent.ComponentEventData());
        mEventBus.post(event);
        return true;
    }

    @Override
    protected void handleSearch(ViewInterface viewInterface) {
        sendEvent(viewInterface);
    }


    @Override
    protected void launchInputScreen(String type, ViewInterface viewInterface) {
        DebugLog.method(DebugLog.METHOD_TRACE, type, viewInterface);

        // A new SmartNavigationView wrapper over the activity toggles the navigation view before
        // the same path as search runs.
        new SmartNavigationView(mSmartActivity).toggleVisibilityWhenNavigationViewVisible();

        sendEvent(viewInterface);
    }

    /**
     * Only a CLICK/GOTO action is acted on; with no matching action, nothing is posted.
     */
    private void sendEvent(ViewInterface viewInterface){

        if(viewInterface!=null){
            // Get action triggers from the view interface
            ConfigRESTActionTriggers actionTriggers = viewInterface.getActionTriggers();
            DebugLog.d(actionTriggers);
            if(actionTriggers!=null){
                mConfigRESTAction = actionTriggers.getAction("CLICK", "GOTO");
                if(mConfigRESTAction!=null){
                    // Actions with HTTP arguments may need another component's input first;
                    // without them the page change happens at once.
                    if(mConfigRESTAction.hasValidHttpRequestArgs()){
                        sendComponentEvent();
                    }else{
                        // This branch passes null page content values, while the navigation-button
                        // branch below passes the stored ones.
                        goToPage("", null, null);
                    }
                }
            }
        }else{
            // Without a view interface, take the action triggers from the page's navigation button
            if(mPageConfig!=null && mPageConfig.navigationView!=null && mPageConfig.navigationView.navButton!=null && mPageConfig.navigationView.navButton.actionTriggers!=null){
                mConfigRESTAction = mPageConfig.navigationView.navButton.actionTriggers.getAction("CLICK", "GOTO");
                if(mConfigRESTAction!=null){
                    goToPage("", mPageContentValues, null);
                }
            }
        }

    }

    private void sendComponentEvent(){

        // Only the first HTTP argument's component id is consulted.
        String componentId = mConfigRESTAction.httpRequestArgs.argsArray[0].componentId;
        if(!TextUtils.isEmpty(componentId) && hasComponentOnPage(componentId)){
            // The component is on this page, so ask it for its input
            mEventBus.register(this);
            ComponentEvent.ComponentEventData data = new ComponentEvent.ComponentEventData(componentId, mConfigRESTAction);
            ComponentEvent event = new ComponentEvent(MESSAGE_ID, ComponentEvent.CONTENT_VALUES,
                    data);
            mEventBus.post(event);
        }else{
            // Otherwise just go to the page
            goToPage("", mPageContentValues, null);
        }

    }

    /**
     * Linear scan of the page's components, skipping empty ids; returns false when no page config
     * is set.
     */
    private boolean hasComponentOnPage(String componentId) {
        boolean hasComponent = false;
        if(mPageConfig!=null){
            for(ConfigRESTComponent component : mPageConfig.componentArr){
                if(!TextUtils.isEmpty(component.componentId)){
                    if(component.componentId.equals(componentId)){
                        hasComponent = true;
                        break;
                    }
                }
            }
        }

        return hasComponent;
    }

    public boolean processMenuItemClick(MenuItem menuItem) {
        // Delegates with an empty string as the base handler's second argument.
        return super.processMenuItemClick(menuItem, "");
    }

    /**
     * The action id and HTTP arguments always come from mConfigRESTAction; the event's own sender
     * id is empty.
     */
    private void goToPage(String returnFragTag, ContentValues pageContentValues, ContentValues replyContentValues){
        PageEvent.PageEventData data = new PageEvent.PageEventData(mConfigRESTAction.id,
                returnFragTag,
                pageContentValues,
                replyContentValues,
                mConfigRESTAction.httpRequestArgs);
        PageEvent event = new PageEvent("", PageEvent.GO_TO_PAGE_EVENT, data);
        mEventBus.post(event);
    }

    /**
     * Acts only on CONTENT_VALUES replies addressed to MESSAGE_ID, matched without regard to case.
     * The reply's sender becomes the return fragment tag.
     */
    public void onEvent(ComponentEvent componentEvent){
        DebugLog.method(DebugLog.METHOD_TRACE, componentEvent, AppUtility.getThreadInfo());

        if(componentEvent!=null && componentEvent.getData()!=null){
            if(componentEvent.type == ComponentEvent.CONTENT_VALUES &&
                    MESSAGE_ID.equalsIgnoreCase(componentEvent.getData().componentId)){
                // Unregistering first means one request gets one reply and one page change; a
                // later CONTENT_VALUES event is not seen until sendComponentEvent registers again.
                mEventBus.unregister(this);

                // The reply carries its values as an untyped object, cast here to ContentValues.
                ContentValues replyContentValues = (ContentValues) componentEvent.getData().object;

                // For example, a reply sent from component "form1" yields a PageEvent whose return
                // fragment tag is "form1", carrying both the page and the reply values.
                goToPage(componentEvent.senderId, mPageContentValues, replyContentValues);

            }
        }

    }

    /**
     * Returns the first view when it is a canvas view, or a ScrollView's first child when that is
     * one; otherwise, or for a null list, null.
     */
    private CanvasViewInterface getCanvasViewInterface(List<View> viewsList) {
        CanvasViewInterface canvasViewInterface = null;
        if(viewsList!=null){
            //For now just get the first view
            View view = viewsList.get(0);
            if(view instanceof CanvasViewInterface){
                canvasViewInterface = (CanvasViewInterface) view;
            }else if(view instanceof ScrollView){
                ScrollView scrollView = (ScrollView) view;
                if(scrollView.getChildAt(0) instanceof CanvasViewInterface){
                    canvasViewInterface = (CanvasViewInterface) scrollView.getChildAt(0);
                }
            }
        }

        return canvasViewInterface;
    }

    @Override
    protected void launchAddToCalendar(List<View> viewsList) {

        CanvasViewInterface canvasViewInterface = getCanvasViewInterface(viewsList);
        if(canvasViewInterface!=null){

            // The list item mapper holds the values read for the shown item, which feed the
            // calendar mapping.
            RESTHttpResponseFromJsonObject listItemMapper = canvasViewInterface.getListItemMapper();

            if(listItemMapper!=null && listItemMapper.mReadContentValues!=null){

                // Declared final so the anonymous permission subscriber can capture it.
                final RESTAddToCalendarData addToCalendarData = resolveAddToCalendarDataMappings(listItemMapper.mReadContentValues);
                if(addToCalendarData!=null){
                    RxPermissions.getInstance(mSmartActivity)
                            .request(Manifest.permission.WRITE_CALENDAR)
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    DebugLog.d(mSmartActivity.getString(R.string.Permission_error));
                                }

                                @Override
                                public void onNext(Boolean granted) {

                                    if (granted) {
                                        doLaunchAddToCalendar(addToCalendarData);
                                    } else {
                                        // A denied calendar permission is only logged, while a
                                        // denied share permission also shows a toast.
                                        DebugLog.d(mSmartActivity.getString(R.string.Permission_not_granted));
                                    }
                                }
                            });
                }

            }
        }
    }

    /**
     * The event title goes under the "name" key, next to the date and time strings copied as they
     * are.
     */
    private void doLaunchAddToCalendar(RESTAddToCalendarData addToCalendarData) {
        Bundle args = new Bundle();
        args.putString("datestart", addToCalendarData.mDateStart);
        args.putString("dateend", addToCalendarData.mDateEnd);
        args.putString("timestart", addToCalendarData.mTimeStart);
        args.putString("timeend", addToCalendarData.mTimeEnd);
        args.putString("name", addToCalendarData.mTitle);

        AddToCalendarModule addToCalendarModule = new AddToCalendarModule();
        addToCalendarModule.setArguments(args);
        mSmartActivity.launchModuleContainer(addToCalendarModule, true);
    }

    /**
     * Only the first page component's calendar config is used; returns null without a page, with
     * no components, or when that config is absent.
     */
    private RESTAddToCalendarData resolveAddToCalendarDataMappings(ContentValues contentValues) {
        RESTAddToCalendarData addToCalendarData = null;
        if(mPageConfig!=null && mPageConfig.componentArr!=null && mPageConfig.componentArr.length > 0){

            ConfigRESTAddToCalendar configAddToCalendar = mPageConfig.componentArr[0].addToCalendarConfig;

            if(configAddToCalendar!=null){
                addToCalendarData = new RESTAddToCalendarData(contentValues, configAddToCalendar);
            }

        }

        return addToCalendarData;
    }

    @Override
    protected void launchSharingAction(List<View> viewsList) {
        CanvasViewInterface canvasViewInterface = getCanvasViewInterface(viewsList);
        if(canvasViewInterface!=null){
            RESTHttpResponseFromJsonObject listItemMapper = canvasViewInterface.getListItemMapper();
            if(listItemMapper!=null && listItemMapper.mReadContentValues!=null){

                mSharableFieldsData = resolveSharableFieldsDataMappings(mPageConfig, listItemMapper.mReadContentValues);
                if(mSharableFieldsData!=null){
                    // Save args so they can be used once permissions are granted
                    mSharingActionArgs = new Bundle();
                    mSharingActionArgs.putString("caption", mSharableFieldsData.mCaption);
                    mSharingActionArgs.putString("description", mSharableFieldsData.mDescription);
                    mSharingActionArgs.putString("link", mSharableFieldsData.mLink);
                    mSharingActionArgs.putString("name", mSharableFieldsData.mTitle);

                    RxPermissions.getInstance(mSmartActivity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                    DebugLog.d(mSmartActivity.getString(R.string.Permission_error));
                                }

                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {

                                        // The image key is added only after the grant and only
                                        // when the mapped image is non-empty.
                                        if(!TextUtils.isEmpty(mSharableFieldsData.mImage)){
                                            mSharingActionArgs.putString("image", mSharableFieldsData.mImage);
                                        }

                                        SharingModule sharingModule = new SharingModule();
                                        sharingModule.setArguments(mSharingActionArgs);

                                        mSmartActivity.launchModuleContainer(sharingModule, true);

                                    } else {
                                        DebugLog.d(mSmartActivity.getString(R.string.Permission_not_granted));
                                        PermissionUtils.toastPermissionNotGranted(mSmartActivity);
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * Mirrors resolveAddToCalendarDataMappings but takes the page as a parameter and reads the
     * first component's sharable-fields config.
     */
    private RESTSharableFieldsData resolveSharableFieldsDataMappings(ConfigRESTPageObj page,
                                                                     ContentValues contentValues) {
        RESTSharableFieldsData sharableFieldsData = null;
        if(page!=null && page.componentArr!=null && page.componentArr.length > 0){

            ConfigRESTSharableFields sharableFieldsConfig = page.componentArr[0].sharableFieldsConfig;

            if(sharableFieldsConfig!=null){
                sharableFieldsData = new RESTSharableFieldsData(contentValues, sharableFieldsConfig);
            }

        }

        return sharableFieldsData;
    }

    @Override
    protected void launchJumioFastFill() {
        DebugLog.d();
        // Posts the fastfill start event with MESSAGE_ID as the sender.
        JumioManager.postBusEventToStartJumio(MESSAGE_ID);
    }


}
