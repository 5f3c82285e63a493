/*
 * Models an alarm: the time as a 12-hour hour, a minute and an AM/PM flag, plus a song, repeat
 * days, and on/off, vibrate and snooze settings. It also carries selected, playing and loading
 * flags that only the running app uses. Jackson fills the name, song and nid from the "title",
 * "audio" and "nid" keys. getAlarmTime builds today's Calendar at the stored time, and
 * getNextDayOccurrency moves it forward to the next future moment that falls on a listed day. The
 * parcel holds only the stored settings; the three runtime flags are not written.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alarma implements Parcelable {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0, "DOM", and Saturday
     * (7) maps to index 6, "SAB".
     */
    public static final String[] DAYS_OF_WEEK = new String[]{"DOM", "LUN", "MAR", "MIE", "JUE", "VIE", "SAB"};

    private int mBaseId;
    private String mName;
    private int mHour;
    private int mMinute;
    private int mAmPm;
    private String mSong;
    /**
     * Codes from DAYS_OF_WEEK separated by single spaces, e.g. "LUN MIE VIE". When the string is
     * empty, getNextDayOccurrency returns after only the time adjustment, whatever the day.
     */
    private String mRepeatingDays;
    private boolean mIsActivated;
    private boolean mVibrar;
    private int mSnoozingInterval;
    private String mNid;

    /**
     * Runtime state only: these flags are not parceled and no constructor sets them.
     */
    private boolean mIsSelected;
    private boolean mIsPlaying;
    private boolean mIsLoading;

    public Alarma() {

    }

    public Alarma(int baseId, String name, int hour, int minute, int amPm, String song, String repeatingDays
            , boolean isActivated, boolean vibrar, int snoozingInterval) {

        this.mBaseId = baseId;
        this.mName = name;
        this.mHour = hour;
        this.mMinute = minute;
        this.mAmPm = amPm;
        this.mSong = song;
        this.mRepeatingDays = repeatingDays;
        this.mIsActivated = isActivated;
        this.mVibrar = vibrar;
        this.mSnoozingInterval = snoozingInterval;
        // Alarms built with this constructor start with an empty nid rather than null.
        this.mNid = "";
    }

    public int getBaseId() {
        return mBaseId;
    }

    public void setBaseId(int baseId) {
        this.mBaseId = baseId;
    }

    public String getName() {
        return mName;
    }

    @JsonProperty("title")
    public void setName(String name) {
        this.mName = name;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        this.mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        this.mMinute = minute;
    }

    public int getAmPm() {
        return mAmPm;
    }

    public void setAmPm(int amPm) {
        this.mAmPm = amPm;
    }

    public String getSong() {
        return mSong;
    }

    @JsonProperty("audio")
    public void setSong(String song) {
        this.mSong = song;
    }

    public String getRepeatingDays() {
        return mRepeatingDays;
    }

    public void setRepeatingDays(String repeatingDays) {
        this.mRepeatingDays = repeatingDays;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

    public void setActivated(boolean isActivated) {
        this.mIsActivated = isActivated;
    }

    public boolean isVibrar() {
        return mVibrar;
    }

    public void setVibrar(boolean vibrar) {
        this.mVibrar = vibrar;
    }

    public int getSnoozingInterval() {
        return mSnoozingInterval;
    }

    public void setSnoozingInterval(int snoozingInterval) {
        this.mSnoozingInterval = snoozingInterval;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean playing) {
        this.mIsPlaying = playing;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean loading) {
        this.mIsLoading = loading;
    }

    public String getNid() {
        return mNid;
    }

    @JsonProperty("nid")
    public void setNid(String nid) {
        this.mNid = nid;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, with booleans carried as
     * single bytes (non-zero means true).
     */
    protected Alarma(Parcel in) {

        mBaseId = in.readInt();
        mName = in.readString();
        mHour = in.readInt();
        mMinute = in.readInt();
        mAmPm = in.readInt();
        mSong = in.readString();
        mRepeatingDays = in.readString();
        mIsActivated = in.readByte() != 0;
        mVibrar = in.readByte() != 0;
        mSnoozingInterval = in.readInt();
        mNid = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mBaseId);
        dest.writeString(mName);
        dest.writeInt(mHour);
        dest.writeInt(mMinute);
        dest.writeInt(mAmPm);
        dest.writeString(mSong);
        dest.writeString(mRepeatingDays);
        dest.writeByte((byte) (mIsActivated ? 1 : 0));
        dest.writeByte((byte) (mVibrar ? 1 : 0));
        dest.writeInt(mSnoozingInterval);
        dest.writeString(mNid);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Example: it is Tuesday 10:00 and the alarm is 7:00 AM on "LUN VIE". Today's 7:00 is past, so
     * the candidate becomes Wednesday 7:00. MIE and JUE are not listed, so it advances two more
     * days and returns Friday 7:00.
     */
    public Calendar getNextDayOccurrency() {

        Calendar retval = Calendar.getInstance();
        Calendar alarmCal = getAlarmTime();

        if (retval.compareTo(alarmCal) >= 0) {
            // If this hour has already happened today, try it tomorrow
            alarmCal.add(Calendar.DATE, 1);
        }

        if (mRepeatingDays.isEmpty()) {
            return alarmCal;
        }

        String[] daysStringSeparated = mRepeatingDays.split(" ");
        boolean found = false;
        // Checks at most seven days. If no listed token matches any day code, each pass adds a
        // day, and the result is the same weekday a week later.
        for (int i = 0; i < 7; i++) {
            // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives 0 to 6, and the modulo keeps
            // the index inside the array.
            int currentDay = alarmCal.get(Calendar.DAY_OF_WEEK) - 1;
            String day = DAYS_OF_WEEK[currentDay % DAYS_OF_WEEK.length];
            for (String dayString : daysStringSeparated) {
                if (day.contentEquals(dayString)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            } else {
                alarmCal.add(Calendar.DATE, 1);
            }
        }

        return alarmCal;
    }

    /**
     * Calendar.HOUR is the 12-hour field (0 to 11), so mHour % 12 turns 12 into 0 and AM_PM
     * decides morning or afternoon. For example, hour 12 with PM gives noon, and hour 15 with PM
     * gives 3 PM.
     */
    public Calendar getAlarmTime() {
        // Sets the alarm time in the Calendar object
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, mHour % 12);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, mAmPm);

        return calendar;
    }

    /**
     * Maps a day code to its Calendar constant, or -1 for any other string. It is the inverse of
     * convertIntDayToString, which returns "" for an unknown number.
     */
    public static int convertStringDayToInt(String day) {
        int retval;
        if (day.contentEquals("LUN")) {
            retval = Calendar.MONDAY;
        } else if (day.contentEquals("MAR")) {
            retval = Calendar.TUESDAY;
        } else if (day.contentEquals("MIE")) {
            retval = Calendar.WEDNESDAY;
        } else if (day.contentEquals("JUE")) {
            retval = Calendar.THURSDAY;
        } else if (day.contentEquals("VIE")) {
            retval = Calendar.FRIDAY;
        } else if (day.contentEquals("SAB")) {
            retval = Calendar.SATURDAY;
        } else if (day.contentEquals("DOM")) {
            retval = Calendar.SUNDAY;
        } else retval = -1;
        return retval;
    }

    /**
     * Keeps only the 12-hour field and the AM_PM flag, the pair getAlarmTime reads back; the date
     * and seconds are dropped.
     */
    public void setAlarmTime(Calendar calendar) {
        mHour = calendar.get(Calendar.HOUR);
        mMinute = calendar.get(Calendar.MINUTE);
        mAmPm = calendar.get(Calendar.AM_PM);
    }

    public static String convertIntDayToString(int day) {
        String retval;
        if (day == Calendar.MONDAY) {
            retval = "LUN";
        } else if (day == Calendar.TUESDAY) {
            retval = "MAR";
        } else if (day == Calendar.WEDNESDAY) {
            retval = "MIE";
        } else if (day == Calendar.THURSDAY) {
            retval = "JUE";
        } else if (day == Calendar.FRIDAY) {
            retval = "VIE";
        } else if (day == Calendar.SATURDAY) {
            retval = "SAB";
        } else if (day == Calendar.SUNDAY) {
            retval = "DOM";
        } else retval = "";
        return retval;
    }

    public static final Parcelable.Creator<Alarma> CREATOR = new Parcelable.Creator<Alarma>() {
        @Override
        public Alarma createFromParcel(Parcel in) {
            return new Alarma(in);
        }

        @Override
        public Alarma[] newArray(int size) {
            return new Alarma[size];
        }
    };
}
