package com.huawei.android.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the vendor framework's HwFragmentLayout: a plain RelativeLayout with a left and a
 * right fragment container and a split line between them. On a narrow window (under 600 dp) it
 * shows one pane, the selected one; on a wide window it shows both, the left one taking the
 * display rate of the width. A split mode can force one pane (1) or two panes (3); 0 leaves it to
 * the width.
 */
public class HwFragmentLayout extends RelativeLayout {
    /** Id of the left container. */
    public static final int LEFT_CONTAINER_ID = 0xA0001;
    /** Id of the right container. */
    public static final int RIGHT_CONTAINER_ID = 0xA0002;
    /** Split mode: columns follow the window width. */
    public static final int SPLIT_MODE_DEFAULT = 0;
    /** Split mode: always one column. */
    public static final int SPLIT_MODE_NONE = 1;
    /** Split mode: always two columns. */
    public static final int SPLIT_MODE_SEPARATE = 3;
    /** No container selected yet. */
    public static final int CONTAINER_NONE = -1;
    /** The left container. */
    public static final int CONTAINER_LEFT = 0;
    /** The right container. */
    public static final int CONTAINER_RIGHT = 1;

    private static final int TWO_COLUMN_MIN_WIDTH_DP = 600;
    private static final float DEFAULT_DISPLAY_RATE = 0.4f;
    private static final int SPLIT_LINE_WIDTH_PX = 1;

    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final View splitLine;
    private float displayRate = DEFAULT_DISPLAY_RATE;
    private boolean needSetDragListener;
    private int splitMode = SPLIT_MODE_DEFAULT;
    private int selectedContainer = CONTAINER_NONE;
    private int columnsNumber = 1;

    public HwFragmentLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public HwFragmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftLayout = new FrameLayout(context);
        leftLayout.setId(LEFT_CONTAINER_ID);
        rightLayout = new FrameLayout(context);
        rightLayout.setId(RIGHT_CONTAINER_ID);
        splitLine = new View(context);
        splitLine.setId(View.generateViewId());
        splitLine.setBackgroundColor(Color.LTGRAY);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftLayout, leftParams);
        LayoutParams lineParams = new LayoutParams(SPLIT_LINE_WIDTH_PX, ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.addRule(ALIGN_PARENT_START);
        addView(splitLine, lineParams);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightLayout, rightParams);
        splitLine.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
    }

    public HwFragmentLayout(Context context, float displayRate) {
        this(context, displayRate, false);
    }

    public HwFragmentLayout(Context context, float displayRate, boolean needSetDragListener) {
        this(context, (AttributeSet) null);
        this.displayRate = displayRate;
        this.needSetDragListener = needSetDragListener;
    }

    public FrameLayout getLeftLayout() {
        return leftLayout;
    }

    public FrameLayout getRightLayout() {
        return rightLayout;
    }

    public View getSplitLine() {
        return splitLine;
    }

    /**
     * Share of the width the left pane takes in two-column mode (0 to 1; 1 or more hides the
     * right pane, 0 or less uses 0.4).
     */
    public void setDisplayRate(float rate) {
        displayRate = rate;
        refreshFragmentLayout();
    }

    public float getDisplayRate() {
        return displayRate;
    }

    public boolean isNeedSetDragListener() {
        return needSetDragListener;
    }

    public void setSplitMode(int mode) {
        splitMode = mode;
    }

    public int getSplitMode() {
        return splitMode;
    }

    public void setSelectedContainer(int container) {
        selectedContainer = container;
    }

    public int getSelectedContainer() {
        return selectedContainer;
    }

    /**
     * Number of columns shown at the last refresh.
     */
    public int getColumnsNumber() {
        return columnsNumber;
    }

    /**
     * Number of columns for the current window and split mode.
     */
    protected int calculateColumnsNumber() {
        if (splitMode == SPLIT_MODE_NONE) {
            return 1;
        }
        if (splitMode == SPLIT_MODE_SEPARATE) {
            return 2;
        }
        Configuration configuration = getResources().getConfiguration();
        return configuration.screenWidthDp >= TWO_COLUMN_MIN_WIDTH_DP ? 2 : 1;
    }

    /**
     * Lays the panes out again for the current window, split mode and selection.
     */
    public void refreshFragmentLayout() {
        columnsNumber = calculateColumnsNumber();
        LayoutParams leftParams = (LayoutParams) leftLayout.getLayoutParams();
        LayoutParams lineParams = (LayoutParams) splitLine.getLayoutParams();
        LayoutParams rightParams = (LayoutParams) rightLayout.getLayoutParams();
        if (columnsNumber >= 2 && displayRate < 1.0f) {
            int totalWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int available = totalWidth - getPaddingStart() - getPaddingEnd();
            float rate = displayRate > 0.0f ? displayRate : DEFAULT_DISPLAY_RATE;
            int leftWidth = Math.round(available * rate);
            leftParams.width = leftWidth;
            lineParams.setMarginStart(leftWidth);
            rightParams.width = Math.max(available - leftWidth - SPLIT_LINE_WIDTH_PX, 0);
            leftLayout.setVisibility(VISIBLE);
            splitLine.setVisibility(VISIBLE);
            rightLayout.setVisibility(VISIBLE);
        } else {
            leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rightParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lineParams.setMarginStart(0);
            splitLine.setVisibility(GONE);
            boolean showRight = columnsNumber < 2 && selectedContainer == CONTAINER_RIGHT;
            leftLayout.setVisibility(showRight ? GONE : VISIBLE);
            rightLayout.setVisibility(showRight ? VISIBLE : GONE);
        }
        leftLayout.setLayoutParams(leftParams);
        splitLine.setLayoutParams(lineParams);
        rightLayout.setLayoutParams(rightParams);
    }

    /**
     * Lays the panes out again and asks for a new layout pass.
     */
    public void refreshLayout() {
        refreshFragmentLayout();
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth) {
            post(this::refreshFragmentLayout);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(this::refreshFragmentLayout);
    }
}
