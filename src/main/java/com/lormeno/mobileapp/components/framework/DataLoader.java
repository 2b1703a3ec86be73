package com.lormeno.mobileapp.components.framework;

import android.content.Context;

import com.lormeno.mobileapp.authentication.AuthenticationError;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTContentRequest;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTResponseJson;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArg;
import com.lormeno.mobileapp.pages.BaseLoader;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.net.HttpURLConnection;

/**
 * Runs the configured REST action for one ComponentData. It writes the status code, error and
 * parsed data back into that same object and returns it.
 */
public class DataLoader extends BaseLoader
{
  protected ComponentData mComponentData;

  //------------------------------------------------------------------------------
  public DataLoader(Context context)
  {
    super(context);
    DebugLog.method(DebugLog.METHOD_TRACE, context);
  } // DataLoader()

  //------------------------------------------------------------------------------
  public void setComponentData(ComponentData componentData)
  {
    mComponentData = componentData;
  } // setComponentData()

	//------------------------------------------------------------------------------
  @Override
  public Object loadInBackground()
  {
  	DebugLog.method(DebugLog.METHOD_START, mComponentData);

  	// Without an action, the data comes back unchanged.
  	if (mComponentData != null && mComponentData.configDataAction != null)
  	{
  		sendData(); // performing the send data task
  	}
  	
  	DebugLog.method(DebugLog.METHOD_END, mComponentData);
  	
    return mComponentData;
  } // loadInBackground()

  /**
   * This is per loader instance and only ever set to true, so a loader retries at most once in its
   * lifetime.
   */
  private boolean bAttemptedRefresh;
  
	//------------------------------------------------------------------------------
  protected void sendData()
  {    
  	// Url args take the component's value (the item acted on) by their mapping, else, where the
  	// page gives none, their default value (if present)
  	if (mComponentData.configDataAction.hasValidHttpRequestArgs())
  	{
  		// The values are written into the shared pageContentValues. Only null page values take a
  		// default; an empty string counts as present.
  		for (ConfigRESTRequestUrlArg urlArg : mComponentData.configDataAction.httpRequestArgs.argsArray)
  		{
  			String componentValue = RESTHttpUtils.getUrlArgValueByRestMapping(urlArg.restMapping, mComponentData.componentContentValues);
  			if (componentValue != null)
  				mComponentData.pageContentValues.put(urlArg.argumentName, componentValue);
  			else if (mComponentData.pageContentValues.getAsString(urlArg.argumentName) == null
  				&& urlArg.defaultValue != null)
    	{
  				mComponentData.pageContentValues.put(urlArg.argumentName, urlArg.defaultValue);
      }
  	  }
  	}
  	
    RESTContentRequest restContentRequest = new RESTContentRequest(mSmartModuleActivity
    		, mComponentData.configDataAction.httpRequest
    		, mComponentData.pageContentValues
    		, mComponentData.componentContentValues
    		);
    try
    {
	    // Retrieve the HTTP data
	    RESTResponseJson responseData = restContentRequest.makeRequest();
	    if (responseData != null)
	    {
	    	int respCode = responseData.respCode;
				DebugLog.d(respCode);
	    	
	      // Save the HTTP status code with the returned component data for reference by other objects
        mComponentData.responseStatusCode = respCode;

	    	// Save the error data (if any)
        if (HttpUtils.isBadRequest(respCode))
        {
	        switch (respCode)
	        {
		        case HttpURLConnection.HTTP_UNAUTHORIZED:
		        case HttpURLConnection.HTTP_FORBIDDEN:
		        {
		        	// Renew the OAuth Access Token and retry once on 401 and 403 status codes
		        	if (AuthenticationManager.renewOAuthAccessToken(mSmartModuleActivity, false) && !bAttemptedRefresh)
		        	{
		        		bAttemptedRefresh = true;
		        		
		        		// The retry rebuilds the request from the current pageContentValues.
		        		sendData();
		        		
		        		return; // Must return here so we do not create error below
		        	}
		        	else
		          	mComponentData.error = new AuthenticationError(respCode + " Error", respCode);
		        }
		        break;

		        default:
	        	{
	        	  mComponentData.error = new DataError(respCode);
	        	}
	        	break;
	        }
        }
	      	    
		    // Process the data
        RESTHttpResponseFromJsonArray parsedResponseArray = responseData.parseJsonArrayResponse(mComponentData.configDataComponent.componentViews
		        																																					 , mComponentData.configDataAction.httpRequest.pagination
		        																																					 );
        Object parsedResponseObject = parsedResponseArray;
        // The array parse is tried first, with the object parse as fallback. A "detail view" takes
        // element 0 of an array.
        if (parsedResponseObject == null)
        	parsedResponseObject = responseData.parseJsonObjectResponse(mComponentData.configDataComponent.componentViews);
        else if ("detail view".equals(mComponentData.configDataComponent.componentType))
        	parsedResponseObject = parsedResponseArray.getResponseJsonObject(0);
        
        // If both parses give null, any earlier dataObject is kept.
        if (parsedResponseObject != null)
          mComponentData.dataObject = parsedResponseObject;
	    }
	    
	    DebugLog.d(mComponentData.dataObject);	    
    } 
	  catch (Exception e)
	  {
      DebugLog.ex(e);

      // Any exception, including one from parsing, becomes a DataError. responseStatusCode may
      // already be set by then.
      mComponentData.error = new DataError(e.getMessage());
      mComponentData.error.errorException = e;
	  }
  } // sendData()
} // class
