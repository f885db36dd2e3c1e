package com.huawei.uikit.hwdateandtimepicker.widget;

import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Stand-in for the vendor UI kit's dialog outline: a rounded rectangle the size of the view, with
 * the corner radius carried by the posting runnable (a dimension or a float in pixels).
 */
class InstallDialog extends ViewOutlineProvider {
    private final OutlineClipRunnable runnable;

    InstallDialog(OutlineClipRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        TypedValue value = runnable.typedValue;
        float radius = 0.0f;
        if (value != null) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                radius = value.getDimension(view.getResources().getDisplayMetrics());
            } else if (value.type == TypedValue.TYPE_FLOAT) {
                radius = value.getFloat();
            }
        }
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
