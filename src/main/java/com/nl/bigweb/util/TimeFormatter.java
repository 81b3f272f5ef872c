/*
 * Splits a count of seconds into hours, minutes and seconds, pads each value below 10 with a zero,
 * and drops the hours field when it is zero: 3725 gives "01:02:05" and 125 gives "02:05".
 */
package com.nl.bigweb.util;

/**
 * Utility class to format a duration given in seconds to a time format.
 *
 */
public class TimeFormatter {

    public static String formatDuration(long duration) {

        long hours = duration / (60 * 60);
        long minutes = (duration - hours * 60 * 60) / 60;
        long seconds = duration - hours * 60 * 60 - minutes * 60;

        String hoursText;
        if (hours < 10)
            hoursText = "0" + hours;
        else
            hoursText = "" + hours;

        String minutesText;
        if (minutes < 10)
            minutesText = "0" + minutes;
        else
            minutesText = "" + minutes;

        String secondsText;
        if (seconds < 10)
            secondsText = "0" + seconds;
        else
            secondsText = "" + seconds;

        // Hours of 100 or more print in full, with no cap.
        if (hours > 0) {
            return hoursText + ":" + minutesText + ":" + secondsText;
        }else {
            return minutesText + ":" + secondsText;
        }
    }
}
