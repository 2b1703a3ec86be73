package com.lormeno.mobileapp.components.gimbal;

import android.app.Notification;

import com.lormeno.mobileapp.components.gimbal.data.GimbalCommData;
import com.lormeno.mobileapp.components.gimbal.data.GimbalSightingData;
import com.lormeno.mobileapp.components.gimbal.data.GimbalVisitData;

/**
 * What Gimbal tells the app: it was enabled or disabled, a communication came (with the id of its
 * notification) or was tapped, a place was entered, left or sighted, a beacon was sighted.
 */
public interface GimbalInterface
{
    void onGimbalEnabled();

    void onGimbalDisabled();

    /** The notification to post for the communication; null for a plain one. */
    Notification.Builder onPrepareCommunication(GimbalCommData commData, int notifyId);

    void onClickCommunicationNotification(GimbalCommData data);

    void onPlaceVisitStart(GimbalVisitData data);

    void onPlaceVisitEnd(GimbalVisitData data);

    void onPlaceSighting(GimbalSightingData sightingData, GimbalVisitData visitData);

    void onBeaconSighting(GimbalSightingData sightingData);
}
