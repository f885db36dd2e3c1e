/*
 * Hosts the handwriting tool bar: tool buttons, colour swatches and a colour indicator, positioned
 * by hand and restyled by callers. After inflation, it hides tools according to what the stylus
 * engine reports. When this view is the guide container, onLayout re-places every child so that
 * visible ones are spread evenly along the orientation, or centred when one or two are visible. In
 * a horizontal right-to-left layout the children are placed in reverse order. Tool and colour
 * changes write the chosen palette position to preferences and tint the tool and indicator
 * drawables. The isVertical flag picks which icon set those drawables come from.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.notepad.R;

public class GuideLinearLayout extends LinearLayout {
    /**
     * Tint colours for the colour indicator, indexed by palette position; it has the same seven
     * entries as colorIds.
     */
    private final int[] paletteColors = {
            getContext().getColor(R.color.emui_color_8),
            getContext().getColor(R.color.emui_color_11),
            getContext().getColor(R.color.emui_color_4),
            getContext().getColor(R.color.emui_color_2),
            getContext().getColor(R.color.emui_color_1),
            getContext().getColor(R.color.emui_color_6),
            getContext().getColor(R.color.emui_color_gray_10),
    };

    /**
     * Swatch view ids in palette order; an index into this array also indexes paletteColors.
     */
    private static final int[] colorIds = new int[]{
            R.id.menu_color_1,
            R.id.menu_color_2,
            R.id.menu_color_3,
            R.id.menu_color_4,
            R.id.menu_color_5,
            R.id.menu_color_6,
            R.id.menu_color_7
    };

    /**
     * Tool button ids; applyToolColor's index selects one of these five, and only the first four
     * have a colour drawable.
     */
    private static final int[] toolIds = new int[] {
            R.id.ball,
            R.id.pen,
            R.id.pencil,
            R.id.mark,
            R.id.erase
    };
    /**
     * Chooses the vertical icon set in applyToolColor; it stays false until setIsVertical is
     * called.
     */
    private boolean isVertical;

    public GuideLinearLayout(Context context) {
        super(context);
    }

    public GuideLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without the stylus feature, only the pen and eraser stay visible, and lasso is hidden
        // too. With the feature, lasso is hidden only when the engine reports it unavailable. Each
        // lookup is null-checked, so layouts that lack a tool are tolerated.
        if(!HwEngineFactory.isHwStylusFeatureExist()) {
            View ball = findViewById(R.id.ball);
            if (ball != null) {
                ball.setVisibility(GONE);
            }
            View pencil = findViewById(R.id.pencil);
            if (pencil != null) {
                pencil.setVisibility(GONE);
            }
            View mark = findViewById(R.id.mark);
            if (mark != null) {
                mark.setVisibility(GONE);
            }

            View lasso = findViewById(R.id.lasso);
            if (lasso != null) {
                lasso.setVisibility(GONE);
            }
        } else {
            if (!HwEngineFactory.checkLassoAvailable()) {
                View lasso = findViewById(R.id.lasso);
                if (lasso != null) {
                    lasso.setVisibility(GONE);
                }
            } else {
                HwNotePadLog.info("GuideLinearLayout", "no gone");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout runs first so the children have their sizes for this pass; the positions
        // set below then replace the ones the LinearLayout chose.
        super.onLayout(changed, l, t, r, b);
        int layoutId = getId();
        // Only the layout with the guide container id gets the custom spacing; any other instance
        // keeps the plain LinearLayout positions.
        if (R.id.guide_container != layoutId) {
            return;
        }

        int childCount = getChildCount(); // 获取外层布局子view
        // Counting starts from all children as visible; accumulate subtracts each GONE child and
        // sums the widths and heights of the rest.
        ChildMetrics metrics = new ChildMetrics(childCount, childCount, 0, 0);
        metrics.accumulate();

        int visibleChildCount = metrics.getVisibleCount(); // 获取外层布局可见子view总数
        int totalChildWidth = metrics.getTotalWidth();     // 获取可见子view总宽度
        int totalChildHeight = metrics.getTotalHeight();   // 获取可见子view总高度

        int divisor;
        // With n visible children there are n - 1 gaps. The divisor of 1 for zero or one visible
        // child avoids dividing by zero.
        if (visibleChildCount > 1) {  // 可见大于1，除数自身减1
            divisor = visibleChildCount - 1;
        } else {
            divisor = 1;
        }
        int layoutWidth = getMeasuredWidth();   // 获取外层布局宽度
        int layoutHeight = getMeasuredHeight(); // 获取外层布局高度

        int dw = 0;  // 每个子View之间的宽度
        int dh = 0;  // 每个子View之间的高度
        if (totalChildWidth > 0) {
            // Example: width 1000 and five visible children of 100 each: (1000 - 500) / 4 = 125
            // pixels between neighbours. Both gaps are computed, and layoutChildren uses only the
            // one that matches the orientation.
            dw = (layoutWidth - totalChildWidth) / divisor;
            dh = (layoutHeight - totalChildHeight) / divisor;
        }

        final int chainMargin = 2;  // 居中偏移系数
        if (visibleChildCount == 2 && totalChildWidth > 0) {
            // For two children, the free space is split into three parts instead of one, so the
            // pair sits with equal space before, between and after. Example: width 1000 and two
            // children of 100: 800 / 3 = 266 is used as the leading offset and as the gap.
            int marginWidth = (layoutWidth - totalChildWidth) / (divisor + chainMargin);
            int marginHeight = (layoutHeight - totalChildHeight) / (divisor + chainMargin);
            layoutChildren(childCount, getOrientation() == LinearLayout.HORIZONTAL ? marginWidth : 0,
                    getOrientation() == LinearLayout.VERTICAL ? marginHeight : 0, marginWidth, marginHeight);
        } else if (visibleChildCount == 1) {
            int width = 0;
            int height = 0;
            View view = getChildAt(0);
            if (view == null) {
                return;
            }
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                // A single visible child is centred using child 0's size along the orientation;
                // the gap values passed along are zero in this case.
                width = (layoutWidth - view.getWidth()) / 2;
            }
            if (getOrientation() == LinearLayout.VERTICAL) {
                height = (layoutHeight- view.getHeight()) / 2;
            }
            layoutChildren(childCount, width, height, dw, dh);
        } else {
            // Three or more visible children start at offset 0 and are separated by the even gap.
            layoutChildren(childCount, 0, 0, dw, dh);
        }
    }

    /**
     * Places each child at its own start margin plus the running offset. GONE children are still
     * given bounds but do not advance the offset, so they take no space.
     */
    private void layoutChildren(int childCount, int childOffsetX, int childOffsetY, int dw, int dh) {
        for (int i = 0; i < childCount; i++) {
            int index;
            // In right-to-left horizontal layouts the children are walked from last to first, so
            // the last child ends up leftmost.
            if (NotepadUtils.isRtl() && getOrientation() == LinearLayout.HORIZONTAL) {
                index = childCount - i - 1;
            } else {
                index = i;
            }
            View childView = getChildAt(index);
            if (childView != null) {
                int mw = childView.getWidth();
                int mh = childView.getHeight();

                LinearLayout.LayoutParams childParams = null;
                if (childView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    childParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
                }
                if(null != childParams){
                    //根据xml里面view设置的margin计算view的布局位置
                    int left = childParams.leftMargin + childOffsetX;
                    int top = childParams.topMargin + childOffsetY;
                    int right = left + mw;
                    int bottom = top + mh;
                    childView.layout(left, top, right, bottom);
                    // The offset advances by the child's size, both margins and the gap. Because
                    // the next child adds its own start margin again, neighbours are separated by
                    // rightMargin + dw + leftMargin.
                    if (childView.getVisibility() != View.GONE && getOrientation() == LinearLayout.HORIZONTAL) {
                        // 更新x轴偏移量
                        childOffsetX += (mw + childParams.leftMargin + childParams.rightMargin + dw);
                    }
                    if (childView.getVisibility() != View.GONE && getOrientation() == LinearLayout.VERTICAL) {
                        // 更新y轴偏移量
                        childOffsetY += (mh + childParams.topMargin + childParams.bottomMargin + dh);
                    }
                }
            }
        }
    }

    /**
     * 设置指定View是否可用
     *
     * @param id view的id标识
     * @param isEnable true or false
     */
    private void setViewEnabled(int id, boolean isEnable) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(isEnable);
        }
    }

    /**
     * 颜色选中框设置
     *
     * @param index index
     */
    private void setColorSelectBackground(int index) {
        // Tints the colour indicator with paletteColors[index]; callers must keep index within its
        // seven entries.
        View colorSelect = findViewById(R.id.color_select);
        if (colorSelect != null) {
            Drawable colorSelectBackground = getContext().getDrawable(R.drawable.btn_menu_color);
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            colorSelectBackground = colorSelectBackground.mutate();
            colorSelectBackground.setTint(paletteColors[index]);
            colorSelect.setBackground(colorSelectBackground);
        }
    }

    public void applyToolColor(Context context, int index, int position, boolean isTouch) {
        // Invalid tool indexes, palette positions or a null context make the call do nothing,
        // before any preference or view is touched.
        if (index >= toolIds.length || index < 0 || context == null || position >= PaletteUtils.getPaletteSize() || position < 0) {
            return;
        }

        int toolId = toolIds[index];

        // The indicator is updated for every valid call, including the eraser, which gets no tool
        // drawable below.
        setColorSelectBackground(position);

        Drawable drawable = null;
        // Each colour tool saves the position under its own preference key and loads its icon from
        // the vertical or horizontal set. The eraser falls to default, so it saves nothing and
        // keeps its background.
        switch (toolId) {
            case R.id.ball:
                NotepadUtils.putInt(context, "ballPointColor", position);
                drawable = context.getDrawable(isVertical ? R.drawable.ic_ballpoint_pen_color : R.drawable.ball_point_pen_color);
                break;
            case R.id.mark:
                NotepadUtils.putInt(context, "markerColor", position);
                drawable = context.getDrawable(isVertical ? R.drawable.ic_mark_color : R.drawable.highlighter_color);
                break;
            case R.id.pen:
                NotepadUtils.putInt(context, "penColor", position);
                drawable = context.getDrawable(isVertical ? R.drawable.ic_pen_color : R.drawable.pen_color);
                break;
            case R.id.pencil:
                NotepadUtils.putInt(context, "pencilColor", position);
                drawable = context.getDrawable(isVertical ? R.drawable.ic_pencil_color : R.drawable.pencil_color);
                break;
            default:
                break;
        }
        if (drawable != null) {
            drawable = drawable.mutate();
            // The tool icon takes the palette's colour for this position, not the entry from
            // paletteColors.
            drawable.setTint(PaletteUtils.getPaletteColor(context, position));
        }
        View view = findViewById(toolId);
        if (view != null && drawable != null) {
            view.setBackground(drawable);

            if (isTouch) {
                // A zero-duration translation with fillAfter moves the tool's RelativeLayout
                // parent up by 16dp at once and keeps it there. Only a RelativeLayout parent is
                // moved.
                int yOffset = -AppUtils.dpToPx(getContext(), 16.0f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, yOffset, yOffset);
                animation.setDuration(0);
                animation.setFillAfter(true);
                ViewParent parent = view.getParent();
                if (parent instanceof RelativeLayout) {
                    RelativeLayout container = (RelativeLayout) parent;
                    container.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Clears the selected state of every swatch found, leaving the colour indicator as it is.
     */
    public void clearColorSelected() {
        for (int colorId : colorIds) {
            View colorItem = findViewById(colorId);
            if (colorItem != null) {
                colorItem.setSelected(false);
            }
        }
    }

    public void setPaintColorSelect(int index) {
        // The same bound covers colorIds and paletteColors, since both have seven entries.
        if (index >= colorIds.length || index < 0) {
            return;
        }
        setColorSelectBackground(index);
        // Exactly one swatch, the one at index, ends up selected; swatches missing from the layout
        // are skipped.
        for (int i = 0; i < colorIds.length; i++) {
            View colorItem = findViewById(colorIds[i]);
            if (colorItem != null) {
                if (i == index) {
                    colorItem.setSelected(true);
                } else {
                    colorItem.setSelected(false);
                }
            }
        }
    }

    /**
     * Enables or disables every colour control together. Disabled indicator and centre-colour
     * views are dimmed to 30% alpha, and full alpha comes back on enable.
     */
    public void setColorEnable(boolean isEnable) {
        View colorSelectView = findViewById(R.id.color_select);
        colorSelectView.setEnabled(isEnable);
        for (int colorId : colorIds) {
            setViewEnabled(colorId, isEnable);
        }

        setViewEnabled(R.id.color_select, isEnable);
        View colorSelect = findViewById(R.id.color_select);
        if (colorSelect != null) {
            colorSelect.setAlpha(isEnable ? 1.0f : 0.3f);
        }
        setViewEnabled(R.id.rl_menu_palette, isEnable);
        setViewEnabled(R.id.iv_palette_colors_bg, isEnable);
        View centerColor = findViewById(R.id.menu_palette_center_color);
        if (centerColor != null) {
            centerColor.setAlpha(isEnable ? 1.0f : 0.3f);
        }
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    /**
     * One-pass summary of the children for onLayout; accumulate must be called before the getters
     * give real totals.
     */
    private class ChildMetrics {
        private int childCount;
        private int visibleCount;
        private int totalWidth;
        private int totalHeight;

        public ChildMetrics(int childCount, int visibleCount, int totalWidth, int totalHeight) {
            this.childCount = childCount;
            this.visibleCount = visibleCount;
            this.totalWidth = totalWidth;
            this.totalHeight = totalHeight;
        }

        public int getTotalHeight() {
            return totalHeight;
        }

        public int getTotalWidth() {
            return totalWidth;
        }

        public int getVisibleCount() {
            return visibleCount;
        }

        /**
         * Each GONE child lowers visibleCount by one; any other child adds its current width and
         * height. Example: five children with one GONE gives visibleCount 4 and sums only those
         * four.
         */
        public ChildMetrics accumulate() {
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView != null) {
                    if (childView.getVisibility() == View.GONE) {
                        visibleCount--;
                    } else {
                        totalWidth += childView.getWidth();
                        totalHeight += childView.getHeight();
                    }
                }
            }
            return this;
        }
    }

    /**
     * Marks a view that follows the color buttons of a guide layout; it adds no calls of its own.
     */
    public interface GuideLayoutColorListener {
    }
}
