/*
 * Wires the add button's press animation: it wraps the add icon in a DataPayload and attaches an
 * AnimationConfig holding the down and up drawables. The config shrinks from scale-like value 1.0
 * to 0.95 over 150 ms along an ease curve, then the wrapped icon becomes the button's image.
 */
package com.huawei.android.notepad.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import app.animation.config.AnimationConfig;
import app.animation.config.DataPayload;

import com.huawei.notepad.R;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

public class FabAnimationSetup {
    private DataPayload fabIcon;

    private AnimationConfig animatorItem = new AnimationConfig();

    /**
     * 初始化FAB动效
     * @param context 上下文
     * @param floatingActionButton 加号按钮
     */
    public void setup(Context context, HwFloatingActionButton floatingActionButton) {
        // Without a context or button there is nothing to load or set, so setup does nothing.
        if (context == null || floatingActionButton == null) {
            return;
        }
        // Keys must match the animation and property names set on the config below.
        final HashMap<String, Drawable> values = new HashMap<>(2);
        fabIcon = new DataPayload(context, context.getDrawable(R.drawable.hwfab_add_item));
        values.put("downAnimation", context.getDrawable(R.drawable.hwfab_add_down_animation));
        values.put("upAnimation", context.getDrawable(R.drawable.hwfab_add_up_animation));
        animatorItem.setPathInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animatorItem.setAnimationName("upAnimation");
        animatorItem.setPropertyName("downAnimation");
        animatorItem.setDuration(150);
        animatorItem.setEndValue(0.95f);
        animatorItem.setStartValue(1.0f);
        animatorItem.setDrawables(values);
        fabIcon.setFloatingActionButtonAnimatorItem(animatorItem);
        floatingActionButton.setImageDrawable(fabIcon);
    }
}
