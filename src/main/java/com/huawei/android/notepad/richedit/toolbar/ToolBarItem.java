package com.huawei.android.notepad.richedit.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.huawei.notepad.R;

public class ToolBarItem extends AppCompatImageView {
    public ToolBarItem(@NonNull Context context) {
        super(context);
    }

    public ToolBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a centered, clickable icon on the shared toolbar selector background; the id given is
     * set last so the click listener can tell items apart.
     */
    public ToolBarItem(Context context, @DrawableRes int drawableId, String describe,
                       OnClickListener onClickListener, int id) {
        super(context);
        setBackground(ContextCompat.getDrawable(context, R.drawable.toolbar_item_selector));
        setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        setContentDescription(describe);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        setOnClickListener(onClickListener);
        setId(id);
    }
}
