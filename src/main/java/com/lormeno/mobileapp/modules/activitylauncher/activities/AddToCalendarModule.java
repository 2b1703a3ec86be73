package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Hands an event to the calendar app: the arguments' name, and its start and end (datestart,
 * timestart, dateend, timeend as "yyyy-MM-dd" and "HH:mm"), then goes.
 */
public class AddToCalendarModule extends Fragment
{
    @Override
    public void onStart()
    {
        super.onStart();
        Bundle args = getArguments();
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, args.getString("name"));
        Long begin = toMillis(args.getString("datestart"), args.getString("timestart"));
        Long end = toMillis(args.getString("dateend"), args.getString("timeend"));
        if (begin != null)
        {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.longValue());
        }
        if (end != null)
        {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.longValue());
        }
        startActivity(intent);
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** The local time of the date and time (midnight without a time), or null. */
    private static Long toMillis(String date, String time)
    {
        if (date == null)
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + (time != null ? time : "00:00"))
                    .getTime();
        } catch (ParseException e)
        {
            DebugLog.ex(e);
            return null;
        }
    }
}
