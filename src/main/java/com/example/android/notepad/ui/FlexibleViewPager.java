package com.example.android.notepad.ui;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * Define FlexibleViewPager extends from HwViewPager.
 *
 */
public class FlexibleViewPager extends HwViewPager {

    // The Context
    private Context context;

    // landscape is true when screen mode is landscape
    private boolean landScape = false;

    // true when the phone is in multi-window mode
    private boolean phoneMultiWindow = false;

    /**
     * When true, the landscape-phone width rule is turned off.
     */
    private boolean fromSet = false;

    /**
     * constructor for FlexibleViewPager.
     * @param context - current context
     */
    public FlexibleViewPager(Context context) {
        super(context);
    }

    /**
     * constructor for FlexibleViewPager.
     * @param context - current context
     * @param attrs - current attribute
     */
    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measure diff for Area based on state.
     * @return - measured work area
     */
    private int getAreaWidth() {
        // Returns a measure spec, not pixels: half the visible frame's height, or its width on a
        // landscape phone, with a 440dp floor. Example: 1000px at density 2 has a floor of 880px,
        // giving 500px EXACTLY.
        Rect area = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(area);
        float dimen = area.height();

        // Use the width only on a non-tablet in landscape, not from set and not in multi-window
        if (!DeviceUtil.isTablet(context) && landScape && !fromSet && !phoneMultiWindow) {
            dimen = area.width();
        }
        if (dimen < AppUtils.dpToPx(getContext(), 440.0f)) {
            dimen = AppUtils.dpToPx(getContext(), 440.0f);
        }
        return MeasureSpec.makeMeasureSpec(Math.round(dimen / 2.0f), MeasureSpec.EXACTLY);
    }

    /**
     * Intercepts touch events, ignoring errors from the super implementation.
     * @param ev - the motion event that occurred
     * @return true when event is captured otherwise false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Errors from the pager's touch handling are logged, and false is returned so the event is
        // not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("FlexibleViewPager","onInterceptTouchEvent IllegalArgument error");
            return false;
        } catch (Exception ex) {
            HwNotePadLog.error("FlexibleViewPager","onInterceptTouchEvent error");
            return false;
        }
    }

    /**
     * SetMeasuredDimension for Area based on state.
     * @param widthMeasureSpec - width of view locally
     * @param heightMeasureSpec - height of view locally
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setContext supplies an Activity, the default measuring is used.
        if (context instanceof Activity){
            int areaMeasure = getAreaWidth();
            // Must match the condition in getAreaWidth. In that case the width is fixed; otherwise
            // the height is fixed and the width spec passes through.
            if (!DeviceUtil.isTablet(context) && landScape && !fromSet && !phoneMultiWindow) {
                super.onMeasure(areaMeasure, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, areaMeasure);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Judge when onTouchEvent is accepted.
     * @param ev - the motion event that occurred
     * @return true when event is captured otherwise false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("FlexibleViewPager","onTouchEvent IllegalArgument error");
            return false;
        } catch (Exception ex) {
            HwNotePadLog.error("FlexibleViewPager","onTouchEvent error");
            return false;
        }
    }

    // Set current context
    public void setContext(Context context) {
        // Read at the next measure. None of these setters requests a layout.
        this.context = context;
    }

    // Set current mode to Landscape or Portrait
    public void setIsLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    // Set current multiWindow mode
    public void setIsPhoneMultiWindow(boolean multiWindow) {
        this.phoneMultiWindow = multiWindow;
    }

    // Set the fromSet flag
    public void setFromSet(boolean fromSet) {
        this.fromSet = fromSet;
    }
}
