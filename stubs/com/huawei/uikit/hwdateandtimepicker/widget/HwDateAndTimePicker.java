/*
 * Keeps the picked value in currentCalendar and rebuilds every wheel from it in updateSpinners
 * after each change. Wheel turns are applied to tempCalendar by adjustTimeField. The saved state
 * holds only the time in milliseconds, the two wheel modes and which row is shown. The date wheel
 * covers only the current month's days, labelled with weekday and date.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stand-in for the vendor UI kit's HwDateAndTimePicker: plain number wheels for the day (a wheel
 * of the days of the current month that rolls into the next or previous month), the hour, the
 * minute (in steps of one or five) and, in 12-hour view, AM/PM. The date wheel and the time wheels
 * are shown one step at a time. There is no lunar calendar here, so the lunar check box stays
 * hidden and dates are Gregorian.
 */
public class HwDateAndTimePicker extends LinearLayout {
    private static final int FIVE_MINUTES = 5;
    private static final int MINUTES_PER_HOUR = 60;

    /** The value shown, and a scratch copy that edits start from. */
    final Calendar currentCalendar = new GregorianCalendar();
    final Calendar tempCalendar = new GregorianCalendar();

    final HwAdvancedNumberPicker dateSpinner;
    final HwAdvancedNumberPicker hourSpinner;
    final HwAdvancedNumberPicker minuteSpinner;
    final HwAdvancedNumberPicker amPmSpinner;
    final CheckBox checkBox;

    boolean is24HourView;
    boolean isFiveMinuteInterval;
    boolean isCheckBoxUnchecked = true;

    private final LinearLayout dateRow;
    private final LinearLayout timeRow;
    private boolean isLunarEnabled;
    private boolean isLunarTime;
    private OnDateChangedListener onDateChangedListener;

    public HwDateAndTimePicker(Context context) {
        this(context, null);
    }

    public HwDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        is24HourView = DateFormat.is24HourFormat(context);
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        dateRow = new LinearLayout(context);
        dateRow.setGravity(Gravity.CENTER);
        dateSpinner = new HwAdvancedNumberPicker(context);
        dateRow.addView(dateSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(dateRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        timeRow = new LinearLayout(context);
        timeRow.setGravity(Gravity.CENTER);
        hourSpinner = new HwAdvancedNumberPicker(context);
        minuteSpinner = new HwAdvancedNumberPicker(context);
        amPmSpinner = new HwAdvancedNumberPicker(context);
        timeRow.addView(hourSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeRow.addView(minuteSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeRow.addView(amPmSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeRow.setVisibility(GONE);
        addView(timeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        checkBox.setOnCheckedChangeListener(new ToggleCheckedListener(this));
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        NumberPickerValueListener valueListener = new NumberPickerValueListener(this);
        ColorChangeListener colorListener = new ColorChangeListener(this);
        for (HwAdvancedNumberPicker spinner : new HwAdvancedNumberPicker[] {
                dateSpinner, hourSpinner, minuteSpinner, amPmSpinner}) {
            spinner.setOnValueChangedListener(valueListener);
            spinner.setOnColorChangeListener(colorListener);
        }
        updateSpinners();
    }

    /**
     * Shows the given date and time; a negative field means "now" for the whole value.
     */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        if (year < 0 || month < 0 || dayOfMonth < 0 || hourOfDay < 0 || minute < 0) {
            Calendar now = Calendar.getInstance();
            setCurrentDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        } else {
            setCurrentDate(year, month, dayOfMonth, hourOfDay, minute);
        }
        updateSpinners();
    }

    /**
     * Sets the value, with minutes rounded down to the step in use.
     */
    void setCurrentDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        // In five-minute mode minute 37 becomes 35; otherwise the minute is kept as given.
        int shownMinute = isFiveMinuteInterval ? minute - minute % FIVE_MINUTES : minute;
        currentCalendar.set(year, month, dayOfMonth, hourOfDay, shownMinute, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves one field of the scratch calendar by a wheel turn from oldVal to newVal on a wheel of
     * 0..maxVal, each notch worth step units; a turn across the wheel's ends moves one notch on.
     */
    void adjustTimeField(int oldVal, int newVal, int maxVal, int step, int calendarField) {
        // On a 0..11 minute wheel with step 5, a turn from 11 to 0 counts as one notch forward,
        // not eleven back, and adds 5 minutes; Calendar.add carries the change into the hour.
        int notches;
        if (oldVal == maxVal && newVal == 0) {
            notches = 1;
        } else if (oldVal == 0 && newVal == maxVal) {
            notches = -1;
        } else {
            notches = newVal - oldVal;
        }
        tempCalendar.add(calendarField, notches * step);
    }

    /**
     * Brings every wheel's range, labels and value in line with the current value.
     */
    void updateSpinners() {
        Context context = getContext();
        int daysInMonth = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] dayLabels = new String[daysInMonth];
        Calendar day = (Calendar) currentCalendar.clone();
        for (int i = 0; i < daysInMonth; i++) {
            day.set(Calendar.DAY_OF_MONTH, i + 1);
            dayLabels[i] = DateUtils.formatDateTime(context, day.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
        }
        setWheel(dateSpinner, 1, daysInMonth, dayLabels, currentCalendar.get(Calendar.DAY_OF_MONTH));

        int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        if (is24HourView) {
            setWheel(hourSpinner, 0, 23, numberLabels(24, 1, false), hour);
            amPmSpinner.setVisibility(GONE);
        } else {
            // Hours 0 and 12 both land on notch 0, labelled 12, and the AM/PM wheel tells them
            // apart.
            setWheel(hourSpinner, 0, 11, numberLabels(12, 1, true), hour % 12);
            String[] amPm = DateFormatSymbols.getInstance(Locale.getDefault()).getAmPmStrings();
            setWheel(amPmSpinner, 0, 1, amPm, currentCalendar.get(Calendar.AM_PM));
            amPmSpinner.setVisibility(VISIBLE);
        }

        int minute = currentCalendar.get(Calendar.MINUTE);
        if (isFiveMinuteInterval) {
            setWheel(minuteSpinner, 0, 11, numberLabels(12, FIVE_MINUTES, false), minute / FIVE_MINUTES);
        } else {
            setWheel(minuteSpinner, 0, MINUTES_PER_HOUR - 1, numberLabels(MINUTES_PER_HOUR, 1, false), minute);
        }
        checkBox.setChecked(!isCheckBoxUnchecked);
    }

    private static void setWheel(HwAdvancedNumberPicker wheel, int min, int max, String[] labels, int value) {
        // Labels are cleared before the range changes, so an old label array is never held against
        // a new range it does not fit.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(true);
        wheel.setValue(value);
    }

    private static String[] numberLabels(int count, int step, boolean twelveHour) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            int value = i * step;
            if (twelveHour && value == 0) {
                value = 12;
            }
            labels[i] = String.format(Locale.getDefault(), "%02d", value);
        }
        return labels;
    }

    /**
     * Tells the listener that the value changed.
     */
    void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth(), getHour(), getMinute());
        }
    }

    /** Shows the time wheels. */
    void switchToTimeStep() {
        dateRow.setVisibility(GONE);
        timeRow.setVisibility(VISIBLE);
    }

    /** Shows the date wheel. */
    void switchToDateStep() {
        timeRow.setVisibility(GONE);
        dateRow.setVisibility(VISIBLE);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    public void setIs24HourView(boolean is24Hour) {
        is24HourView = is24Hour;
        updateSpinners();
    }

    public void setIsMinuteIntervalFiveMinute(boolean isFiveMinutes) {
        isFiveMinuteInterval = isFiveMinutes;
        setCurrentDate(getYear(), getMonth(), getDayOfMonth(), getHour(), getMinute());
        updateSpinners();
    }

    /**
     * Whether the value is meant as a lunar date; kept, but shown as Gregorian here.
     */
    public void setIsLunarTime(boolean isLunar) {
        isLunarTime = isLunar;
    }

    public boolean isLunarTime() {
        return isLunarTime;
    }

    /**
     * Whether the lunar switch may be offered; there is no lunar calendar here, so it stays
     * hidden.
     */
    public void setIsLunarEnabled(boolean isEnabled) {
        isLunarEnabled = isEnabled;
    }

    public boolean isLunarEnabled() {
        return isLunarEnabled;
    }

    public void setSpinnersSelectorPaintColor(int color) {
        for (HwAdvancedNumberPicker spinner : new HwAdvancedNumberPicker[] {
                dateSpinner, hourSpinner, minuteSpinner, amPmSpinner}) {
            spinner.setSelectorPaintColor(color);
        }
    }

    public int getYear() {
        return currentCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return currentCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return currentCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return currentCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return currentCalendar.get(Calendar.MINUTE);
    }

    public Calendar getCalendar() {
        return (Calendar) currentCalendar.clone();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, currentCalendar.getTimeInMillis(), is24HourView,
                isFiveMinuteInterval, timeRow.getVisibility() == VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentCalendar.setTimeInMillis(saved.timeInMillis);
        is24HourView = saved.is24Hour;
        isFiveMinuteInterval = saved.isFiveMinutes;
        if (saved.isTimeStep) {
            switchToTimeStep();
        } else {
            switchToDateStep();
        }
        updateSpinners();
    }

    /** Told when the picked value changes. */
    public interface OnDateChangedListener {
        void onDateChanged(HwDateAndTimePicker view, int year, int month, int dayOfMonth, int hour, int minute);
    }

    /** The picker's saved value and step. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final long timeInMillis;
        final boolean is24Hour;
        final boolean isFiveMinutes;
        final boolean isTimeStep;

        SavedState(Parcelable superState, long timeInMillis, boolean is24Hour, boolean isFiveMinutes,
                boolean isTimeStep) {
            super(superState);
            this.timeInMillis = timeInMillis;
            this.is24Hour = is24Hour;
            this.isFiveMinutes = isFiveMinutes;
            this.isTimeStep = isTimeStep;
        }

        SavedState(Parcel source) {
            super(source);
            timeInMillis = source.readLong();
            is24Hour = source.readInt() != 0;
            isFiveMinutes = source.readInt() != 0;
            isTimeStep = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(timeInMillis);
            dest.writeInt(is24Hour ? 1 : 0);
            dest.writeInt(isFiveMinutes ? 1 : 0);
            dest.writeInt(isTimeStep ? 1 : 0);
        }
    }
}
