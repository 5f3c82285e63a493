package com.lanrarix.nrm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one time of day read from the server and gives it back in another pattern.
 */
public class FechaUtil {

    private String mTime;
    private Date mDate;

    /**
     * Reads "hh:mm a" (for example "06:15 PM") or 24-hour "HH:mm", with or without seconds. A time
     * in neither form is kept as given.
     */
    public void setTime(String time) {
        mTime = time;
        // This is cleared first so a time that fails to parse never keeps the previous one's date.
        mDate = null;
        // The order matters. parse reads from the start and ignores trailing text, so "HH:mm"
        // would also accept "06:15 PM" as 06:15 and drop the PM. Trailing seconds are ignored the
        // same way.
        for (String pattern : new String[]{"hh:mm a", "HH:mm"}) {
            try {
                mDate = new SimpleDateFormat(pattern, Locale.US).parse(time);
                return;
            } catch (ParseException ignored) {
            }
        }
    }

    /**
     * Returns the time in the given pattern, or the string set unchanged when it could not be read.
     */
    public String getTimeString(String pattern) {
        if (mDate == null) {
            return mTime;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(mDate);
    }
}
