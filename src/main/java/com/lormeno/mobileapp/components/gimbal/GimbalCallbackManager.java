/*
 * Receives Gimbal callbacks and turns them into Cellforce calls and in-app alerts. Enable and
 * disable events go to a CellforceManager, which exists only if Cellforce was enabled in the app
 * credentials at construction. When GimbalUtils reports Gimbal as active, each incoming
 * communication is compared with the last one shown. A duplicate has its notification cancelled;
 * otherwise it is recorded and shown as an alert, but only when the app is in the foreground with
 * an activity. Tapping a communication while no activity is in the foreground starts
 * SmartModuleActivity in a new task, opening the communication's URL when it has one.
 */
package com.lormeno.mobileapp.components.gimbal;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.cellforce.CellforceManager;
import com.lormeno.mobileapp.components.gimbal.data.GimbalCommData;
import com.lormeno.mobileapp.components.gimbal.data.GimbalSightingData;
import com.lormeno.mobileapp.components.gimbal.data.GimbalVisitData;
import com.lormeno.mobileapp.managers.PresentNotification;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalCallbackManager extends PresentNotification implements GimbalInterface
{
    /**
     * Stays null when Cellforce is disabled in the app credentials, which is why every use checks
     * it first.
     */
    private CellforceManager mCellFroceMgr;

	// debug...
	private int mDebugDupPushCount;
	/**
	 * Holds the last non-duplicate communication. Duplicates do not replace it, so repeated copies
	 * are all compared with the first one.
	 */
	private GimbalCommData mDebugLastPushData;

    private static final String GIMBAL_PLACE_BEACON = "GIMBAL_PLACE_BEACON";
    private static final String GIMBAL_PLACE_FENCE = "GIMBAL_PLACE_FENCE";

	public GimbalCallbackManager( Context context )
	{
		super( context );

		// create cellforce instance used by the onPlaceVisitxxxx() callbacks
        if ( SmartApplication.sAppCredentials.isCellforceEnabledInApp() ) {
            mCellFroceMgr = CellforceManager.getInstance( context );
        }
	}


    @Override
    public synchronized void onGimbalEnabled()
    {
        if( mCellFroceMgr != null ) {
            mCellFroceMgr.onGimbalEnabled();
        }
    }

    @Override
    public synchronized void onGimbalDisabled()
    {
        if( mCellFroceMgr != null ) {
            mCellFroceMgr.onGimbalDisabled();
        }
    }

	@Override
	public Notification.Builder onPrepareCommunication( GimbalCommData commData, int notifyId )
	{
		// When this is false, the communication is neither shown nor cancelled, and null is
		// returned either way.
		boolean isGimbalActive = GimbalUtils.shouldGimbalActive( mContext );

		DebugLog.d( "push=" + commData.mGimbalPush, "title=" + commData.mName, "notifyId=" + notifyId );

		if( isGimbalActive )
		{
            if( commData.mGimbalPush )
            {
				blockDuplicateOrShowGimbalNotifyAlert( commData, notifyId );
            }
            else
            {
				blockDuplicateOrShowGimbalNotifyAlert( commData, notifyId );
            }
		}

		return null;
	}


	private void blockDuplicateOrShowGimbalNotifyAlert( GimbalCommData commData, int notifyId )
	{
		// debug...
		if( mDebugLastPushData != null && mDebugLastPushData.isDuplicate(commData) )
		{
			DebugLog.d( "mDebugDupPushCount=" + mDebugDupPushCount, "interval=" + Math.abs(commData.mDeliveryDate - mDebugLastPushData.mDeliveryDate) );
			// cancel since it is a duplicate push...
			delayCancelNotification( notifyId );
			mDebugDupPushCount++;
		}
		else
		{
			mDebugLastPushData = commData;
			mDebugDupPushCount = 0;

			showGimbalNotifyAlert( commData, notifyId );
		}
	}

	@Override
	public void onClickCommunicationNotification( GimbalCommData data )
	{
		DebugLog.d( "appInForeGround=" + isActivityInForeground() );

		// When an activity is already in the foreground, this method does nothing.
		if( !isActivityInForeground() )
		{
			Intent intent = new Intent( mContext, SmartModuleActivity.class );

			// We need this flag. If we don't set "Intent.FLAG_ACTIVITY_NEW_TASK",
			// error: "Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. ..."
			// "Intent.FLAG_ACTIVITY_CLEAR_TASK" clears any existing task before SmartModuleActivity is started...
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

			// With a null or empty URL, the activity starts with no action and no data.
			if( !TextUtils.isEmpty(data.mUrl) )
			{
				intent.setAction( Intent.ACTION_VIEW );
				intent.setData( Uri.parse(data.mUrl) );
			}

			mContext.startActivity( intent );
		}
	}

	@Override
	public synchronized void onPlaceVisitStart( GimbalVisitData data )
	{
		if( mCellFroceMgr != null && !GIMBAL_PLACE_BEACON.equals( null ) && GIMBAL_PLACE_FENCE.equals( null ) ) {
            mCellFroceMgr.sendLocationEventFenceAt( String.valueOf(data.mId) );
        }
	}

	@Override
	public synchronized void onPlaceVisitEnd( GimbalVisitData data )
	{
		if( mCellFroceMgr != null && !GIMBAL_PLACE_BEACON.equals( null ) && GIMBAL_PLACE_FENCE.equals( null ) ) {
            mCellFroceMgr.sendLocationEventFenceLeft( String.valueOf(data.mId) );
        }
	}

	@Override
	public synchronized void onPlaceSighting( GimbalSightingData sightingData, GimbalVisitData visitData )
	{
	}

	@Override
	public synchronized void onBeaconSighting( GimbalSightingData sightingData )
	{
	}

	////////////////////////////////////////////////////////////
	/// inner methods...
	///
	private void showGimbalNotifyAlert( GimbalCommData commData, int notifyId )
	{
		// Both a foreground app and a current activity are needed. Otherwise nothing is cancelled
		// or shown here, and any status-bar notification is left in place.
		boolean foreGround = AppUtility.isAppInForeground();
		DebugLog.d( "appInForegd=" + foreGround );

		if( foreGround && super.getActivity() != null )
		{
			// cancel in case there's already a status bar one...
			delayCancelNotification( notifyId );

			showNotificationAlert(
				commData.mName, commData.mDescription, commData.mUrl, notifyId
			);
		}
	}
}
