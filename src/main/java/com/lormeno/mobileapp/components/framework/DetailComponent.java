package com.lormeno.mobileapp.components.framework;

import android.os.Bundle;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Shows a single item from an object response. There is no user input, so clear and reset do
 * nothing.
 */
public class DetailComponent extends BaseComponent
{
	//------------------------------------------------------------------------------
  public static Component newInstance()
  {
  	DebugLog.method(DebugLog.METHOD_TRACE);
  	
    Bundle args = new Bundle();
    DebugLog.d(args);

    Component fragment = new DetailComponent();
    fragment.setArguments(args);
    
    return fragment;
  } // newInstance()

	//------------------------------------------------------------------------------
  @Override
  public void clear()
  {
  	// There's nothing to do here. Detail components have no input to clear.
  } // clear()
  
	//------------------------------------------------------------------------------
  @Override
  public void reset()
  {
  	// There's nothing to do here. Detail components have no input to reset.
  } // reset()

	//------------------------------------------------------------------------------
  @Override
	protected void bindData(ComponentData componentData)
	{
    DebugLog.method(DebugLog.METHOD_TRACE, componentData);
    
    // The data is stored even when loading failed, so later reads see its error.
    mComponentData = componentData;
    
    if (ComponentUtilities.isSuccessfulTransaction(mComponentData))
    {
	    // Retrieve the Data map (should be a JSON Object)
  		if (mComponentData.dataObject instanceof RESTHttpResponseFromJsonObject)
  		{
  			mItemMapper = (RESTHttpResponseFromJsonObject)mComponentData.dataObject;
	      
	      DebugLog.d(mItemMapper);
      
	      // Populate the values
		    if (mCanvasView != null && mItemMapper != null)
		      mCanvasView.setValues(mItemMapper);
  		}
    }
	  else
	  {
	  	dataLoadError();
	  }
	} // bindData()
} // class
