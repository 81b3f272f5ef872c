/*
 * Turns a timestamp in seconds since the epoch into a short relative label: "just now" under a
 * minute, then minutes, hours or days ago from string resources, and a fixed English date for a
 * week or more. The unit is the largest one the difference reaches: 5400 seconds gives hours 1 and
 * days 0, so the label is 1 followed by the hours text.
 */
package com.nl.bigweb.util;

import android.content.Context;

import com.nl.bigweb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to format the date and time. It decides the format of the date and time based on the age of the timestamp
 * that is input.
 *
 *
 */
public class RelativeTimeFormatter {

    public static int millisPerSecond = 1000;
    public static int secondsPerMinute = 60;
    public static int secondsPerHour = 60 * secondsPerMinute;
    public static int secondsPerDay = 24 * secondsPerHour;
    public static int secondsPerWeek = 7 * secondsPerDay;

    private static SimpleDateFormat dateFormat;

    public static String formatTimeAgo(Context context, long timestamp) {
        String timeString;


        // The timestamp must be in seconds, so the current time is cut down to seconds to match.
        long now=System.currentTimeMillis()/millisPerSecond;
        long different =now-timestamp;


        long minutes = (different) / secondsPerMinute;
        long hours = (different) / (secondsPerHour);
        long days = different / secondsPerDay;
        long weeks = (different) / secondsPerWeek;

        if (minutes == 0)
            timeString=context.getResources().getString(R.string.just_now_text);
        else if (hours == 0 && (different) % secondsPerHour > 0) {
            // hours is 0 here, so the remainder is the whole difference, and this gives its whole
            // minutes.
            timeString = ((different) % (secondsPerHour)) / secondsPerMinute
                    + " "+ context.getResources().getString(R.string.mins_ago_text);
        }
        else if (days == 0 && (different) %secondsPerDay > 0) {
            timeString = ((different)% (secondsPerDay)) / (secondsPerHour)
                    + " "+context.getResources().getString(R.string.hrs_ago_text);
        }
        else if (weeks == 0 && (different) % secondsPerWeek > 0) {
            timeString = ((different)% (secondsPerWeek)) / (secondsPerDay)
                    + " "+ context.getResources().getString(R.string.days_ago_text);
        } else {
            // format: Wed,10 Sep
            if(dateFormat==null){
                // Created once on first use and then reused; Locale.ENGLISH keeps the day and
                // month names in English on any device.
                dateFormat= new SimpleDateFormat("EEE','d MMM", Locale.ENGLISH);
            }
            // Converts back to milliseconds for Date; the product is a long, since timestamp is a
            // long.
            timeString = dateFormat.format(new Date(timestamp*millisPerSecond));
        }
        return timeString;
    }

}
