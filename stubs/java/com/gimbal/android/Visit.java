/*
 * Stand-in for the Gimbal beacon SDK's visit of a place, which no registry serves: its id. The
 * host or a test makes it and hands it to Gimbal.startVisit and endVisit.
 */
package com.gimbal.android;

public class Visit
{
    private final String mVisitId;

    public Visit(String visitId)
    {
        mVisitId = visitId;
    }

    public String getVisitId()
    {
        return mVisitId;
    }
}
