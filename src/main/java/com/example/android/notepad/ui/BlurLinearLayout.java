/*
 * Registers this layout with the shared blur engine whenever its window becomes visible, and
 * unregisters it otherwise, using the current blur type and enable flag. Window visibility changes
 * drive that registration. setBlurEnable pushes the new flag to the engine and then replays the
 * same registration step.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import com.huawei.notepad.R;
import com.huawei.uikit.hweffect.engine.HwBlurEngine;

/**
 * LinearLayout which implement blur effect.
 *
 */
public class BlurLinearLayout extends LinearLayout {
    private boolean blurEnable = true;
    /**
     * The engine receives this only during registration, so a value set through setBlurType takes
     * effect at the next window visibility change.
     */
    private int blurType = 4;
    private HwBlurEngine blurEngine;

    {
        blurEngine = HwBlurEngine.getInstance();
    }

    public BlurLinearLayout(Context context) {
        this(context, null);
    }

    public BlurLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getColor(R.color.share_image_bottom_color));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            // Removing first keeps the view registered at most once, and leaves it unregistered
            // when the window is not visible.
            blurEngine.removeBlurTargetView(this);
            if (visibility == VISIBLE) {
                blurEngine.addBlurTargetView(this, blurType);
                blurEngine.setTargetViewBlurEnable(this, blurEnable);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("BlurLinearLayout", "error happend in onWindowVisibilityChanged");
        }
    }

    /**
     * setter of blurEnable attr.
     *
     * @param blurEnable attr to be set.
     */
    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
        blurEngine.onWindowVisibilityChanged(this, this.getVisibility() == VISIBLE, this.blurEnable);
        // Replaying registration applies the new flag even when the window visibility itself has
        // not changed.
        onWindowVisibilityChanged(this.getVisibility());
    }

    /**
     * setter of blurType attr.
     *
     * @param blurType attr to be set.
     */
    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }
}
