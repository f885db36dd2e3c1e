package com.huawei.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the vendor UI kit's HwSeekBar: a plain SeekBar that reports to the kit's listener
 * type (with this bar as the source). The kit's value tip above the thumb is kept as settings
 * only; the bar shows no tip.
 */
public class HwSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;
    private boolean isShowTip;
    private int tipStepCount;
    private boolean isShowTipText;

    public HwSeekBar(Context context) {
        this(context, null);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(HwSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(HwSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(HwSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Tip settings: whether to show it, how many steps it marks, whether it shows text.
     */
    public void setTip(boolean isShowTip, int stepCount, boolean isShowTipText) {
        this.isShowTip = isShowTip;
        this.tipStepCount = stepCount;
        this.isShowTipText = isShowTipText;
    }

    public boolean isShowTip() {
        return isShowTip;
    }

    public int getTipStepCount() {
        return tipStepCount;
    }

    public boolean isShowTipText() {
        return isShowTipText;
    }

    /** Told when the bar's progress or touch tracking changes. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }
}
