package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.feedback.R;

/**
 * Relative layout whose width is reset from a dimension resource after each configuration change.
 */
public class ItemView extends RelativeLayout {
    private Context context;

    /**
     * A custom constructor for ItemView which can create a new instance of itself with a custom view.
     *
     * @param context Context
     */
    public ItemView(Context context) {
        this(context, null);
    }

    /**
     * A custom view attr that will be displayed.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A custom view , attr and defStyleAttr that will be used on the item view.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width is re-read on every configuration change so it follows the new screen metrics; a
        // stored context keeps the resource lookup available.
        FaqTahitiUtils.setWidth(this, context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start));
    }
}
