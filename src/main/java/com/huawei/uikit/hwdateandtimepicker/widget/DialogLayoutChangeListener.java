/*
 * Recomputes the dialog window's layout attributes on each layout change of the observed view. It
 * first records the current orientation in the dialog's static field. It then picks one of three
 * sizing paths: wide screen for tablets and wide-screen phones, phone portrait or landscape
 * outside multi-window mode, or multi-window. The edited attributes are then written back to the
 * window.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.uikit.hwadvancednumberpicker.utils.HwDeviceUtils;
import com.huawei.uikit.hwdateandtimepicker.utils.HwUtils;

/**
 * 功能：处理弹窗内的布局变化事件
 */
class DialogLayoutChangeListener implements View.OnLayoutChangeListener {
    final Window window;

    final HwDateAndTimePickerDialog dialog;

    DialogLayoutChangeListener(HwDateAndTimePickerDialog hwDateAndTimePickerDialog, Window window) {
        this.dialog = hwDateAndTimePickerDialog;
        this.window = window;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The orientation is stored before branching, so the landscape check below uses the
        // configuration that is current at this layout pass.
        HwDateAndTimePickerDialog.orientation = this.dialog.context.getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = this.dialog.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = this.window.getAttributes();
        // 根据设备类型和窗口模式设置弹窗属性
        if (HwDeviceUtils.isTablet() || HwDeviceUtils.isWideScreenPhone(dialog.activity)) {
            this.dialog.setWideScreenAttributes(attrs, displayMetrics);
        } else if (!HwUtils.isMultiWindowActivity(dialog.activity)) {
            if (HwDateAndTimePickerDialog.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.dialog.setPhoneAttributes(true, attrs, displayMetrics);
                // Landscape phones get an extra layout adjustment after their attributes are set.
                this.dialog.adjustLandscapeLayout();
            } else {
                this.dialog.setPhoneAttributes(false, attrs, displayMetrics);
            }
        } else {
            this.dialog.setMultiWindowAttributes(attrs, displayMetrics);
        }
        // The setters above only edit the attributes object; the window applies the changes only
        // once they are set back here.
        this.window.setAttributes(attrs);
    }
}
