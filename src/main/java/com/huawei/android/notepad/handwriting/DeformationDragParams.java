/*
 * Holds the geometry for dragging and resizing a container inside a view. It splits the view into
 * thin edge strips, wider inner zones and corner zones, maps a point to an integer zone code, and
 * builds a table of AnchorPoints keyed by those same codes. The expected order is init, then
 * setViewSize and setContainerSize, then computeZones, computeHandleOffsets and
 * computeRotatedRects, and finally createHandles. All results live in fields shared between these
 * steps, and each anchor is given this instance.
 */
package com.huawei.android.notepad.handwriting;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.huawei.notepad.R;



import app.log.HwNotePadLog;
public class DeformationDragParams {
    Rect bottomRightCornerZone;
    Rect bottomZone;
    Rect leftZone;
    Rect rightZone;
    Rect topRightCornerZone;
    Rect topZone;
    int viewWidth;
    int viewHeight;
    private Rect bottomInnerZone;
    Rect bottomLeftCornerZone;
    private int bottomLeftCornerX;
    private int bottomLeftCornerY;
    private int bottomRightCornerX;
    private int bottomRightCornerY;
    private Rect centerRect;
    private Rect counterRotatedCenterRect;
    private int containerHeight;
    private int containerWidth;
    private Context context;
    private int dragPaddingHeight;
    /**
     * Maps a zone code to its anchor. createHandles fills it using the codes that getTargetZone
     * returns for strips and inner zones.
     */
    private SparseArray<AnchorPoints> handleMap = new SparseArray<>();
    private Rect leftInnerZone;
    private int leftRotateX;
    private int leftRotateY;
    private Rect rightInnerZone;
    private Rect rotatedCenterRect;
    private int screenWidth;
    private int minWidth;
    private int minHeight;
    private Rect topInnerZone;
    private int topLeftCornerX;
    private int topLeftCornerY;
    Rect topLeftCornerZone;
    private int topRightCornerX;
    private int topRightCornerY;
    private int topRotateX;
    private int topRotateY;
    private int rightResizeX;
    private int rightResizeY;
    private int leftResizeX;
    private int leftResizeY;

    /**
     * A zone that computeZones has not built yet never matches. Rect.contains is half-open (left
     * <= x < right, top <= y < bottom) and is false for an empty rect, so two touching zones never
     * both claim a point.
     */
    private boolean containsPoint(int cx, int cy, Rect rect) {
        return (rect != null) && rect.contains(cx, cy);
    }

    /**
     * Must run before computeZones and computeRotatedRects, which read these sizes. A null context
     * leaves every size at 0. With no resources, the minimum size falls back to 150x200 while
     * dragPaddingHeight stays 0, so all four edge strips are zero-width and match no point.
     */
    public final void init(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        if (context.getResources() == null) {
            this.minWidth = 150;
            this.minHeight = 200;
            return;
        }
        this.dragPaddingHeight =
                context.getResources().getDimensionPixelSize(R.dimen.tool_padding_drag_height);
        this.minWidth =
                context.getResources().getDimensionPixelSize(R.dimen.tool_margin_min_width);
        this.minHeight =
                context.getResources().getDimensionPixelSize(R.dimen.tool_margin_min_height);
    }

    // Edge zones span the middle 24%..76% of a side; the corners take the remaining parts.
    public void computeZones() {
        // Needs setViewSize and init first, and integer division truncates. Example: a 1000x500
        // view with dragPaddingHeight 40 gives leftZone (0,120,40,380), which lies inside
        // leftInnerZone (0,120,240,380).
        leftZone = new Rect(0, viewHeight * 24 / 100,
                dragPaddingHeight, viewHeight * 76 / 100);

        leftInnerZone = new Rect(0, viewHeight * 24 / 100,
                viewWidth * 24 / 100, viewHeight * 76 / 100);

        topZone = new Rect(viewWidth * 24 / 100, 0,
                viewWidth * 76 / 100, dragPaddingHeight);

        // The top and bottom inner zones meet at viewHeight / 2, so the central column is split
        // between them with no gap.
        topInnerZone = new Rect(viewWidth * 24 / 100, 0,
                viewWidth * 76 / 100, viewHeight / 2);

        rightZone = new Rect(viewWidth - dragPaddingHeight,
                viewHeight * 24 / 100, viewWidth, viewHeight * 76 / 100);

        rightInnerZone = new Rect(viewWidth * 76 / 100, viewHeight * 24 / 100,
                viewWidth, viewHeight * 76 / 100);

        bottomZone = new Rect(viewWidth * 24 / 100, viewHeight - dragPaddingHeight,
                viewWidth * 76 / 100, viewHeight);

        bottomInnerZone = new Rect(viewWidth * 24 / 100, viewHeight / 2,
                viewWidth * 76 / 100, viewHeight);

        topLeftCornerZone = new Rect(0, 0, viewWidth * 24 / 100,
                viewHeight * 24 / 100);

        topRightCornerZone = new Rect(viewWidth * 76 / 100, 0,
                viewWidth, viewHeight * 24 / 100);

        bottomLeftCornerZone = new Rect(0, viewHeight * 76 / 100,
                viewWidth * 24 / 100, viewHeight);

        bottomRightCornerZone = new Rect(viewWidth * 76 / 100, viewHeight * 76 / 100,
                viewWidth, viewHeight);
    }

    /**
     * Turns container, screen and view sizes into the offsets that createHandles gives each
     * anchor. It must follow setContainerSize and setViewSize and come before createHandles.
     * Without a context or resources both handle sizes are 0, so the offsets reduce to the
     * centring terms alone.
     */
    public void computeHandleOffsets(boolean isNarrow) {
        int handleWidth = 0;
        int handleHeight = 0;
        int halfHandleWidth = 0;
        // These locals shadow the fields; only the fields assigned below persist.
        int containerWidth = this.containerWidth;
        int containerHeight = this.containerHeight;
        if (this.context != null && this.context.getResources() != null) {
            handleWidth = this.context.getResources()
                    .getDimensionPixelSize(R.dimen.tool_margin_normal);
            handleHeight = this.context.getResources()
                    .getDimensionPixelSize(R.dimen.tool_margin_min_margin_hor);
            // This is half of handleHeight. It lifts the corner anchors by that amount.
            halfHandleWidth = handleHeight / 2;
        }

        this.leftRotateX = (this.screenWidth - containerWidth) / 2 + handleWidth;
        this.leftRotateY = (this.viewHeight - containerHeight) / 2;

        // Example: screenWidth 1080 and containerWidth 800 give containerLeft 140, so with
        // handleHeight 20 topLeftCornerX is 160.
        int containerLeft = (this.screenWidth - containerWidth) / 2;

        this.topLeftCornerX = containerLeft + handleHeight;
        this.topLeftCornerY = (this.screenWidth - containerHeight) / 2 - halfHandleWidth + 2 * handleWidth;

        int containerHalfWidth = (this.viewWidth - containerWidth) / 2;
        // With viewWidth 1080 in the same example, containerRight is 1080 - (800 + 1080) / 2 =
        // 140. topRotateX and the right corner X values subtract handle sizes from it.
        int containerRight = this.viewWidth - (containerWidth + this.screenWidth) / 2;
        int containerBottom = this.viewHeight - (containerHeight + this.screenWidth) / 2;

        this.leftResizeX = containerHalfWidth;
        this.leftResizeY = (this.screenWidth - containerHeight) / 2 + 2 * handleWidth;

        this.topRightCornerX = containerRight - handleHeight;
        this.topRightCornerY = (this.screenWidth - containerHeight) / 2 - halfHandleWidth + 2 * handleWidth;

        this.topRotateX = containerRight - handleWidth;
        this.topRotateY = (this.viewHeight - containerHeight) / 2;

        this.bottomLeftCornerX = containerLeft + handleHeight;
        this.bottomLeftCornerY = containerBottom - halfHandleWidth;

        // A narrow layout drops the handleWidth lift, so rightResizeY sits exactly at
        // containerBottom.
        int bottomOffset = isNarrow ? 0 : handleWidth;

        this.rightResizeX = containerHalfWidth;
        this.rightResizeY = containerBottom - bottomOffset;

        this.bottomRightCornerX = containerRight - handleHeight;
        this.bottomRightCornerY = containerBottom - halfHandleWidth;
    }

    /**
     * Builds a minWidth x minHeight rect centred in the container, plus its turned copies. It
     * needs init and setContainerSize first and must run before createHandles, whose anchors take
     * these rects.
     */
    public void computeRotatedRects() {
        this.centerRect = new Rect(
                (containerWidth - minWidth)/2,
                (containerHeight - minHeight)/2,
                (containerWidth + minWidth)/2,
                (containerHeight + minHeight)/2 );

        Matrix matrix = new Matrix();
        // The >> 1 halves each sum to find the centre. Example: an 800x600 container with a
        // 150x200 minimum gives centerRect (325,200,475,400) around (400,300). A 90° turn swaps
        // the sides, giving (300,225,500,375) after the int casts.
        matrix.setRotate(90.0F, (centerRect.left + centerRect.right) >> 1,
                (centerRect.top + centerRect.bottom) >> 1);
        RectF rotatedRect = new RectF();
        RectF mapRect = new RectF(centerRect);
        matrix.mapRect(rotatedRect, mapRect);
        this.rotatedCenterRect = new Rect((int) rotatedRect.left, (int) rotatedRect.top,
                (int) rotatedRect.right, (int) rotatedRect.bottom);

        // setRotate replaces the earlier matrix, and mapRect still holds the unturned centerRect.
        // The result is therefore a fresh -90° turn of centerRect, not of the first result, and
        // the reused rotatedRect is simply overwritten.
        matrix.setRotate(-90.0F, (centerRect.left + centerRect.right) >> 1,
                (centerRect.top + centerRect.bottom) >> 1);
        matrix.mapRect(rotatedRect, mapRect);
        this.counterRotatedCenterRect = new Rect((int) rotatedRect.left, (int) rotatedRect.top,
                (int) rotatedRect.right, (int) rotatedRect.bottom);
    }

    /**
     * Each side's strip is tested before that side's inner zone because the two overlap; inner and
     * corner zones do not overlap one another. Codes are: left 0/8, top 2/10, right 4/12, bottom
     * 6/14, left corners 7, right corners 5, and -1 when nothing matches, including before
     * computeZones. In the 1000x500 example, (20,200) returns 0 and (100,200) returns 8.
     */
    public int getTargetZone(int x, int y) {
        if (containsPoint(x, y, leftZone)) {
            return 0;
        }
        if (containsPoint(x, y, leftInnerZone)) {
            return 8;
        }
        HwNotePadLog.info("DeformationDragParams", "point is not left zone");
        if (containsPoint(x, y, topZone)) {
            return 2;
        }
        if (containsPoint(x, y, topInnerZone)) {
            return 10;
        }
        HwNotePadLog.info("DeformationDragParams", "point is not top zone");
        if (containsPoint(x, y, rightZone)) {
            return 4;
        }
        if (containsPoint(x, y, rightInnerZone)) {
            return 12;
        }
        HwNotePadLog.info("DeformationDragParams", "point is not right zone");
        if (containsPoint(x, y, bottomZone)) {
            return 6;
        }
        if (containsPoint(x, y, bottomInnerZone)) {
            return 14;
        }
        HwNotePadLog.info("DeformationDragParams", "point is not bottom zone");
        if (containsPoint(x, y, topLeftCornerZone)) {
            return 7;
        }
        if (containsPoint(x, y, bottomLeftCornerZone)) {
            return 7;
        }
        if (containsPoint(x, y, topRightCornerZone)) {
            return 5;
        }
        if (containsPoint(x, y, bottomRightCornerZone)) {
            return 5;
        }
        HwNotePadLog.info("DeformationDragParams", "can't find target area!");
        return -1;
    }

    public SparseArray<AnchorPoints> getHandles() {
        return handleMap;
    }

    /**
     * Areas 0 and 4 give 6 when x is 0. Areas 1 and 7 give 7, and areas 3 and 5 give 5.
     */
    public int getHandleDirection(int areaState, int x) {
        switch (areaState) {
            case 0:
                return x == 0 ? 6 : 7;
            case 1:
                return 7;
            case 3:
            case 5:
                return 5;
            case 4:
                return x == 0 ? 6 : 5;
            case 7:
                return 7;
            default:
        }
        // For any other area, a zero x keeps area 6 or 14 as it is.
        if (x == 0 && (areaState == 14 || areaState == 6)) {
            return areaState;
        }
        // Otherwise the side is chosen by x against half the container width. With containerWidth
        // 800, x 399 gives 7 and x 400 gives 5.
        return x < this.containerWidth / 2 ? 7 : 5;
    }

    /**
     * Needs computeRotatedRects and computeHandleOffsets first, since it reads their rects and
     * offsets. It fills twelve keys. SparseArray.put replaces an existing key, so calling this
     * again swaps in new anchors rather than adding entries.
     */
    public void createHandles() {
        SparseArray<AnchorPoints> array =
                this.handleMap;
        // Both left-side anchors turn by 90°, use rotatedCenterRect and take the left rotate
        // offset.
        AnchorPoints initLeftWidth = new BodyVerticalBounds(this, 0, 90.0f, this.rotatedCenterRect, true, true);
        initLeftWidth.setOffset(this.leftRotateX, this.leftRotateY);
        array.put(0, initLeftWidth);
        AnchorPoints resize_left_line = new ToolVerticalBounds(this, 0, 90.0f, this.rotatedCenterRect, true, true);
        resize_left_line.setOffset(this.leftRotateX, this.leftRotateY);
        array.put(8, resize_left_line);

        AnchorPoints resize_top_line = new HorizontalEdgeBounds(this, 2, 0.0f, this.centerRect, false, true);
        resize_top_line.setOffset(this.leftResizeX, this.leftResizeY);
        array.put(2, resize_top_line);
        AnchorPoints resize_top_line2 = new HorizontalEdgeBoundsAlt(this, 2, 0.0f, this.centerRect, false, true);
        resize_top_line2.setOffset(this.leftResizeX, this.leftResizeY);
        array.put(10, resize_top_line2);

        // Both right-side anchors use the -90° rect and the topRotateX/Y offsets.
        AnchorPoints resize_right_line = new BottomAnchor(this, 1, -90.0f, this.counterRotatedCenterRect, true, true);
        resize_right_line.setOffset(this.topRotateX, this.topRotateY);
        array.put(4, resize_right_line);
        AnchorPoints initTopHeight2 = new BottomAnchorSecondary(this, 1, -90.0f, this.counterRotatedCenterRect, true, true);
        initTopHeight2.setOffset(this.topRotateX, this.topRotateY);
        array.put(12, initTopHeight2);

        AnchorPoints resize_bottom_line = new RightBottomAnchor(this, 2, 0.0f, this.centerRect, false, true);
        resize_bottom_line.setOffset(this.rightResizeX, this.rightResizeY);
        array.put(6, resize_bottom_line);
        AnchorPoints resize_bottom_line2 = new RightBottomAnchorAlt(this, 2, 0.0f, this.centerRect, false, true);
        resize_bottom_line2.setOffset(this.rightResizeX, this.rightResizeY);
        array.put(14, resize_bottom_line2);

        // Keys 1 and 3 get the top corner offsets, and keys 7 and 5 the bottom ones. None of these
        // anchors takes the true, true flags used on the sides.
        AnchorPoints resize_top_left = new BottomRightCornerAnchor(this, 2, 0.0f, this.centerRect, false, false);
        resize_top_left.setOffset(this.topLeftCornerX, this.topLeftCornerY);
        array.put(1, resize_top_left);
        AnchorPoints initTopArea = new TopRightAnchor(this, 2, 0.0f, this.centerRect, false, false);
        initTopArea.setOffset(this.bottomLeftCornerX, this.bottomLeftCornerY);
        array.put(7, initTopArea);
        AnchorPoints resize_top_right = new BottomLeftAnchor(this, 2, 0.0f, this.centerRect, false, false);
        resize_top_right.setOffset(this.topRightCornerX, this.topRightCornerY);
        array.put(3, resize_top_right);
        AnchorPoints resize_bottom_right = new MiddleAnchor(this, 2, 0.0f, this.centerRect, false, false);
        resize_bottom_right.setOffset(this.bottomRightCornerX, this.bottomRightCornerY);
        array.put(5, resize_bottom_right);
    }

    /**
     * Call before computeZones, which sizes every zone from these values.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Call before computeHandleOffsets and computeRotatedRects. screenWidth is read only by
     * computeHandleOffsets.
     */
    public void setContainerSize(int width, int height, int screenWidth) {
        containerWidth = width;
        containerHeight = height;
        this.screenWidth = screenWidth;
    }
}
