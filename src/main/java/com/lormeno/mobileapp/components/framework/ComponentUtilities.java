/*
 * Static helpers that components use to look up their configured REST actions, turn view clicks
 * into page events on an EventBus, and prepare data loaders, themes and empty views. Clicks enter
 * through processClick. It maps the view's data type to a component type, then runs the view's
 * action triggers on the component, posts a page event (go to page, refresh, dismiss), opens a
 * drawer, or launches an audio, video or web module. Whatever stays unhandled is posted to the
 * parent as a raw CLICK_EVENT. Action lookups read a component's actionTriggers by trigger name
 * and action type, and getPaginationConfigDataAction derives a next-page action from an existing
 * one. The class keeps no state of its own; every method works only on its arguments.
 */
package com.lormeno.mobileapp.components.framework;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationError;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionSequence;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTPaginationRequestParams;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.services.AnalyticsTrackService;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ComponentUtilities
{
	//------------------------------------------------------------------------------
	public static String getComponentId(ComponentData compData)
	{
    DebugLog.method(DebugLog.METHOD_TRACE, compData);
    
    // An empty string, not null, is returned when the data or its config is missing, so callers
    // can put the result straight into events and comparisons.
    String component_id = "";
    
    if (compData != null && compData.configDataComponent != null)
    	component_id = compData.configDataComponent.componentId;
  	
    return component_id;
	} // getComponentId()
    
	//------------------------------------------------------------------------------
  public static boolean processEvent(ComponentEvent event, String component_id)
  {
    // A null event, or one without data, is never processed.
    DebugLog.method(DebugLog.METHOD_TRACE, event, component_id);
    
    // Only process the event if the component id matches this object's
    // component id or if the event did not specify a component id
    if (event != null && event.getData() != null
    		&& (TextUtils.isEmpty(event.getData().componentId)
    			|| (component_id != null && component_id.equalsIgnoreCase(event.getData().componentId))))
    {
			// The comparison ignores case, so an event for "Cart" reaches component "cart". An
			// event with an empty id reaches every component, even one whose own id is null.
			return true;
    } 
    else
    	return false;
  } // processEvent()
  
	//------------------------------------------------------------------------------  
  public static ConfigRESTAction getLoadConfigDataAction(ConfigRESTComponent config_component)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, config_component);
  	
  	// Stays null when the component or its triggers are missing, so callers must check before use.
  	ConfigRESTAction config_data_action = null;
  	if (config_component != null && config_component.actionTriggers != null)
  	{
  		// Retrieve the LOAD action
  		config_data_action = config_component.actionTriggers.getAction("LOAD", "REST");
  	}
    return config_data_action;
  }
  
	//------------------------------------------------------------------------------   
  public static ConfigRESTAction getSubmitConfigDataAction(ConfigRESTComponent config_component)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, config_component);
  	
  	ConfigRESTAction config_data_action = null;
  	if (config_component != null && config_component.actionTriggers != null)
  	{
  		// Retrieve the SUBMIT action
  		config_data_action = config_component.actionTriggers.getAction("SUBMIT", "SUBMIT");
  	}
    return config_data_action;
  } // getSubmitConfigDataAction()
  
	//------------------------------------------------------------------------------   
  /**
   * Returns the DELETE action of the given action type.
   */
  public static ConfigRESTAction getDeleteConfigDataAction(ConfigRESTComponent config_component, String actionType)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, config_component);
  	
  	ConfigRESTAction config_data_action = null;
  	if (config_component != null && config_component.actionTriggers != null)
  	{
  		// Unlike LOAD and SUBMIT, whose action types are fixed, the DELETE action type is chosen
  		// by the caller.
  		config_data_action = config_component.actionTriggers.getAction("DELETE", actionType);
  	}
    return config_data_action;
  } // getDeleteConfigDataAction()
  
	//------------------------------------------------------------------------------   
  public static ConfigRESTRequestUrlArgs getClickRequestUrlArgs(ConfigRESTComponent config_component)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, config_component);
  	
  	ConfigRESTAction config_rest_action = null;
  	if (config_component != null && config_component.actionTriggers != null)
  		config_rest_action = config_component.actionTriggers.getAction("CLICK", "GOTO");
  	
  	// Only the url args of the CLICK/GOTO action are returned. They can themselves be null even
  	// when the action exists.
  	if (config_rest_action != null)
  		return config_rest_action.httpRequestArgs;
  	else
  		return null;
  } // getClickRequestUrlArgs()
    
	//------------------------------------------------------------------------------  
	/**
	 * Builds a copy of the given action whose request URL carries the pagination
	 * request parameters of the source action.
	 */
  public static ConfigRESTAction getPaginationConfigDataAction(ConfigRESTAction config_rest_action, String requestUrl)
  {
  	// The source action, its httpRequest and its pagination are dereferenced without checks, so
  	// all three must be non-null.
  	DebugLog.method(DebugLog.METHOD_START, requestUrl);

  	// Setup the http request
  	ConfigRESTHttpRequest config_http_request = new ConfigRESTHttpRequest();
  	// Fields are copied by reference, so the new request shares its pagination, body and header
  	// objects with the source request. Only requestUrl differs.
  	config_http_request.pagination = config_rest_action.httpRequest.pagination;
		config_http_request.requestVerb = config_rest_action.httpRequest.requestVerb;
		config_http_request.body = config_rest_action.httpRequest.body;
		config_http_request.header = config_rest_action.httpRequest.header;
		config_http_request.responseFormat = config_rest_action.httpRequest.responseFormat;
		
  	// Setup the ConfigRESTAction
  	ConfigRESTAction config_data_action = new ConfigRESTAction();
  	// httpRequestArgs is not copied, so the derived action carries no url args.
  	config_data_action.actionType = config_rest_action.actionType;
  	config_data_action.id = config_rest_action.id;
  	config_data_action.httpResponse = config_rest_action.httpResponse;

		// Example: with requestUrl "/items?sort=asc" and a param string "page=2", the result is
		// "/items?sort=asc&page=2". Without a "?" the result is "/items?page=2". An empty param
		// string leaves the URL unchanged.
		ConfigRESTPaginationRequestParams requestParams = config_rest_action.httpRequest.pagination.requestParams;
		if (requestParams != null)
		{
			String paramString = requestParams.getParamString();
			if (!TextUtils.isEmpty(paramString))
				requestUrl += ((requestUrl.contains("?")) ? "&" : "?") + paramString;
		}
		
  	config_http_request.requestUrl = requestUrl;
  	config_data_action.httpRequest = config_http_request;
  	
  	DebugLog.method(DebugLog.METHOD_END, requestUrl);
  	
    return config_data_action;
  } // getPaginationConfigDataAction()

  //------------------------------------------------------------------------------  
  public static void goToPage(ComponentData componentData, EventBus eventBus)
  {
    DebugLog.method(DebugLog.METHOD_TRACE, componentData, eventBus);
    
    // Nothing is posted if the data, its action or the bus is missing.
    if (componentData != null && componentData.configDataAction != null && eventBus != null)
    {
	    // The event data carries the action id first, then this component's id, both content value
	    // sets and the action's url args.
	    PageEvent.PageEventData pageEventData = new PageEvent.PageEventData(
	    		componentData.configDataAction.id
	    		, getComponentId(componentData)
	    		, componentData.pageContentValues
	    		, componentData.componentContentValues
	    		, componentData.configDataAction.httpRequestArgs
	    		);
	    
	  	eventBus.post(new PageEvent(getComponentId(componentData), PageEvent.GO_TO_PAGE_EVENT, pageEventData));
    }
  } // goToPage()

  //------------------------------------------------------------------------------
  public static void dismissPage(EventBus eventBus, String componentId, boolean cancel)
  {
    if (eventBus != null)
    {
      if (cancel)
      {
        // cancel selects DISMISS_INPUT, otherwise DISMISS. Nothing is posted without a bus.
        eventBus.post(new PageEvent(componentId, PageEvent.DISMISS_INPUT, new PageEvent.PageEventData(componentId)));
      }
      else
      {
        eventBus.post(new PageEvent(componentId, PageEvent.DISMISS, new PageEvent.PageEventData(componentId)));
      }
    }
  } // dismissPage()

	//------------------------------------------------------------------------------
  public static ConfigRESTAction getClickAction(ComponentConstants.ComponentType componentType, ConfigRESTActionTriggers actionTriggers)
  {
  	ConfigRESTAction actionClick = null;
  	ConfigRESTActionSequence actionSeq = null;

		// componentType and actionTriggers must both be non-null. Switching on a null enum throws
		// a NullPointerException. Example: btn_save and btn_rest_submit read the SUBMIT sequence,
		// and a ButtonText reads CLICK.
		switch (componentType)
		{
			case btn_save:
			case btn_rest_submit:
				
				actionSeq = actionTriggers.getActionSequence("SUBMIT");
				
				break;
				
			case btn_rest_delete:
				
				actionSeq = actionTriggers.getActionSequence("DELETE");
				
				break;
				
			default:
				
				actionSeq = actionTriggers.getActionSequence("CLICK");
				
				break;
		}
		
  	// Only the first action of the sequence is returned; any later actions are ignored here.
  	if (actionSeq != null)
  		actionClick = actionSeq.actions[0];

		return actionClick;
  } // getClickAction()

	//------------------------------------------------------------------------------
  public static void processClick(SmartModuleActivity smartModuleActivity, Component component, ViewInterface viewInterface, ComponentData componentData, ContentValues pageContentValues, EventBus eventBus)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, viewInterface, componentData, pageContentValues);
  	
  	// With no component or no view, nothing at all happens, not even the fallback CLICK_EVENT.
  	if (component != null && viewInterface != null)
  	{
  		boolean bEventHandled = false;

			String dataType = viewInterface.getDataType();
			String data = viewInterface.getData();
			DebugLog.d(dataType);
			DebugLog.d(data);
  			
  		ComponentConstants.ComponentType type;
  		
  		try
  		{
  			// valueOf matches enum names exactly, case included. Any other name becomes unknown
  			// and reaches the default branch.
  			type = ComponentConstants.ComponentType.valueOf(dataType);
  		} 
  		catch (IllegalArgumentException e)
  		{
  			type = ComponentConstants.ComponentType.unknown;
  		}

  		switch(type)
    	{
	      case btn_save:
	    	case btn_rest_action:
				case btn_rest_add:
	    	case btn_rest_edit:
	    	case btn_rest_goto_searchresults:
	    	case btn_rest_submit:
	      {
	      	// Counts as handled only when the view has action triggers. Otherwise the click falls
	      	// through to the CLICK_EVENT sent to the parent.
	      	bEventHandled = performAction(component, viewInterface, type);
	    	}
      	break;

	    	case btn_rest_delete:
	    	{
	    		// A delete is always treated as handled once the component has processed it.
	    		component.processDeleteAction();
	    		
	    		bEventHandled = true;
	    	}
	    	break;
	      
	      case btn_refresh:
	  		{
	  			// REFRESH carries no event data. Without a bus or component data the click stays
	  			// unhandled.
	  			if (eventBus != null && componentData != null)
	  			{
	  				eventBus.post(new PageEvent(ComponentUtilities.getComponentId(componentData), PageEvent.REFRESH, null));

	  				bEventHandled = true;
	  			}
	  		}
	  		break;
	      
	      case btn_cancel:
	  		{
	  			// Marked handled even when the bus is null, although dismissPage then posts
	  			// nothing.
	  			dismissPage(eventBus, ComponentUtilities.getComponentId(componentData), true);
	  			
	  			bEventHandled = true;
	  		}
	  		break;
	      
	      case btn_reset:
	  		{
					component.reset();
					
	  			bEventHandled = true;
	  		}
	  		break;
	      
	      case btn_more:
	      {		    			  
	    	  // A new navigation view is built on each click from the activity passed in.
	    	  SmartNavigationView smartNavigationView = new SmartNavigationView(smartModuleActivity);
	    	  smartNavigationView.toggleVisibility();
	    	  
	  			bEventHandled = true;
	      }
	    	break;
	      
	      case ButtonImage:
	      case ButtonText:
	  		{
	  			// Without action triggers on the button, go to the page named by its target id
	  			if (!performAction(component, viewInterface, type))
	  			{
	  				if (eventBus != null && componentData != null)
	  				{
	  					// The view's "targetId" metadata becomes the page id. The component
	  					// content values slot is passed as null, and the page values are the ones
	  					// given to this method.
	  					String targetComponentId = viewInterface.getMetaData("targetId");
	  					DebugLog.d(targetComponentId);

			  			PageEvent.PageEventData pageEventData = new PageEvent.PageEventData(
			  					  targetComponentId
			  					, ComponentUtilities.getComponentId(componentData)
			  					, pageContentValues
			  					, null
			  					);
			  			
					  	eventBus.post(new PageEvent(ComponentUtilities.getComponentId(componentData), PageEvent.GO_TO_PAGE_EVENT, pageEventData));
					  	
					  	bEventHandled = true;
	  				}
	  			}
	  		}
	  		break;
	     case ToolFlyout:
	    	{
	    		// Open the flyout menu drawer if the activity has one
	    		if (smartModuleActivity != null && smartModuleActivity.getFlyoutMenu() != null)
	    		{
	    			smartModuleActivity.getFlyoutMenu().openDrawer();
	    			
				  	bEventHandled = true;
	    		}
	    	}
	    	break;
	     case url_audio:
			{    				
				// Without an activity the click stays unhandled and reaches the CLICK_EVENT
				// fallback.
				if (smartModuleActivity != null)
				{
					// The view's data string is handed to the player as the item to play.
					ModuleUtilities.launchAudioPlayer(smartModuleActivity, data);
					
				  	bEventHandled = true;
				}
    		}
            	break;
	      case url_video:
	    	{
	    		if (smartModuleActivity != null)
	    		{
	    			ModuleUtilities.launchVideoPlayer(smartModuleActivity, data);
	    			
				  	bEventHandled = true;
	    		}
	    	}
	    	break;
	      case url_web:
	    	{
	    		// The URL is tracked with the view's mboid before the webview opens.
	    		if (smartModuleActivity != null)
	    		{
					// Track event
					AnalyticsTrackService.trackData(smartModuleActivity, "URL", viewInterface.getMboid(), data);

					// Launch Webview
    				ModuleUtilities.launchWebview(smartModuleActivity, data, viewInterface);
    				
				  	bEventHandled = true;
	    		}
	    	}
	    	break;
	      
	      default:
	      {
	    		// Unmapped and unknown types are only logged here and then sent on through the
	    		// fallback below.
	    		DebugLog.d("processClick (Default Case): dataType=", dataType, "content=", data);
	      }	    	
    	}
    	
  		// Parents receive a CLICK_EVENT with the view and the canvas. The clicked list is empty
  		// when the component has no canvas.
  		if (!bEventHandled)
  		{
  			if (eventBus != null && componentData != null)
  			{
		    	// Since we do not know the action which will only be processed by the parent,
		    	// send the parent activity a raw "click" event of any component.
  				
  				List<View> clickedViews = new ArrayList<View>();
  				if (component.getCanvas() != null)
  					clickedViews.add(component.getCanvas());
  				
		  		PageEvent.PageClickData pageClickEventData = new PageEvent.PageClickData(
		  					ComponentUtilities.getComponentId(componentData)
		  					, dataType
		  					, viewInterface
		  					, clickedViews
		  					);
		  		
		  		eventBus.post(new PageEvent(ComponentUtilities.getComponentId(componentData), PageEvent.CLICK_EVENT, pageClickEventData));
  			}
  		}
  	}
  } // processClick()
  
	//------------------------------------------------------------------------------
	protected static boolean performAction(Component component, ViewInterface viewInterface, ComponentConstants.ComponentType componentType)
	{
  	// The result says only whether triggers were found. It does not reflect what
  	// performClickAction did with them.
  	boolean bEventHandled = false;
  	
  	// Triggers come from the clicked view, not from the component's own configuration.
  	ConfigRESTActionTriggers actionTriggers = viewInterface.getActionTriggers();  	
  	if (actionTriggers != null)
  	{  		
  		component.performClickAction(componentType, actionTriggers);

  		bEventHandled = true;
  	}
  	
  	return bEventHandled;
	} // performAction()

	//------------------------------------------------------------------------------
	protected static boolean isSuccessfulTransaction(ComponentData componentData)
	{
		DebugLog.method(DebugLog.METHOD_TRACE, componentData);

		// A null component data counts as failed.
		return (componentData != null && componentData.isLoaded());
	} // isSuccessfulTransaction()
	
  //------------------------------------------------------------------------------
  public static  boolean handleAuthenticationError(Activity activity, ComponentData componentData, EventBus eventBus)
  {
    boolean bHandled = false;

    // Authentication errors are handled only when the activity's access is restricted. Otherwise
    // false is returned and the error is left to the caller.
    if (AuthenticationManager.isAccessRestricted(activity))
    {
	    // DataLoader stores an AuthenticationError for 401 and 403 responses once token renewal
	    // fails or has already been retried.
	    if (eventBus != null && componentData != null && (componentData.error instanceof AuthenticationError))
	    {
	      sendAuthenticationEvent(componentData, eventBus);
	      
	      bHandled = true;
	    }
    }
    
    return bHandled;
  } // handleAuthenticationError()

  //------------------------------------------------------------------------------
  protected static void sendAuthenticationEvent(ComponentData componentData, EventBus eventBus)
  {
    // The bus is dereferenced without a check; handleAuthenticationError verifies it is non-null
    // before calling.
    eventBus.post(new PageEvent(ComponentUtilities.getComponentId(componentData), PageEvent.AUTHENTICATE_EVENT, new PageEvent.PageEventData(ComponentUtilities.getComponentId(componentData))));
  } // sendAuthenticationEvent()

	//------------------------------------------------------------------------------
  public static Loader<Object> getDataLoader(Component component, int loaderType, ComponentData componentData)
  {
  	DebugLog.method(DebugLog.METHOD_START, component, loaderType, componentData);
  	
  	DataLoader dataLoader = null;
  	
  	// Loader types 0 and 1 both get a DataLoader. Any other value returns null without calling
  	// startLoading.
  	switch (loaderType)
  	{
  		case 0:
  		case 1:
		{
  			dataLoader = new DataLoader(component.getActivity());
  		}
  		break;
    }
  	
  	if (dataLoader != null)
  	{
  		// The component is put into its loading state before the loader receives its data.
  		component.startLoading();
	  	
	  	// DataLoader sends its request only if this data and its configDataAction are non-null;
	  	// otherwise it returns the data unchanged.
	  	dataLoader.setComponentData(componentData);
  	}
  	
  	DebugLog.method(DebugLog.METHOD_END, dataLoader);
  	
    return dataLoader;
  } // getDataLoader()
  
	//------------------------------------------------------------------------------
  public static void setupComponentTheme(View componentView, ComponentData componentData)
  {
  	DebugLog.method(DebugLog.METHOD_TRACE, componentView, componentData);

  	// Without a view, data, config or theme, the background is left as it is.
  	if (componentView != null && componentData != null && componentData.configDataComponent != null)
  	{
  		ConfigJsonThemeData componentTheme = componentData.configDataComponent.componentTheme;
  		if (componentTheme != null)
  		{
  		// Set the background of the component
			componentView.setBackgroundColor(ColorUtils.parseMCDColor(componentTheme.colorBg));
  		}
  	}
  } // setupComponentTheme()
  
	//------------------------------------------------------------------------------
  public static View createEmptyView(Context context, FrameLayout componentFrameContainer, View.OnClickListener clickListener, int displayWidthPx, int displayHeightPx, ComponentData componentData)
  {
  	CanvasViewInterface canvasView = null;
    
    if (componentData != null && componentData.configDataComponent != null
    		&& componentData.configDataComponent.emptyComponent != null)
    {
	  	// Non-positive sizes fall back to the usable size held in AppConstants.
	  	int displayWidth = (displayWidthPx > 0) ? displayWidthPx : AppConstants.USABLE_WIDTH;
	  	int displayHeight = (displayHeightPx > 0) ? displayHeightPx : AppConstants.USABLE_HEIGHT;
	  	// Stays transparent when the empty component has no theme.
	  	int backgroundColor = Color.TRANSPARENT;

	  	if (componentData.configDataComponent.emptyComponent.theme != null)
	  	{
	    	backgroundColor = ColorUtils.parseMCDColor(componentData.configDataComponent.emptyComponent.theme.colorBg);
	    	
	    	// Theme width and height are fractions of the display size
	    	if (componentData.configDataComponent.emptyComponent.theme.width > 0)
	    		displayWidth = (int)(displayWidth * componentData.configDataComponent.emptyComponent.theme.width);
	  	
	    	// Example: a height fraction of 0.25 on a 1920 px height gives 480. A value of zero or
	    	// less keeps the full size, and the int cast drops any fraction.
	    	if (componentData.configDataComponent.emptyComponent.theme.height > 0)
	        displayHeight = (int)(displayHeight * componentData.configDataComponent.emptyComponent.theme.height);
	  	}

	  	Drawable backgroundDrawable = new ColorDrawable(backgroundColor);
    	
    	canvasView = CanvasViewFactory.getEmptyView(context, componentData.configDataComponent.emptyComponent, displayWidth, displayHeight, backgroundDrawable, false);
    	// Button listeners are attached only when a listener is given.
    	if (clickListener != null)
    		canvasView.setButtonListeners(clickListener);
    }
    
    View emptyView = null;
    if (canvasView != null)
    	emptyView = canvasView.getView();
    if (emptyView != null)
    {
    	// The view starts hidden (GONE) and must be shown later. It is added to the container only
    	// when one is given. With no emptyComponent configured, null is returned and nothing is
    	// added.
    	emptyView.setVisibility(View.GONE);
    	if (componentFrameContainer != null)
    		componentFrameContainer.addView(emptyView);
    }
    
  	return emptyView;
  } // createEmptyView()
} // class
