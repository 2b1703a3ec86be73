/*
 * Lazily created singleton on top of PresentNotification that checks Play Services, keeps the GCM
 * token in AppConfigDataPrefs, and turns incoming push bundles into notifications.
 * processReceivedMessage tags the bundle with its sender and posts it to a main-looper Handler.
 * The handler classifies the bundle as Cellforce, Gimbal, MobileSmith or unknown through
 * determineGcmFrom, and for Cellforce and MobileSmith it may call presentGcmMessage. That method
 * posts a status-bar notification and, when an activity is in the foreground, also shows an alert
 * and passes the id to delayCancelNotification. registerGcmServer only reports readiness;
 * onGcmServerRegistered saves the token and then registers the device with the back office and,
 * when enabled, with Cellforce.
 */
package com.lormeno.mobileapp.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.SmartNotification;
import com.lormeno.mobileapp.components.cellforce.CellforceManager;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GCMManager extends PresentNotification
{
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static GCMManager self;

    /**
     * Source codes returned by determineGcmFrom; MSG_FROM_UNKNOWN is the result when no rule
     * matches.
     */
    public static final int MSG_FROM_UNKNOWN = 0;
    public static final int MSG_FROM_MOBILESMITH = 1; 
    public static final int MSG_FROM_CELLFORCE = 2;
    public static final int MSG_FROM_GIMBAL = 3;

    // cellforce gcm push message keys
    public static final String KEY_FROM_CELLFORCE = "sender";
    public static final String VALUE_FROM_CELLFORCE = "cellforce";
    public static final String KEY_CELLFORCE_NOTIF_TITLE = "title";
    public static final String KEY_CELLFORCE_NOTIF_DESC = "description";
    public static final String KEY_CELLFORCE_NOTIF_URL = "url";

    /**
     * processReceivedMessage adds this key with the sender. A bundle that already carries it is
     * not queued.
     */
    public static final String KEY_MOBILE_SMITH_GCM_FROM = "com.mobilesmith.gcm_from";
    public static final String KEY_MOBILE_SMITH_NOTIFY_MSG = "Message";
    public static final String KEY_MOBILE_SMITH_NOTIFY_BADGE = "Badge";

    /**
     * A Gimbal push needs all three keys TL, DESC and NT, with NT equal to VALUE_GIMBAL_NOTIF_NT.
     */
    public static final String KEY_GIMBAL_NOTIF_NT = "NT";
    public static final String KEY_GIMBAL_NOTIF_TL = "TL";
    public static final String KEY_GIMBAL_NOTIF_DESC = "DESC";
    public static final String KEY_GIMBAL_NOTIF_URL = "URL";
    public static final String VALUE_GIMBAL_NOTIF_NT = "IC";

    public static GCMManager getInstance(Context context)
    {
        if (self == null)
        {
            self = new GCMManager(context);
        }
        return self;
    }

    private GCMManager(Context context)
    {
        super(context);
    }

    /**
     * Any result other than SUCCESS shows a long toast and returns false. A user-resolvable error
     * picks the Play Services message; any other error picks the not-supported message.
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // This calls the google play service and asks if the right services are
        // installed. If they are this will return the value 0 that is ConnectionResult.SUCCESS.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);

        if (resultCode != ConnectionResult.SUCCESS)
        {
            int errMsgId = googleApiAvailability.isUserResolvableError(resultCode) ? R.string.Google_Play_Services_error
                    : R.string.GCM_not_supported;
            Toast.makeText(mContext, errMsgId, Toast.LENGTH_LONG).show();

            String msg = mContext == null ? "" : mContext.getString(errMsgId);

            DebugLog.d("GooglePlayServices not available: resultCode=" + resultCode, "err=" + msg);
            return false;
        }

        DebugLog.d("GooglePlayServices available: resultCode=" + resultCode);

        return true;
    }

    /** Registers the gcm server if no gcm token has been saved yet. */
    public boolean registerGcmServerIfNotRegistered()
    {
        // Only checks that a token is saved; nothing is re-verified with the server.
        if (!isGcmRegistered())
        {
            return registerGcmServer();
        }
        return true;
    } 
    
    /** Checks that google play services are available and a GCM sender id is configured. */
    public boolean registerGcmServer()
    {
        // True only when a sender id is configured and Play Services are available. No token is
        // requested here.
        boolean gcmSuccess = false;
        String gcmSenderId = getAppConfigGcmSenderId();
        boolean playService = checkPlayServices();

        DebugLog.d("gcmSenderId=" + gcmSenderId, "playService=" + playService);

        if (!TextUtils.isEmpty(gcmSenderId) && playService)
        {
            gcmSuccess = true;
        }

        return gcmSuccess;
    }

    //----- do something after gcm server registered successfully -----
    public void onGcmServerRegistered(String gcmToken)
    {
        DebugLog.d("GCM server regisitered, gcmToken=" + gcmToken);

        // Saving the token first makes isGcmRegistered true from this point on.
        saveGcmToken(gcmToken);
        SmartApplication.sAppCredentials.registerDeviceToMCDBackOffice(true);

        //should register cellforce if cellforce is enabled in APP
        if (SmartApplication.sAppCredentials.isCellforceEnabledInApp())
        {
            CellforceManager cellforceManager = CellforceManager.getInstance();
            // getInstance can return null here; that case is only logged.
            if (cellforceManager != null)
            {
                cellforceManager.registerDevice();
            } else
            {
                DebugLog.v("cellforceManager IS null");
            }
        }
    }

    private void gcmUnregistered()
    {
    }

    public boolean isGcmRegistered()
    {
        String regId = getGcmToken();
        // A null or empty saved token counts as not registered.
        return !TextUtils.isEmpty(regId);
    }

    //----- gcm token part -----
    public String getGcmToken()
    { 
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(mContext);
        return prefs.getGcmToken();
    }

    public void saveGcmToken(String gcmToken)
    {
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(mContext);
        prefs.saveGcmToken(gcmToken);
    }

    /** get GCM sender id from the applicationconfig json */
    public String getAppConfigGcmSenderId()
    {
        String senderId = null;
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(mContext);
        AndroidAppConfigJsonData configJsonData = prefs.getAppConfigDataFromPrefs();

        // If any level of the nested config is missing, the result is null, which makes
        // registerGcmServer return false.
        if (configJsonData != null && configJsonData.applicationConfigData != null &&
                configJsonData.applicationConfigData.configData != null)
        {
            senderId = configJsonData.applicationConfigData.configData.gcmSenderId;
        }

        return senderId;
    } 
    
    //----- GCM push message handling part -----
    public void processReceivedMessage(String from, Bundle bundle)
    {
        if (bundle == null)
        {
            bundle = new Bundle();
        }   
        
        // pack the sender into the bundle
        if (!bundle.containsKey(KEY_MOBILE_SMITH_GCM_FROM))
        {
            bundle.putString(KEY_MOBILE_SMITH_GCM_FROM, from);
            
                // handle the message on the UI thread
                Message msg = mUIHandler.obtainMessage();
                // The handler runs on the main looper, so the toasts and dialogs below run on the
                // UI thread.
                msg.setData(bundle);
                mUIHandler.sendMessage(msg);
        }
    }

    private Handler mUIHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();

            String from = bundle.getString(KEY_MOBILE_SMITH_GCM_FROM);
            int gcmFrom = determineGcmFrom(from, bundle);
            DebugLog.d("gcmFrom=" + gcmFrom);

            if (gcmFrom == MSG_FROM_UNKNOWN)
            {
                DebugLog.d("Notification source unknown");
            } else
            {
                // Gimbal pushes are only logged here and produce no notification.
                if (gcmFrom == MSG_FROM_GIMBAL)
                {
                    DebugLog.d("Gimbal gcm received: from=" + from
                            + ", title=" + bundle.getString(GCMManager.KEY_GIMBAL_NOTIF_TL)
                            + ", desc=" + bundle.getString(GCMManager.KEY_GIMBAL_NOTIF_DESC));

                } else if (gcmFrom == MSG_FROM_CELLFORCE && AppUtility.isValidString(bundle.getString(KEY_CELLFORCE_NOTIF_URL)))
                {
                    // Only reached when the URL is non-empty. It also needs a title or a
                    // description, so a message with neither is dropped silently; an unsupported
                    // link only shows a toast.
                    DebugLog.d("Message from Cellforce with deeplink"); 
                    String title = bundle.getString(KEY_CELLFORCE_NOTIF_TITLE);
                    String desc = bundle.getString(KEY_CELLFORCE_NOTIF_DESC);
                    String deepLinkUrl = bundle.getString(KEY_CELLFORCE_NOTIF_URL);
                    if (AppUtility.isValidString(title) || AppUtility.isValidString(desc))
                    {
                        if (UriUtils.isValidAppblockUrl(deepLinkUrl))
                        {
                        	presentGcmMessage(title, desc, deepLinkUrl, null);
                        } else
                        {// Prompt the user that the deeplink url is not supported
                            Toast.makeText(mContext, R.string.Invalid_deeplink, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (gcmFrom == MSG_FROM_MOBILESMITH)
                { 
                    String title = SmartApplication.getAppName();
                    String desc = bundle.getString(KEY_MOBILE_SMITH_NOTIFY_MSG);
                    String badge = bundle.getString(KEY_MOBILE_SMITH_NOTIFY_BADGE);
                    // The title is always the app name. The message text doubles as the deep link
                    // when it is a valid deeplink URL.
                    String deepLink = UriUtils.isValidDeeplinkUrl(desc) ? desc : null;

                    DebugLog.d("gcmFrom=MSG_FROM_MOBILESMITH", "title=" + title, ", desc=" + desc, "badge=" + badge,
                            "foregd=" + AppUtility.isAppInForeground());
                    presentGcmMessage(title, desc, deepLink, badge);

                } else if (gcmFrom == MSG_FROM_CELLFORCE)
                {
                    // A Cellforce push without a URL is shown with no link.
                    DebugLog.d("gcmFrom=" + "MSG_FROM_CELLFORCE");
                    String title = bundle.getString(KEY_CELLFORCE_NOTIF_TITLE);
                    String desc = bundle.getString(KEY_CELLFORCE_NOTIF_DESC);

                     presentGcmMessage(title, desc, null, null);
                }
            }
        }
    };

    // present gcm message in status bar notification and alert dialog(if app is foreground)
    private void presentGcmMessage(String title, String desc, String eptsUrl, String mcdGcmBadge)
    {
        // Zero means no notification id came back, in which case delayed cancelling is skipped.
        int notifyId = 0;

        SmartNotification smartNotify = new SmartNotification(mContext);
        if (isActivityInForeground())
        {
            // The foreground call passes false as its last argument and the background call passes
            // true; only the foreground path also shows the alert.
            notifyId = smartNotify.sendNotification(title, desc, eptsUrl, mcdGcmBadge, false);  
            if (notifyId != 0)
            {
                delayCancelNotification(notifyId);
            }

            showNotificationAlert(title, desc, eptsUrl, notifyId);
        } else
        {
            notifyId = smartNotify.sendNotification(title, desc, eptsUrl, mcdGcmBadge, true);
        }

        DebugLog.d("notifyId=" + notifyId, "title=" + title, "description=" + desc, "mcdBadge=" + mcdGcmBadge, "deepLink=" + eptsUrl);
    }

    public int determineGcmFrom(String from, Bundle bundle)
    { 
        int msgFrom = MSG_FROM_UNKNOWN;

        if (bundle != null)
        {
            // The order of checks sets priority: a Cellforce sender wins even when Gimbal keys are
            // present, and Gimbal is checked before MobileSmith. MobileSmith needs both Message
            // and Badge, e.g. a bundle with only Message gives MSG_FROM_UNKNOWN.
            if (bundle.containsKey(KEY_FROM_CELLFORCE) && VALUE_FROM_CELLFORCE.equals(bundle.getString(KEY_FROM_CELLFORCE)))
            {
                    msgFrom = MSG_FROM_CELLFORCE;

            } else if (isGimbalInstantPush(from, bundle))
            {
                msgFrom = MSG_FROM_GIMBAL;

            } else if (bundle.containsKey(KEY_MOBILE_SMITH_NOTIFY_MSG) && bundle.containsKey(KEY_MOBILE_SMITH_NOTIFY_BADGE))
            {
                msgFrom = MSG_FROM_MOBILESMITH;
            }
        }
        return msgFrom;
    } 

    public boolean isGimbalInstantPush(String from, Bundle bundle)
    {
        boolean isGimbalPush = false;
        // The sender id and from are only logged; the decision rests on the bundle keys alone.
        String senderId = getAppConfigGcmSenderId();

        isGimbalPush = bundle.containsKey(KEY_GIMBAL_NOTIF_TL) && bundle.containsKey(KEY_GIMBAL_NOTIF_DESC) && bundle.containsKey(KEY_GIMBAL_NOTIF_NT) && VALUE_GIMBAL_NOTIF_NT.equals(bundle.getString(KEY_GIMBAL_NOTIF_NT));
        DebugLog.d("from=" + from, "gcmSenderId=" + senderId, "isGimbalPush=" + isGimbalPush);

        return isGimbalPush;
    }

}
