package com.huawei.uikit.hwdateandtimepicker.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI kit's HwDateAndTimePickerDialog: a plain AlertDialog around a
 * HwDateAndTimePicker that asks for the date first and the time second. The right button goes
 * Next then Done, the left one Discard then Previous; Done and Discard end the dialog through the
 * caller's callback. The window is sized for a phone (portrait or landscape), a wide screen or a
 * multi-window activity.
 */
public class HwDateAndTimePickerDialog extends AlertDialog {
    private static final int STEP_DATE = 0;
    private static final int STEP_TIME = 1;
    private static final float CORNER_RADIUS_DP = 16.0f;
    private static final float WIDE_DIALOG_WIDTH_DP = 400.0f;
    private static final float LANDSCAPE_WIDTH_RATIO = 0.6f;
    private static final float PADDING_DP = 16.0f;

    /** Orientation of the screen at the last layout, shared by all such dialogs. */
    static int orientation = Configuration.ORIENTATION_PORTRAIT;

    final Context context;
    final Activity activity;
    final HwDateAndTimePicker dateAndTimePicker;
    final Button positiveButton;
    final Button negativeButton;
    final View contentView;

    private final OnButtonClickCallback callback;
    private final TextView titleView;
    private final LinearLayout buttonBar;
    private int step = STEP_DATE;

    public HwDateAndTimePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(PADDING_DP * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dateAndTimePicker = new HwDateAndTimePicker(context);
        root.addView(dateAndTimePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dateAndTimePicker.setOnDateChangedListener(new HwDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(HwDateAndTimePicker view, int year, int month, int dayOfMonth, int hour,
                    int minute) {
                updateTitle();
            }
        });

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        buttonBar.addView(negativeButton, buttonParams);
        buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(buttonParams));
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        NextButtonClickListener backListener = new NextButtonClickListener(this);
        negativeButton.setOnClickListener(backListener);
        positiveButton.setOnClickListener(new DoneButtonClickListener(this));

        contentView = root;
        setView(root);
        // The dialog opens on the date step by the same path as stepping back to it, which also
        // sets the button labels.
        step = STEP_TIME;
        backListener.onClick(negativeButton);
    }

    /**
     * Sets the value shown; a negative field means "now".
     */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        dateAndTimePicker.updateDate(year, month, dayOfMonth, hourOfDay, minute);
        updateTitle();
    }

    public void setIsLunarTime(boolean isLunar) {
        dateAndTimePicker.setIsLunarTime(isLunar);
    }

    public void setIsLunarEnabled(boolean isEnabled) {
        dateAndTimePicker.setIsLunarEnabled(isEnabled);
    }

    public void setIsMinuteIntervalFiveMinute(boolean isFiveMinutes) {
        dateAndTimePicker.setIsMinuteIntervalFiveMinute(isFiveMinutes);
        updateTitle();
    }

    public void setSpinnersSelectorPaintColor(int color) {
        dateAndTimePicker.setSpinnersSelectorPaintColor(color);
    }

    public void setButtonColor(int color) {
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
    }

    public HwDateAndTimePicker getDateAndTimePicker() {
        return dateAndTimePicker;
    }

    @Override
    public void show() {
        super.show();
        refreshDialog();
        TypedValue radius = new TypedValue();
        radius.type = TypedValue.TYPE_FLOAT;
        radius.data = Float.floatToIntBits(CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        contentView.post(new OutlineClipRunnable(this, 0, radius));
    }

    /**
     * Sizes the window again for the current screen (after a configuration change).
     */
    public void refreshDialog() {
        Window window = getWindow();
        if (window != null) {
            new DialogLayoutChangeListener(this, window).onLayoutChange(contentView, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    boolean isInDateStep() {
        return step == STEP_DATE;
    }

    boolean isInTimeStep() {
        return step == STEP_TIME;
    }

    void onDateStepShown() {
        step = STEP_DATE;
        updateTitle();
    }

    void onTimeStepShown() {
        step = STEP_TIME;
        updateTitle();
    }

    /** Done: the caller gets the picked value, then the dialog closes. */
    void confirmSelection() {
        if (callback != null) {
            callback.onPositiveButtonClick(dateAndTimePicker);
        }
        dismiss();
    }

    /** Discard: the caller is told, then the dialog closes. */
    void cancelSelection() {
        if (callback != null) {
            callback.onNegativeButtonClick(dateAndTimePicker);
        }
        dismiss();
    }

    void setWideScreenAttributes(WindowManager.LayoutParams attrs, DisplayMetrics metrics) {
        attrs.width = Math.min(Math.round(WIDE_DIALOG_WIDTH_DP * metrics.density), metrics.widthPixels);
        attrs.gravity = Gravity.CENTER;
    }

    void setPhoneAttributes(boolean isLandscape, WindowManager.LayoutParams attrs, DisplayMetrics metrics) {
        if (isLandscape) {
            attrs.width = Math.round(metrics.widthPixels * LANDSCAPE_WIDTH_RATIO);
            attrs.gravity = Gravity.CENTER;
        } else {
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.gravity = Gravity.BOTTOM;
        }
    }

    void setMultiWindowAttributes(WindowManager.LayoutParams attrs, DisplayMetrics metrics) {
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.gravity = Gravity.CENTER;
    }

    /** In landscape the title is left out to save height. */
    void adjustLandscapeLayout() {
        titleView.setVisibility(View.GONE);
    }

    private void updateTitle() {
        titleView.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        int flags = step == STEP_TIME
                ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
        titleView.setText(DateUtils.formatDateTime(context, dateAndTimePicker.getCalendar().getTimeInMillis(), flags));
    }

    /** What the caller hears when a closing button is pressed. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDateAndTimePicker picker);

        void onNegativeButtonClick(HwDateAndTimePicker picker);
    }
}
