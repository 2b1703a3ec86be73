package com.lormeno.mobileapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.DeeplinkHandler;
import com.lormeno.mobileapp.utilities.NotificationUtility;
import com.lormeno.mobileapp.utilities.UriUtils;

/**
 * A push message told in the app: its title and message, and where it has a deeplink a button
 * that opens it (a link into the app through DeeplinkHandler, another in the browser).
 */
public class GcmReceivedAlert
{
    private final Activity mActivity;
    private final String mTitle;
    private final String mMessage;
    private final String mDeeplink;
    private final int mNotificationId;

    public GcmReceivedAlert(Activity activity, String title, String message, String deeplink, int notificationId)
    {
        mActivity = activity;
        mTitle = title;
        mMessage = message;
        mDeeplink = deeplink;
        mNotificationId = notificationId;
    }

    /** cancelNotification: closing the alert cancels the message's notification too. */
    public void showAlert(boolean cancelNotification)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mMessage);
        if (TextUtils.isEmpty(mDeeplink))
        {
            builder.setPositiveButton(R.string.OK, null);
        } else
        {
            builder.setPositiveButton(R.string.Open, (dialog, which) -> openDeeplink());
            builder.setNegativeButton(R.string.Cancel, null);
        }
        if (cancelNotification)
        {
            builder.setOnDismissListener(dialog -> NotificationUtility.cancelNotification(mActivity, mNotificationId));
        }
        builder.show();
    }

    private void openDeeplink()
    {
        if (UriUtils.isValidDeeplinkUrl(mDeeplink) && mActivity instanceof SmartModuleActivity)
        {
            new DeeplinkHandler((SmartModuleActivity) mActivity, Uri.parse(mDeeplink)).handleDeeplink();
        } else
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDeeplink)));
        }
    }
}
