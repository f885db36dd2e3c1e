package com.example.android.notepad.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row that picks one value out of a list: it shows its title and the chosen value,
 * and a tap opens a single-choice dialog; a new choice updates the row and is reported to the
 * listener.
 */
public class SettingsItemView extends LinearLayout {
    private final TextView titleView;

    private final TextView valueView;

    private String[] values = new String[0];

    /**
     * -1 means nothing is chosen, so the dialog opens with no item checked.
     */
    private int selectedIndex = -1;

    private int dialogTitleRes;

    private OnValueChangeListener valueChangeListener;

    /**
     * Told about a new choice.
     */
    public interface OnValueChangeListener {
        /**
         * @param view the row's value view
         * @param value the chosen value
         * @param index the chosen index
         */
        void onValueChange(TextView view, String value, int index);
    }

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        valueView = new TextView(context);
        addView(valueView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setOnClickListener(view -> showChoiceDialog());
    }

    /**
     * Sets the title of the row and of its choice dialog.
     */
    public void setPopupDialogTitle(int titleRes) {
        this.dialogTitleRes = titleRes;
        titleView.setText(titleRes);
    }

    /**
     * Sets the values to choose from and the one chosen now.
     */
    public void setValueArray(String[] valueArray, int index) {
        // A copy is kept, so later changes to the caller's array do not reach the row.
        this.values = valueArray == null ? new String[0] : valueArray.clone();
        // The index is kept as given; one out of range shows an empty value.
        this.selectedIndex = index;
        valueView.setText(index >= 0 && index < values.length ? values[index] : "");
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    private void showChoiceDialog() {
        // With no values, a tap does nothing.
        if (values.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // 0 means no title resource, so the dialog has no title.
        if (dialogTitleRes != 0) {
            builder.setTitle(dialogTitleRes);
        }
        builder.setSingleChoiceItems(values, selectedIndex, (dialog, which) -> {
            // Any tap closes the dialog; tapping the current choice again reports nothing.
            dialog.dismiss();
            if (which == selectedIndex) {
                return;
            }
            selectedIndex = which;
            // The row shows the new value before the listener is told.
            valueView.setText(values[which]);
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(valueView, values[which], which);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
