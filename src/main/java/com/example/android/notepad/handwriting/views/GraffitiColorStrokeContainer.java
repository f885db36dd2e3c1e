/*
 * Strip of five stroke-width buttons that reports the tapped level, 0 through 4, to a
 * StrokeListener. setPaintStyle must be called before any tap, since it registers this container
 * as the click listener of each button and stores the listener that onClick calls. setWidth stores
 * a pixel width that onMeasure then writes into the layout params, together with a 4 dp bottom
 * margin and a fixed 85 dp measured height.
 */
package com.example.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import com.huawei.notepad.R;

public class GraffitiColorStrokeContainer extends LinearLayout implements View.OnClickListener {
    /**
     * The five button ids, in the same order as the levels 0 to 4 that onClick maps them to.
     */
    private static final int[] strokeLevelIds = {R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3, R.id.storke_level_4, R.id.storke_level_5};
    private Context context;
    private StrokeListener strokeListener;
    /**
     * Pixel width written into the layout params by onMeasure; 0 until setWidth is called.
     */
    private int width = 0;

    public interface StrokeListener {
        void setPaintStroke(int i);
    }

    public GraffitiColorStrokeContainer(Context context) {
        super(context);
    }

    public GraffitiColorStrokeContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GraffitiColorStrokeContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onClick(View view) {
        view.setSelected(true);
        // Each known id maps to its level; any other id is only marked selected. strokeListener is
        // dereferenced here, so setPaintStyle must already have run.
        switch (view.getId()) {
            case R.id.storke_level_1:
                this.strokeListener.setPaintStroke(0);
                return;
            case R.id.storke_level_2:
                this.strokeListener.setPaintStroke(1);
                return;
            case R.id.storke_level_3:
                this.strokeListener.setPaintStroke(2);
                return;
            case R.id.storke_level_4:
                this.strokeListener.setPaintStroke(3);
                return;
            case R.id.storke_level_5:
                this.strokeListener.setPaintStroke(4);
                return;
            default:
                return;
        }
    }

    /**
     * Only the two-argument constructor stores context, so dpToPx here takes the view's own
     * context instead.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent must supply LinearLayout.LayoutParams for the cast that sets the bottom
        // margin.
        ViewGroup.LayoutParams masterWidthMargin = getLayoutParams();
        ((LinearLayout.LayoutParams) masterWidthMargin).bottomMargin = AppUtils.dpToPx(getContext(), 4.0f);
        masterWidthMargin.width = this.width;
        setLayoutParams(masterWidthMargin);
        // The height is forced to 85 dp whatever the height spec asks; the width keeps what super
        // measured.
        setMeasuredDimension(getMeasuredWidth(), AppUtils.dpToPx(getContext(), 85.0f));
    }

    public void setPaintStyle(StrokeListener strokeListener2) {
        for (int strokeLevelListener : strokeLevelIds) {
            findViewById(strokeLevelListener).setOnClickListener(this);
        }
        this.strokeListener = strokeListener2;
    }

    /**
     * invalidate only redraws, so the new width is applied on the next measure pass.
     */
    public void setWidth(int widthPx) {
        this.width = widthPx;
        invalidate();
    }
}
