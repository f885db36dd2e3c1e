/*
 * Wraps one GregorianCalendar, mCalendar, which every getter reads and every setter changes in
 * place. It starts in the default time zone, a given zone id or a TimeZone, or as a copy of
 * another instance. Copies clone the other calendar, so later changes to one instance never affect
 * the other. getCurrentMillis and setToNow read the system clock, and only setToNow stores the
 * result.
 */
package com.example.android.notepad.reminder;

import android.os.Bundle;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AdjustTimeUtils{
    private static final int HOUR_MILLIS = 60 * 60 * 1000;

    private static final int MINUTE_MILLIS = 60 * 1000;

    private static final int SECOND_MILLIS = 1000;

    /**
     * Fields not touched by a setter keep their old values; set(Bundle), for example, does not
     * clear milliseconds.
     */
    GregorianCalendar mCalendar= null;

    public AdjustTimeUtils() {
        this(TimeZone.getDefault().getID());
    }

    public long getCurrentMillis(){
        // A fresh calendar is built here, so the result is the current instant and does not depend
        // on mCalendar.
        GregorianCalendar gc = new GregorianCalendar();
        return gc.getTimeInMillis();
    }

    public int getHour() {
        return mCalendar.get(GregorianCalendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(GregorianCalendar.MINUTE);
    }

    /**
     * Zero-based, as in Calendar.MONTH: January is 0.
     */
    public int getMonth() {
        return mCalendar.get(GregorianCalendar.MONTH);
    }

    public int getMonthDay() {
        return mCalendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    public long getTimeInMillis(){
        return mCalendar.getTimeInMillis();
    }

    public int getYear() {
        // YEAR counts up from 1 inside each era, so 1 BC would also read as 1; any BC date is
        // reported as 0 instead.
        int ce = mCalendar.get(GregorianCalendar.ERA);
        if(ce == GregorianCalendar.BC){
            return 0;
        }
        return mCalendar.get(GregorianCalendar.YEAR);
    }

    public AdjustTimeUtils(String timeZoneId) {
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
        mCalendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
    }

    public void set(AdjustTimeUtils otherAdjustTimeUtils){
        mCalendar = (GregorianCalendar) otherAdjustTimeUtils.mCalendar.clone();
    }

    public void set(Bundle inState) {
        // Missing keys read as 0 through Bundle.getInt; seconds are set to 0 and month stays
        // zero-based.
        mCalendar.set(inState.getInt("year"), inState.getInt("month"), inState
                .getInt("day"), inState.getInt("hours"), inState
                .getInt("minutes"), 0);
    }

    public void set(long millis){
        // -1 means "no time given" and leaves the calendar unchanged; every other value, including
        // other negative ones, is stored.
        if(millis == -1) {
            return;
        }
        mCalendar.setTimeInMillis(millis);
    }

    public AdjustTimeUtils(AdjustTimeUtils otherAdjustTimeUtils) {
        mCalendar = (GregorianCalendar) otherAdjustTimeUtils.mCalendar.clone();
    }

    public void set(int day, int month, int year) {
        // Takes day, month, year, the reverse of Calendar.set's order; hour and minute are left as
        // they were.
        mCalendar.set(year,month,day);
    }

    public void setHour(int hour) {
        // Uses the 24-hour field; a lenient calendar rolls 25 over to 1:00 on the next day.
        mCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        mCalendar.set(GregorianCalendar.MINUTE, minute);
    }

    public void setToNow() {

        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    public AdjustTimeUtils(TimeZone timeZone) {
        mCalendar = new GregorianCalendar(timeZone);
    }

    @Override
    public String toString() {
        // Gives Object's default text, not the date.
        return super.toString();
    }
}
