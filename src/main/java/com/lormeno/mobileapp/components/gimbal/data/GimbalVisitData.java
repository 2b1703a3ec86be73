package com.lormeno.mobileapp.components.gimbal.data;

import com.gimbal.android.Visit;

/**
 * A visit of a Gimbal place: its id.
 */
public class GimbalVisitData
{
    public String mId;

    public GimbalVisitData(Visit visit)
    {
        mId = visit.getVisitId();
    }
}
