package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.components.jumio.JumioManager;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequestBody;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequestBodyElem;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

//==============================================================================
// InputComponent
//
/**
 * This Fragment is used as a superclass for any Component that uses Input views (Edit Text, Check Boxes, etc...).
 * If a new Component needs to override an existing Input Component, create a new component that extends InputComponent
 * with the new functionality.
*/
public class InputComponent extends DetailComponent
{
  private JumioManager mJumioMgr;
  /**
   * Static, so it is shared by every InputComponent and cleared by any instance's onDestroy. It
   * holds the canvas values captured before a Jumio scan so they survive the activity result.
   */
  private static ContentValues sCanvasViewContentValues = null;

	//------------------------------------------------------------------------------
  public static Component newInstance()
  {
  	DebugLog.method(DebugLog.METHOD_TRACE);

  	Bundle args = new Bundle();
    DebugLog.d(args);

    Component fragment = new InputComponent();
    fragment.setArguments(args);

    return fragment;
  } // newInstance()

	//------------------------------------------------------------------------------
  @Override
  public void clear()
  {
  	if (mCanvasView != null)
  		mCanvasView.clearContentValues();
  } // clear()

	//------------------------------------------------------------------------------
  @Override
  public void reset()
  {
  	if (mCanvasView != null)
  		mCanvasView.resetContentValues();
  } // reset()

	//------------------------------------------------------------------------------
  @Override
	protected boolean isInputComponent()
	{
		return true;
	} // isInputComponent()

	//------------------------------------------------------------------------------
  @Override
  public ContentValues getContentValues()
  {
  	ContentValues componentContentValues = null;

		if (mCanvasView != null)
		{
			// Content values from the canvas view
			componentContentValues = mCanvasView.getContentValues();

			// Add any REST body params if applicable
			final ConfigRESTAction configDataAction = mComponentData.configDataAction;
			if (configDataAction != null)
			{
				// Only a SUBMIT action with POST adds body values. A non-empty body value
				// overwrites a canvas value with the same key, and an empty one is skipped.
				if ("SUBMIT".equals(configDataAction.actionType)
						&& "POST".equals(configDataAction.httpRequest.requestVerb))
				{
					ConfigRESTHttpRequestBody config_body = configDataAction.httpRequest.body;
					if (config_body != null && config_body.hasValidBodyArray())
					{
						for (ConfigRESTHttpRequestBodyElem bodyElem : config_body.bodyArray)
						{
							String bodyValue = RESTHttpUtils.getValueForVariableWithPrefix(bodyElem.restMapping, mComponentData.pageContentValues);							
							if (!TextUtils.isEmpty(bodyValue))
								componentContentValues.put(bodyElem.restBodyKey, bodyValue);
						} 	
					} // if
				} // if
			} // if
		} // if

  	return componentContentValues;
  } // getContentValues()

	//------------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // InputComponents use this for Jumio scanning when fast fill mappings are configured
    if (SmartApplication.sAppCredentials.isJumioFastFillEnabledInApp()
        && mComponentConfig != null
        && mComponentConfig.fastfillMappings != null)
      
    {
      mJumioMgr = new JumioManager(mSmartActivity, mComponentConfig);
    }
  } // onCreate()

	//------------------------------------------------------------------------------
  @Override
  public void onDestroy()
  {
  	sCanvasViewContentValues = null;
  	  	
    super.onDestroy();
  } // onDestroy()

	//------------------------------------------------------------------------------
  @Override
  public void onLoadFinished(Loader<Object> loader, Object data)
  {  	
  	super.onLoadFinished(loader, data);
  	
  	// Reapply the stored Jumio values once the data has loaded
  	if (mJumioMgr != null && sCanvasViewContentValues != null)
  	{
  		mCanvasView.setJumioValues(sCanvasViewContentValues);
  	}
  } // onLoadFinished()

  //------------------------------------------------------------------------------
  @Override
  public void onEventMainThread(ComponentEvent componentEvent)
  {
    if (componentEvent != null)
    {
    	// The sticky copy is removed first so the event is not delivered again to later
    	// subscribers.
    	mEventBus.removeStickyEvent(componentEvent);
    	
      switch (componentEvent.type)
      {
	    	case ComponentEvent.LOAD:
	    	{
	        // If the event is not meant for our component, ignore the event
	        if (ComponentUtilities.processEvent(componentEvent, getComponentId()))
	        {
		        // The event object must be ContentValues or null.
		        ContentValues contentValues = (ContentValues)componentEvent.getData().object;
			      
			      boolean moduleConfigModified = ModuleConfigJsonPrefs.getInstance(mSmartActivity)
			      		.getModuleConfigModified(LaunchedModules.getInstance().getCurrentModuleId());
			      
			      // Refetch now and discard ContentValues if config json was modified
			      if (contentValues != null && !moduleConfigModified)
		        {
			        mCanvasView.setContentValues(contentValues, false);
		        }
	        	else
	        		super.onEventMainThread(componentEvent);
	        }
	      }
	      break;

      	case ComponentEvent.JUMIO_FASTFILL_RESULT:
      	{
      		// Jumio scan result passed on from onActivityResult()
      		if (mJumioMgr != null && componentEvent.getData() != null)
      		{
      			Bundle bundle = (Bundle)componentEvent.getData().object;
      			 
      			if (bundle != null)
      			{
        			// Missing keys read as 0.
        			int requestCode = bundle.getInt("Key_onActivityResult_requestCode");
        			int resultCode = bundle.getInt("Key_onActivityResult_resultCode");

        			Bundle tempBundle = bundle.getBundle("Key_onActivityResult_data");
        			 
        			Intent data = null;
        			// When there is no result data bundle, a null Intent is passed on.
        			if (tempBundle != null)
        			{
        				data = new Intent();
        				data.putExtras(tempBundle);
        			}
        			
        			ContentValues jumioCVs = mJumioMgr.onJumioScanResult(requestCode, resultCode, data);
        			
        			if (jumioCVs != null)
        			{
        				// The scan result is merged into the values stored by JUMIO_FASTFILL_START. If
        				// no scan was started here, nothing is merged.
        				updatesCanvasViewContentValuesWithJumioResult(jumioCVs);
        				mCanvasView.setJumioValues(sCanvasViewContentValues);
        			}
      			}
      		}
      	}
      	break;
      	
      	case ComponentEvent.JUMIO_FASTFILL_START:
      	{
      		// Store the current values and start the Jumio Netverify scan
      		if (mJumioMgr != null)
      		{
      			// Values are captured before the scan starts so JUMIO_FASTFILL_RESULT can merge the
      			// result into them.
      			sCanvasViewContentValues = mCanvasView.getJumioContentValues();
      			mJumioMgr.netverifyStartScan();
      		}
      	}
      	break;

        default:
        {
          super.onEventMainThread(componentEvent);
        }
      }
    }
  } // onEventMainThread()

  private static void updatesCanvasViewContentValuesWithJumioResult(ContentValues jumioContentValues)
  {
  	if (sCanvasViewContentValues!= null && jumioContentValues != null)
  	{
  		for (String key : jumioContentValues.keySet())
  		{
  			String value = jumioContentValues.getAsString(key);
  			
  			// Empty scan values never overwrite stored ones.
  			if (!TextUtils.isEmpty(value))
  				sCanvasViewContentValues.put(key, value);
  		}
  	}
  }
  
  //------------------------------------------------------------------------------
  /**
   * Input components show no empty view.
   */
  @Override
  public void showEmptyView()
  {
  } // showEmptyView()

} // class
