/*
 * Lays out the brush toolbar: a linear layout whose children (pen, ballpoint, pencil, marker,
 * eraser, lasso) are spread with equal gaps along its orientation. When the layout becomes
 * visible, it looks up the eraser and lasso views, tints brush types 1 to 4 with their stored
 * palette colors and restores the stored selection, lifting it in horizontal mode.
 * setSelectedBrush saves each choice under "paintBrush" for that next restore. onLayout
 * repositions every child after the normal LinearLayout pass, reversing order for right-to-left
 * horizontal bars.
 */
package com.huawei.android.notepad.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.notepad.R;

/**
 * 画笔工具读取layout
 */
public class HwBrushPickerLayout extends GuideLinearLayout {
    private static final String TAG = HwBrushPickerLayout.class.getSimpleName();
    /**
     * Set by setSelectedBrush; onVisibilityChanged moves it up 16 dp when the bar is horizontal.
     */
    private View selectedBrushView;
    /**
     * Both this and lassoView are looked up in onVisibilityChanged before setSelectedBrush runs,
     * because setSelectedBrush maps type 0 to this view and type 5 to lassoView.
     */
    private View eraseView;
    private View lassoView;
    private Context context;

    public HwBrushPickerLayout(Context context) {
        this(context, null);
    }

    public HwBrushPickerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBrushPickerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 画笔工具颜色更改
     *
     * @param brushType 画笔类型
     * @param paletteIndex 画笔颜色
     */
    public void applyBrushTint(int brushType, int paletteIndex) {
        // Types outside 0 to 5 are logged and ignored.
        if (brushType < 0 || brushType >= 6) {
            HwNotePadLog.error(TAG, CommonUtils.concatStringInt("invalid brush type: ", brushType));
            return;
        }
        Drawable brushDrawable = null;
        // Only the pen, ball, pencil and mark ids get a drawable, using the ic_ variant for a
        // vertical bar and the other for a horizontal one; any other id leaves the drawable null
        // and ends at the log below.
        switch (Brush.getBrushResIdByType(brushType)) {
            case R.id.pen:
                brushDrawable = context.getDrawable(isVertical() ? R.drawable.ic_pen_color : R.drawable.pen_color);
                break;
            case R.id.ball:
                brushDrawable = context.getDrawable(isVertical() ? R.drawable.ic_ballpoint_pen_color : R.drawable.ball_point_pen_color);
                break;
            case R.id.pencil:
                brushDrawable = context.getDrawable(isVertical() ? R.drawable.ic_pencil_color : R.drawable.pencil_color);
                break;
            case R.id.mark:
                brushDrawable = context.getDrawable(isVertical() ? R.drawable.ic_mark_color : R.drawable.highlighter_color);
                break;
            default:
                break;
        }
        if (brushDrawable == null) {
            HwNotePadLog.error(TAG, CommonUtils.concatStringInt("can't find target drawable by brush type: ", brushType));
            return;
        }
        // The same id that chose the drawable also locates the view to tint.
        View ret = findViewById(Brush.getBrushResIdByType(brushType));
        if (ret == null) {
            HwNotePadLog.error(TAG, CommonUtils.concatStringInt("can't find target brush by type: ", brushType));
            return;
        }
        // An invalid palette index leaves the view's current background untouched; otherwise the
        // drawable is tinted before it becomes the background.
        if (PaletteUtils.isValidPaletteIndex(paletteIndex)) {
            brushDrawable.setTint(PaletteUtils.getPaletteColor(context, paletteIndex));
            ret.setBackground(brushDrawable);
        }
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the normal LinearLayout pass first, so child sizes are known, then places every
        // child again.
        super.onLayout(changed, left, top, right, bottom);
        // 子view间距
        final int childCount = getChildCount();
        int sumChildWidth = 0;
        int sumChildHeight = 0;
        int visibleCount = childCount;
        int childWidth;
        int childHeight;
        // Sums sizes of visible children only; each GONE child is subtracted from visibleCount.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                if (child.getVisibility() == GONE) {
                    visibleCount--;
                    continue;
                }
                childWidth = child.getWidth();
                childHeight = child.getHeight();
                sumChildWidth += childWidth;
                sumChildHeight += childHeight;
            }
        }
        // Free space is shared among the visibleCount - 1 spaces between children, and the
        // fallback of 1 avoids dividing by zero. For example, width 600 with three visible
        // children totalling 300 gives a gap of (600 - 300) / 2 = 150.
        int padding = visibleCount > 1 ? (visibleCount - 1) : 1;
        final int sumLength = getMeasuredWidth();
        final int sumHeight = getMeasuredHeight();
        int gap = 0;
        int gapHeight = 0;
        // When the summed child width is 0, both gaps stay 0.
        if (sumChildWidth > 0) {
            gap = (sumLength - sumChildWidth) / padding;
            gapHeight = (sumHeight - sumChildHeight) / padding;
        }
        // 对单个子View屏幕居中处理
        int offsetLeft = 0;
        int offsetTop = 0;
        // A single visible child is centred: a width of 600 and a child width of 100 give
        // offsetLeft (600 - 100) / 2 = 250.
        if (visibleCount == 1) {
            View child = getChildAt(0);
            if (null == child) {
                return;
            }
            if (getOrientation() == HORIZONTAL) {
                offsetLeft = (sumLength - child.getWidth()) / 2;
            }
            if (getOrientation() == VERTICAL) {
                offsetTop = (sumHeight - child.getHeight()) / 2;
            }
        }
        for (int i = 0; i < childCount; i++) {
            int index = i;
            // For right-to-left text in horizontal mode, children are placed from last to first,
            // so the first child ends up rightmost.
            if (NotepadUtils.isRtl() && getOrientation() == HORIZONTAL) {
                index = childCount - i - 1;
            }

            View child = getChildAt(index);
            if (null == child) {
                continue;
            }
            childWidth = child.getWidth();
            childHeight = child.getHeight();
            // Children without LinearLayout.LayoutParams are left where the super pass put them.
            LinearLayout.LayoutParams lp = null;
            if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            }
            if (null == lp) {
                continue;
            }
            int l1;
            final int l = offsetLeft + lp.leftMargin;
            final int t = offsetTop + lp.topMargin;
            final int r = l + childWidth;
            final int b = t + childHeight;
            // Only position changes here; size stays as laid out. GONE children are still placed
            // at the current offset, but they do not advance it.
            child.layout(l, t, r, b);
            // 更新偏移量
            if (child.getVisibility() != GONE && getOrientation() == HORIZONTAL) {
                l1 = lp.leftMargin;
                offsetLeft += l1 + childWidth + lp.rightMargin + gap;
            }
            if (child.getVisibility() != GONE && getOrientation() == VERTICAL) {
                l1 = lp.topMargin;
                offsetTop += l1 + childHeight + lp.bottomMargin + gapHeight;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes, so each return to
        // VISIBLE refreshes tints and selection from stored values.
        if (visibility == VISIBLE) {
            // These must be found before setSelectedBrush below, which hands types 0 and 5 to
            // them.
            eraseView = findViewById(R.id.erase);
            lassoView = findViewById(R.id.lasso);
            // 同步各个画笔的颜色
            applyBrushTint(1, PenColorUtils.getStoredToolColor(getContext(), 1));
            applyBrushTint(2, PenColorUtils.getStoredToolColor(getContext(), 2));
            applyBrushTint(3, PenColorUtils.getStoredToolColor(getContext(), 3));
            applyBrushTint(4, PenColorUtils.getStoredToolColor(getContext(), 4));
            // 上次选中的
            setSelectedBrush(NotepadUtils.getInt(getContext(), "paintBrush", 2));
            if (getOrientation() == HORIZONTAL) {
                // Moves the selected tool up 16 dp; only horizontal bars get this lift.
                selectedBrushView.setTranslationY(-AppUtils.dpToPx(getContext(), 16.0f));
            }
        }
    }

    /**
     * 当前选中的画笔工具
     *
     * @param brushType 画笔类型
     */
    public void setSelectedBrush(int brushType) {
        // The type is saved first, so the next time the bar becomes visible it restores this
        // choice.
        NotepadUtils.putInt(getContext(), "paintBrush", brushType);
        // The eraser (0) and lasso (5) use the views cached in onVisibilityChanged; other types
        // are looked up by the id that Brush maps them to.
        switch (brushType) {
            case 0:
                selectedBrushView = eraseView;
                break;
            case 5:
                selectedBrushView = lassoView;
                break;
            default:
                selectedBrushView = findViewById(Brush.getBrushResIdByType(brushType));
                break;
        }
        Brush.getBrushByType(brushType);
    }
}
