package com.huawei.android.notepad.mall.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for a product pager that is turned 180 degrees for right-to-left layouts: it
 * turns each page back, so the pages read upright while swiping follows the mirrored order.
 */
public class RtlPageTransformer implements ViewPager.PageTransformer {
    private final boolean isRtl;

    public RtlPageTransformer(Context context) {
        // Direction is read once; a null context counts as left-to-right. Rebuild the transformer
        // when the layout direction changes.
        isRtl = context != null && context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The same rotation for every page, whatever the position, so pages stay upright through
        // the whole swipe.
        page.setRotation(isRtl ? 180 : 0);
    }
}
