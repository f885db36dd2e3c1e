package com.huawei.uikit.phone.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx;

/**
 * Stand-in for the vendor UI kit's phone HwAdvancedCardView: a plain AndroidX CardView whose
 * shadow is its elevation; the shadow size is a kit level (1 to 5) turned into dp of elevation.
 */
public class HwAdvancedCardView extends CardView implements HwItemTouchHelperEx.ShadowHost {
    private static final float DP_PER_SHADOW_LEVEL = 2.0f;

    private boolean shadowEnabled;
    private int shadowSize = 1;

    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        applyShadow();
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowSize(int size) {
        shadowSize = Math.max(size, 0);
        applyShadow();
    }

    public int getShadowSize() {
        return shadowSize;
    }

    private void applyShadow() {
        float density = getResources().getDisplayMetrics().density;
        setCardElevation(shadowEnabled ? shadowSize * DP_PER_SHADOW_LEVEL * density : 0.0f);
    }
}
