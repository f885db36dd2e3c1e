package com.huawei.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for the vendor UI kit's HwAdvancedNumberPicker: a plain NumberPicker wheel that reports
 * value changes to the kit's listener type (with this picker as the source) and keeps the selector
 * color it is given.
 */
public class HwAdvancedNumberPicker extends NumberPicker {
    private OnValueChangeListener valueChangeListener;
    private OnColorChangeListener colorChangeListener;
    private int selectorPaintColor;

    public HwAdvancedNumberPicker(Context context) {
        this(context, null);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChange(HwAdvancedNumberPicker.this, oldVal, newVal);
                }
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    /**
     * Sets the color of the selected value and tells the color listener.
     */
    public void setSelectorPaintColor(int color) {
        selectorPaintColor = color;
        setTextColor(color);
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(this);
        }
    }

    public int getSelectorPaintColor() {
        return selectorPaintColor;
    }

    /** Told when the wheel's value changes. */
    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }

    /** Told when the wheel's selector color changes. */
    public interface OnColorChangeListener {
        void onColorChange(HwAdvancedNumberPicker picker);
    }
}
