/*
 * Defines the integer codes for page-level events and the payload types they carry. PageEventData
 * holds a page id, a component id and two sets of content values. When REST URL args are supplied,
 * its constructor replaces the page content values with a new set built from those args. Each
 * arg's value is looked up by its rest mapping in either the page values or the component values.
 * PageClickData extends the payload with a data type, a view interface and a list of views, and
 * getData narrows the stored payload back to PageEventData.
 */
package com.lormeno.mobileapp.components.framework.events;

import android.content.ContentValues;
import android.view.View;

import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArg;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.ArrayList;
import java.util.List;

public class PageEvent extends BaseEvent
{
	// legalCodes...
	public static final int GO_TO_PAGE_EVENT     =   0;
	public static final int REFRESH              =   1;
	public static final int COMPONENT_SHOWN      =   2;
	public static final int DISMISS              =   3;

	public static final int AUTHENTICATE_EVENT   =   4;
	public static final int CLICK_EVENT          =   5;
	public static final int DISMISS_INPUT        =   6;


	public PageEvent( String componentId, int code )
	{
		super( componentId, code, null );
	}

	public PageEvent( String componentId, int code, PageEventData data )
	{
		super( componentId, code, data );
	}

	public final PageEventData getData()
	{
		// Returns null when there is no payload or it is another type; a PageClickData payload is
		// returned, since it is a PageEventData.
		return ( (data instanceof PageEventData) ? (PageEventData) data : null );
	}

	@Override
	public String toString()
	{
		return "PageEvent{" + super.toString() + "}";
	}


	////////////////////..........
	/// PageEventData...
	////

    public static class PageClickData extends PageEventData
    {
        public String dataType;
        public ViewInterface viewInterface;
        public List<View> layoutList = new ArrayList<>();

        public PageClickData( String componentId, String dataType, ViewInterface viewInterface, List<View> layoutList )
        {
            // This form leaves the page id null.
            this(null, componentId, dataType, viewInterface, layoutList);
        }

        public PageClickData( String pageId, String componentId, String dataType, ViewInterface viewInterface, List<View> layoutList )
        {
            // Passes null content values and null URL args, so no arg mapping runs and
            // mPageContentValues stays null for click data.
            super(pageId, componentId, null, null);

            this.dataType = dataType;
            this.viewInterface = viewInterface;
            // Replaces the empty list set at the field, so passing null leaves layoutList null.
            this.layoutList = layoutList;
        }

        @Override
        public String toString()
        {
            return "PageClickData{" +
                    "dataType='" + dataType + '\'' +
                    ", viewInterface=" + viewInterface +
                    ", layoutList=" + layoutList +
                    '}';
        }
    }

	public static class PageEventData
	{
        public String mPageId;
		public String mComponentId;

		public ContentValues mPageContentValues;

		public ContentValues mComponentContentValues;


		/**
		 * Only the component id is set here; the page id and both content value sets stay null.
		 */
		public PageEventData( String componentId )
		{
			mComponentId = componentId;
		}

        public PageEventData(String pageId, String componentId, ContentValues pageContentValues, ConfigRESTRequestUrlArgs urlArgs)
        {
            // Component values are null here, so every URL arg is resolved from the page values.
            this(pageId, componentId, pageContentValues, null, urlArgs);
        }

        public PageEventData(String pageId, String componentId, ContentValues pageContentValues, ContentValues componentContentValues, ConfigRESTRequestUrlArgs urlArgs)
        {
            mPageId = pageId;
            mComponentId = componentId;

            mPageContentValues = pageContentValues;

            mComponentContentValues = componentContentValues;

            // Component values are assigned before this call so that getUrlArgsContentValues can
            // choose between the two sets. The incoming page values are read first and then
            // overwritten by the result. With null or empty args, the given page values are kept
            // as they are.
            if( urlArgs != null && urlArgs.length() > 0 )
            {
                mPageContentValues = getUrlArgsContentValues( urlArgs );
            }
        }


        private ContentValues getUrlArgsContentValues( ConfigRESTRequestUrlArgs urlArgs )
        {
            ContentValues cv = new ContentValues();

            for( ConfigRESTRequestUrlArg urlArg : urlArgs.argsArray )
            {
                boolean passThrough = RESTHttpUtils.isPassThroughRestMapping( urlArg.restMapping );
                // Pass-through mappings, or any arg when there are no component values, read from
                // the page values; all other args read from the component values.
                ContentValues aValues = ( (passThrough || mComponentContentValues == null) ? mPageContentValues : mComponentContentValues );

                if( aValues != null )
                {
                    String val = RESTHttpUtils.getUrlArgValueByRestMapping( urlArg.restMapping, aValues );
                    // Args that resolve to null are left out of the result. If two args share an
                    // argumentName, the later put overwrites the earlier one.
                    if( val != null )
                    {
                        cv.put( urlArg.argumentName, val );
                    }
                }
            }

            return cv;
        }


		@Override
		public String toString()
		{
			return "PageEventData{" +
                    "mPageId='" + mPageId+ '\'' +
					", mComponentId='" + mComponentId + '\'' +
					", mPageContentValues=" + mPageContentValues+ "'" +
					'}';
		}
	}
}
