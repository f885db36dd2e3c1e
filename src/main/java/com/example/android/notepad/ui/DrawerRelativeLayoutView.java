/*
 * Forces the drawer to an exact width on every measure, chosen from device type, orientation,
 * window mode and display. Without split-column support, the width is a dimension resource,
 * swapped for a smaller one in multi-window mode or half the screen in landscape. With split
 * columns, the resource width is rescaled by display density. Later checks then override it in
 * order (landscape phone, tablet, secondary display), so the last match wins. The activity-based
 * checks apply only after setActivity has been called.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

/**
 * Navigation drawer container that sizes its width for the current device and window mode.
 *
 */

public class DrawerRelativeLayoutView extends RelativeLayout {
    /**
     * Null until setActivity is called; while it is null, the multi-window, landscape-phone and
     * tablet branches are skipped and both helpers below return 0.
     */
    private Activity activity;

    public DrawerRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int navColor = getResources().getColor(R.color.drawer_background_color);
        setBackgroundColor(navColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        Resources resources = context.getResources();
        float winWidth = resources.getDimension(R.dimen.navigation_drawer_width);
        float winWidth2 = resources.getDimension(R.dimen.navigation_drawer_width_for_small_screen);
        if (!SplitColumnUtil.isSplitAllowed(context)) {
            int drawerWidth = (int) winWidth;
            int screenWidth = DeviceUtil.getScreenWidth(context, drawerWidth);
            if (activity != null && activity.isInMultiWindowMode()) {
                drawerWidth = (int) winWidth2;
            } else if (DeviceUtil.isLandscape(context)) {
                drawerWidth = (int) (screenWidth * 0.5f);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(drawerWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);
            return;
        }
        boolean instance = NotepadUtils.instance;
        int lcdDensity = SystemPropertiesEx.getInt("ro.sf.real_lcd_density",
                SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        int dpi = SystemPropertiesEx.getInt("persist.sys.dpi", lcdDensity);
        // The densities count as equal when they match or when the panel density is zero or less,
        // and in that case no rescaling happens.
        boolean equals = lcdDensity == dpi || lcdDensity <= 0;
        if (!equals && dpi > 0 && winWidth > 0.0f) {
            // Example: a panel density of 480 and a current dpi of 400 give a scale of 1.2, so a
            // 300 px drawer becomes 360 px.
            float scale = (lcdDensity * 1.0f) / dpi;
            HwNotePadLog.info("Utils", "scale: " + scale);
            winWidth *= scale;
        }
        int drawerWidth = MeasureSpec.makeMeasureSpec((int) winWidth, MeasureSpec.EXACTLY);
        if (activity != null && !activity.isInMultiWindowMode() && DeviceUtil.isLandscapePhone(context)) {
            boolean isNavMin = Settings.Global.getInt(getContext().getContentResolver(), "navigationbar_is_min", 0) != 0;
            // Unless the navigation bar is minimised, its height is subtracted: a 2400 px width
            // with a 120 px bar gives (2400 - 120) * 0.4 = 912 px.
            int deviceWidth = isNavMin ? getRealDeviceWidth() : getRealDeviceWidth() - getNavigationBarHeight();
            drawerWidth = MeasureSpec.makeMeasureSpec((int) (deviceWidth * 0.4f),
                MeasureSpec.EXACTLY);
        }
        if (activity != null && !activity.isInMultiWindowMode() && DeviceUtil.isTablet(context)) {
            int deviceWidth = getRealDeviceWidth();
            // Tablets take 40% of the real width in landscape and 50% in portrait, replacing any
            // landscape-phone result.
            drawerWidth = DeviceUtil.isLandscape(context)
                ? MeasureSpec.makeMeasureSpec((int) (deviceWidth * 0.4f),
                    MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec((int) (deviceWidth * 0.5f),
                    MeasureSpec.EXACTLY);
        }
        // Checked last, so on a secondary display 40% of that display's width overrides every
        // earlier choice.
        if (DeviceUtil.isOnSecondaryDisplay(context)) {
            drawerWidth = MeasureSpec.makeMeasureSpec((int)
                    (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getWidth() * 0.4f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(drawerWidth, heightMeasureSpec);
    }

    private int getRealDeviceWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        }
        // Without an activity the metrics are never filled, so the width is 0.
        return metric.widthPixels;
    }

    private int getNavigationBarHeight() {
        if (activity != null) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
            // Looks up the platform navigation bar height dimension by name.
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
