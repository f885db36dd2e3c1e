package com.huawei.uikit.hweffect.engine;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the vendor UI kit's HwBlurEngine (live background blur behind views): this device
 * has no blur compositor, so blur is never shown; views may still register and set their wish,
 * which is kept, and they draw their own plain background.
 */
public final class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    private final Map<View, Boolean> targets = new WeakHashMap<>();

    private HwBlurEngine() {
    }

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Whether blur is shown for this screen: never, as there is no blur compositor.
     */
    public boolean isShowBlur(Context context) {
        return false;
    }

    public void addBlurTargetView(View view, int blurType) {
        if (view != null) {
            targets.put(view, Boolean.FALSE);
        }
    }

    public void removeBlurTargetView(View view) {
        if (view != null) {
            targets.remove(view);
        }
    }

    public void setTargetViewBlurEnable(View view, boolean enable) {
        if (view != null && targets.containsKey(view)) {
            targets.put(view, enable);
        }
    }

    public void onWindowVisibilityChanged(View view, boolean visible, boolean blurEnable) {
        if (view != null && !visible) {
            targets.remove(view);
        }
    }

    public boolean isBlurTarget(View view) {
        return targets.containsKey(view);
    }
}
