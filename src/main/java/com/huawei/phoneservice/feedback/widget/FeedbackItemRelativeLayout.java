/*
 * A RelativeLayout that keeps its Context so it can reset its margins to a dimension resource each
 * time the configuration changes.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.feedback.R;

public class FeedbackItemRelativeLayout extends RelativeLayout {
    /**
     * Held only so onConfigurationChanged can read the dimension resource.
     */
    private Context context;

    /**
     * FeedbackSDK
     *
     * @param context Context
     */
    public FeedbackItemRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * FeedbackSDK
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public FeedbackItemRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * FeedbackSDK
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public FeedbackItemRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same resource supplies both margin arguments and is read again on every call, so a
        // new configuration can resolve a different pixel size.
        FaqTahitiUtils.setMargins(this, context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end),
                context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end));
    }
}
