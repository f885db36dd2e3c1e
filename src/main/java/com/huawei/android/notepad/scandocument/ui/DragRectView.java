/*
 * Draws an editable four-corner crop frame over an image and moves it in response to touch.
 * Corners are held in an 8-int array as x,y pairs in the order top-left, top-right, bottom-right,
 * bottom-left; onDraw strokes the outline and centres a handle bitmap on each corner. A press
 * inside the quadrilateral drags the whole frame, and a press near a corner drags that corner.
 * After each corner move a convexity check turns the outline red when the shape is not convex, and
 * releasing then returns the active corner to the press point. Touch moves are reported through
 * LocationListener, and an AccessibilityHelper exposes the corners to accessibility services.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ExploreByTouchHelper;



import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

import app.log.HwNotePadLog;
/**
 * 拖动矩形框
 *
 */
public class DragRectView extends ImageView {

    private static final String TAG = "DragRectView";

    /**
     * Turns a rounded fraction into a percentage for the multiple-of-10 announcement check; for
     * example, 0.20 * 100 = 20, and 20 % 10 == 0.
     */
    private static final double SCALE = 100.0;

    /**
     * 点下抬起事件。
     */
    private static final int DRAG_MODE_DOWN_UP = 0;

    /**
     * 拖动图片。
     */
    private static final int DRAG_MODE_CHANGE = 1;

    /**
     * 拖动角标。
     */
    private static final int DRAG_MODE_CLICK = 2;

    /**
     * 边框不是凸四边形。
     */
    private static final int DRAG_MODE_ALL = 3;

    // 画笔组件
    private Paint paint;

    // 裁剪边角的icon资源
    private Bitmap cutPoint;

    // x坐标
    private float downX;

    // y坐标
    private float downY;

    /**
     * 监听器。
     */
    private LocationListener locationListener;

    // 触摸模式
    private int dragMode = DRAG_MODE_DOWN_UP;

    // 匹配的边角，4表示未匹配到边角
    private int activeCorner = 4;

    // 触摸半径
    private int touchRadius;

    // 点阵数组
    private int[] points;

    // 距X轴左侧的边距
    private int marginX;

    // 距y轴的边距，也就是顶部的高度
    private int marginY;

    /**
     * Image height, which setCorners uses to place the default frame's bottom edge at marginY +
     * areaHeight.
     */
    private int areaHeight;

    /**
     * Receives the drawn corners from onDraw, and under TalkBack its focused virtual view id
     * chooses the corner to drag.
     */
    private AccessibilityHelper accessibilityHelper;

    public DragRectView(Context context) {
        this(context, null);
    }

    public DragRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDatas(context);

        // 关联 DragRectView跟辅助触摸类
        accessibilityHelper = new AccessibilityHelper(this, getContext());

        // 设置辅助触摸类
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    /**
     * Returns early on a null context and leaves paint, points and the handle bitmap unset.
     * Otherwise points starts as eight zeros, so until setCorners runs the frame sits at the
     * origin.
     */
    private void initDatas(Context context) {
        if (context == null) {
            return;
        }
        paint = new Paint();
        points = new int[8];
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent));

        // 设置画笔风格
        paint.setStyle(Paint.Style.STROKE);

        // 设置画笔转角为圆角
        paint.setStrokeJoin(Paint.Join.ROUND);

        // 描边处理
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 设置画笔的宽度
        paint.setStrokeWidth(DocUtil.dpToPx(1.5F, context));
        // Soft shadow of radius 5 behind the stroke, in black at alpha 64 of 255, about 25%.
        paint.setShadowLayer(5, 0, 0, Color.argb(64, 0, 0, 0));

        // 定位边角的绘制资源图
        cutPoint = BitmapUtil.decodeResource(context.getResources(), R.drawable.cut_point);

        // 设置触摸半径
        touchRadius = DocUtil.dpToPx(40, context);
    }

    /**
     * 设置margin值。
     *
     * @param left   左边距
     * @param top    上边距
     * @param height 图片高度
     */
    public void setMargins(int left, int top, int height) {
        // The image area runs from marginX to width - marginX horizontally and starts at marginY
        // vertically. Touch checks end it at height - marginY, while setCorners ends it at marginY
        // + areaHeight.
        marginX = left;
        marginY = top;
        areaHeight = height;
    }

    /**
     * 设置四个角落的位置。
     *
     * @param dots       四个点
     * @param isRevocate 是否撤销
     */
    public void setCorners(int[] dots, boolean isRevocate) {
        // Anything but exactly 8 values means no frame. With isRevocate the frame resets to the
        // image area; for example, width 1080, marginX 40, marginY 100 and areaHeight 1200 give
        // (40,100), (1040,100), (1040,1300), (40,1300). Without isRevocate the current points
        // stay.
        if (dots == null || dots.length != 8) {
            if (isRevocate) {
                int leftTopX = marginX;
                int leftTopY = marginY;
                int rightTopX = getWidth() - marginX;
                int rightTopY = marginY;
                int rightBottomX = getWidth() - marginX;
                int rightBottomY = marginY + areaHeight;
                int leftBottomX = marginX;
                int leftBottomY = marginY + areaHeight;

                int[] pointArray = new int[] {
                        leftTopX,
                        leftTopY,
                        rightTopX,
                        rightTopY,
                        rightBottomX,
                        rightBottomY,
                        leftBottomX,
                        leftBottomY
                };
                points = pointArray;

                // Only this reset path notifies the listener; supplied corners are stored without
                // a callback.
                if (locationListener != null) {
                    locationListener.onLocationChanged(pointArray);
                }
            } else {
                HwNotePadLog.debug(TAG, "normal brach, do nothing");
            }
        } else {
            // Cloned so later drags don't write into the caller's array.
            points = dots.clone();
        }
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover and key events go to the accessibility helper first so it can handle corner focus;
        // events it does not handle fall back to the default dispatch.
        if (accessibilityHelper != null && accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (accessibilityHelper != null && accessibilityHelper.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] pointArray = points;
        Path path = new Path();
        path.moveTo(pointArray[0], pointArray[1]);
        path.lineTo(pointArray[2], pointArray[3]);
        path.lineTo(pointArray[4], pointArray[5]);
        path.lineTo(pointArray[6], pointArray[7]);
        // Closes the path back to the first corner so all four edges are stroked.
        path.lineTo(pointArray[0], pointArray[1]);
        canvas.drawPath(path, paint);

        int[] points = this.points;
        int bitmapWidth = cutPoint.getWidth();
        int bitmapHeight = cutPoint.getHeight();
        // Offsets by half the bitmap size so each handle is centred on its corner.
        canvas.drawBitmap(cutPoint, points[0] - bitmapWidth / 2.0f, points[1] - bitmapHeight / 2.0f, null);
        canvas.drawBitmap(cutPoint, points[2] - bitmapWidth / 2.0f, points[3] - bitmapHeight / 2.0f, null);
        canvas.drawBitmap(cutPoint, points[4] - bitmapWidth / 2.0f, points[5] - bitmapHeight / 2.0f, null);
        canvas.drawBitmap(cutPoint, points[6] - bitmapWidth / 2.0f, points[7] - bitmapHeight / 2.0f, null);
        // Keeps the accessibility helper's corner positions in step with what was just drawn.
        accessibilityHelper.setCropPoints(points);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned for every action, so after ACTION_DOWN this view receives the rest of
        // the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float X = event.getX();
                float Y = event.getY();
                // The press point is the base for frame drags and the position an invalid corner
                // drag returns to on release.
                this.downX = X;
                this.downY = Y;

                int[] dots = this.points;
                // 0：左上角坐标，1：右上角坐标，2：右下角坐标，3：左下角坐标
                // 左上角坐标
                PointF topLeft = new PointF(dots[0], dots[1]);
                // 右上角坐标
                PointF topRight = new PointF(dots[2], dots[3]);
                // 右下角坐标
                PointF bottomRight = new PointF(dots[4], dots[5]);
                // 左下角坐标
                PointF bottomLeft = new PointF(dots[6], dots[7]);

                // 判读点是否点击了绘制的矩形中
                // 获取左上角到右上角的面积
                int totalArea1 = (int) ((Y - topLeft.y) * (topRight.x - topLeft.x)
                        - (X - topLeft.x) * (topRight.y - topLeft.y));
                // 获取右上角到右下角的面积
                int totalArea2 = (int) ((Y - topRight.y) * (bottomRight.x - topRight.x)
                        - (X - topRight.x) * (bottomRight.y - topRight.y));
                // 获取右下角到左下角的面积
                int totalArea3 = (int) ((Y - bottomRight.y) * (bottomLeft.x - bottomRight.x)
                        - (X - bottomRight.x) * (bottomLeft.y - bottomRight.y));
                // 获取左下角到左上角的面积
                int totalArea4 = (int) ((Y - bottomLeft.y) * (topLeft.x - bottomLeft.x)
                        - (X - bottomLeft.x) * (topLeft.y - bottomLeft.y));

                // 是否在矩形绘制内部
                boolean touchPoint =
                        ((totalArea1 > 0) && (totalArea2 > 0)) && ((totalArea3 > 0) && (totalArea4 > 0))
                                || ((totalArea1 < 0) && (totalArea2 < 0)) && ((totalArea3 < 0) && (totalArea4 < 0));
                // Each area value is the cross product of an edge with the vector to the touch
                // point. The point is inside only when all four share a sign, which allows either
                // winding order, and a touch exactly on an edge gives 0 and counts as outside. For
                // example, corners (0,0), (100,0), (100,100), (0,100) and touch (50,50) give 5000
                // for each edge, so the frame is dragged.
                if (touchPoint) {
                    // 点是否点击到了矩形里面
                    dragMode = DRAG_MODE_CHANGE;
                } else {
                    int[] points = this.points;
                    // copy 数组，以免修改原数组
                    PointF[] newPoints = new PointF[] {
                            new PointF(points[0], points[1]),
                            new PointF(points[2], points[3]),
                            new PointF(points[4], points[5]),
                            new PointF(points[6], points[7])
                    };
                    // 4 means no corner; the loop below keeps the nearest corner closer than
                    // touchRadius.
                    this.activeCorner = 4;
                    int currentRadius = touchRadius;

                    // 点触摸的位置在四个角落的角标范围
                    int pointX = (int) X;
                    int pointY = (int) Y;
                    // Distances are truncated to int, and any at or beyond touchRadius are zeroed
                    // and ignored. For example, with a touchRadius of 120 px, distances of 90 and
                    // 60 to two corners select the one at 60.
                    for (int index = 0; index < 4; index++) {
                        int radius = (int) Math.sqrt(Math.pow(pointX - (double) newPoints[index].x, 2)
                                + Math.pow(pointY - (double) newPoints[index].y, 2));
                        if (radius >= touchRadius) {
                            radius = 0;
                        }
                        if (radius > 0 && radius < currentRadius) {
                            activeCorner = index;
                            currentRadius = radius;
                        }
                    }
                    // A press neither inside the frame nor near a corner is a plain tap and starts
                    // no drag.
                    if (activeCorner < 4) {
                        dragMode = DRAG_MODE_CLICK;
                    } else {
                        dragMode = DRAG_MODE_DOWN_UP;
                    }
                }

                // 无障碍模式下取辅助焦点所在的边角
                if (NotepadUtils.isTalkBackEnabled(getContext())) {
                    // Under TalkBack the corner comes from accessibility focus rather than the
                    // touch position; the drag mode chosen above is kept.
                    if (accessibilityHelper != null) {
                        activeCorner = accessibilityHelper.getAccessibilityFocusedVirtualViewId();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Mode 1 is DRAG_MODE_CHANGE, in which every corner shifts by the movement since
                // the last event; for example, a move of +10,-5 turns (40,100) into (50,95).
                if (dragMode == 1) {
                    // 如果是点在拖动矩形框的区域
                    float moveDistanceX = event.getX() - downX;
                    float moveDistanceY = event.getY() - downY;
                    int[] position = new int[8];
                    for (int index = 0; index < position.length; index++) {
                        // 四个角落的角标
                        if (index % 2 == 0) {
                            position[index] = (int) (points[index] + moveDistanceX);
                        } else {
                            position[index] = (int) (points[index] + moveDistanceY);
                        }
                    }
                    // X左上角坐标
                    boolean firstX = position[0] >= marginX && position[1] >= marginY;

                    // X轴右上角坐标
                    boolean secondX = position[2] <= getWidth() - marginX && position[3] >= marginY;

                    // X轴右下角坐标
                    boolean thirdX = position[4] <= getWidth() - marginX && position[5] <= getHeight() - marginY;

                    // X轴左下角坐标
                    boolean fourthX = position[6] >= marginX && position[7] <= getHeight() - marginY;
                    // The shifted frame is accepted only if every corner stays within the margins;
                    // otherwise the frame does not move for this event.
                    if (firstX && secondX && thirdX && fourthX) {
                        points = position;
                        if (locationListener != null) {
                            locationListener.onLocationChanged(position);
                        }
                    }
                    // The reference point advances even when the move is rejected, so the frame
                    // does not jump to catch up on a later event.
                    downX = event.getX();
                    downY = event.getY();
                } else if (dragMode != 0) {
                    // 不是打点移动
                    moveCornerTo(event.getX(), event.getY());
                    // Reached in corner mode and in the not-convex mode, so a corner keeps moving
                    // while the outline is red; the check then sets the mode and colour for the
                    // new shape.
                    checkOutlineValid();
                } else {
                    HwNotePadLog.debug(TAG, "normal brach, do nothing");
                }
                // 无障碍模式下移动边角并播报剩余面积比例
                if (NotepadUtils.isTalkBackEnabled(getContext())) {
                    moveCornerTo(event.getX(), event.getY());
                    if (getContext() != null && NotepadUtils.isTalkBackEnabled(getContext())) {
                        Context context = getContext();
                        float dynamicArea;
                        // screenArea is the image area inside the margins. For the active corner,
                        // dynamicArea is the rectangle between that corner and the opposite edges,
                        // and the announced share is 1 - dynamicArea / screenArea. For example, in
                        // a 1000x1000 area, moving the top-left corner 200 px right gives 800 *
                        // 1000, so the share is 0.20.
                        float screenArea = (getWidth() - 2 * marginX) * (getHeight() - 2 * marginY);
                        int stringId = 0;
                        switch (activeCorner) {
                            case 0:
                                dynamicArea = ((getWidth() - 2 * marginX) - (points[0] - marginX)) * ((getHeight() - 2 * marginY)
                                        - (points[1] - marginY));
                                stringId = R.string.cut_lefttop_desctiption;
                                break;

                            case 1:
                                dynamicArea = (points[2] - marginX) * ((getHeight() - 2 * marginY)
                                        - (points[3] - marginY));
                                stringId = R.string.cut_righttop_desctiption;
                                break;

                            case 2:
                                dynamicArea = (points[4] - marginX) * (points[5] - marginY);
                                stringId = R.string.cut_rightbottom_desctiption;
                                break;

                            case 3:
                                dynamicArea = ((getWidth() - 2 * marginX) - (points[6] - marginX)) * (points[7] - marginY);
                                stringId = R.string.cut_leftbottom_desctiption;
                                break;

                            default:
                                dynamicArea = 0;
                                break;
                        }
                        if (dynamicArea <= screenArea) {
                            try {
                                // Rounded half-up to two places, so nearby positions give the same
                                // value.
                                double percent = new BigDecimal((screenArea - dynamicArea) / screenArea)
                                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue();
                                if (percent == 0.03) {
                                    percent = 0.0;
                                }
                                // Announces only when the rounded percentage is a multiple of 10,
                                // formatted as a whole percent (for example 20% in an English
                                // locale) inside the corner's own string.
                                if (percent * SCALE % 10 == 0) {
                                    NumberFormat num = NumberFormat.getPercentInstance();
                                    num.setMaximumFractionDigits(0);
                                    NotepadUtils.announceForAccessibility(context,
                                            getContext().getString(stringId, num.format(percent)));
                                }
                            } catch (NumberFormatException e) {
                                // new BigDecimal(double) throws this for NaN or infinity, as when
                                // margins leave a zero image area and the division becomes 0/0.
                                HwNotePadLog.debug(TAG, "NumberFormatException For Announce");
                            }
                        }
                    }
                    checkOutlineValid();
                }
                // Redraws after every move event, whichever branch ran.
                postInvalidate();
                break;
            }

            case MotionEvent.ACTION_UP:

                // Fall Through
            case MotionEvent.ACTION_CANCEL: {
                // Releasing while the outline is red restores the accent colour and moves the
                // active corner back to the press point.
                if (dragMode == DRAG_MODE_ALL) {
                    if (getContext() != null) {
                        paint.setColor(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
                    }
                    moveCornerTo(downX, downY);
                }
                // Every gesture ends in DRAG_MODE_DOWN_UP, so the next press starts a fresh hit
                // test.
                dragMode = DRAG_MODE_DOWN_UP;
                postInvalidate();
                break;
            }
            default : {
                break;
            }
        }
        return true;
    }

    /**
     * 角落朝向x，y改变位置
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    private void moveCornerTo(float x, float y) {
        // The left check uses marginX like the right one, so a corner stays out of both side
        // margins.
        if ((x < marginX) || (x > getWidth() - marginX) || (y < marginY) || (y > getHeight() - marginY)) {
            return;
        }
        // activeCorner 0 to 3 selects the x,y pair at 2 * index. Any other value changes no point,
        // but the listener is still sent the current points.
        switch (activeCorner) {
            case 0:
                points[0] = (int) x;
                points[1] = (int) y;
                break;
            case 1:
                points[2] = (int) x;
                points[3] = (int) y;
                break;
            case 2:
                points[4] = (int) x;
                points[5] = (int) y;
                break;
            case 3:
                points[6] = (int) x;
                points[7] = (int) y;
                break;
            default :
                break;
        }
        if (locationListener != null) {
            locationListener.onLocationChanged(points);
        }
    }

    /**
     * 判断所有拖动角落拖动后，边框内角度是否为凸包四边形，如果不是，边框线持续显示红色
     * 如果是，持续显示亮色
     */
    private void checkOutlineValid() {
        if (paint == null) {
            return;
        }
        final int pointsNumber = 4;
        final float defaultNum = 0.0f;
        boolean isConvex = false;
        // For each three consecutive corners in order, computes twice the signed triangle area
        // with the shoelace sum, and all four results must be positive. In screen coordinates,
        // (0,0), (100,0), (100,100) gives 10000, so a convex frame in top-left, top-right,
        // bottom-right, bottom-left order passes and the reverse order fails.
        if (points != null && points.length == pointsNumber * 2) {
            int i;
            PointF[] triangle = new PointF[3];
            for (i = 0; i < triangle.length; i++) {
                triangle[i] = new PointF(defaultNum, defaultNum);
            }
            // 四个点 顺时针顺序
            PointF[] newPoints = new PointF[] {
                    new PointF(points[0], points[1]),
                    new PointF(points[2], points[3]),
                    new PointF(points[4], points[5]),
                    new PointF(points[6], points[7])
            };
            for (int pointIndex = 0; pointIndex < newPoints.length; pointIndex++) {
                // 顺时针绕四个角获取三角形，判断是否为凸包（叉积法）
                int index0 = pointIndex % newPoints.length;
                int index1 = (pointIndex + 1) % newPoints.length;
                int index2 = (pointIndex + 2) % newPoints.length;
                triangle[0].set(newPoints[index0].x, newPoints[index0].y);
                triangle[1].set(newPoints[index1].x, newPoints[index1].y);
                triangle[2].set(newPoints[index2].x, newPoints[index2].y);
                long crossProductSum = 0;
                for (i = 0; i < triangle.length; i++) {
                    // 计算每三个点之间的叉积有方向计算，即两个向量之间叉积
                    int firstIndex = i % triangle.length;
                    int secondIndex = (i + 1) % triangle.length;
                    // The compound assignment narrows each float term to long; corners are whole
                    // pixels, so the terms are whole numbers anyway.
                    crossProductSum += triangle[firstIndex].x * triangle[secondIndex].y
                            - triangle[secondIndex].x * triangle[firstIndex].y;
                }

                // 叉积之和不大于0则表示不是凸四边形
                if (crossProductSum > 0) {
                    isConvex = true;
                } else {
                    isConvex = false;
                    // One non-positive triangle rejects the shape; for example, three collinear
                    // corners give 0.
                    break;
                }
            }
        }
        // Sets the mode as well as the colour: a convex shape returns to corner dragging, and any
        // other shape enters the not-convex mode, which makes release move the corner back.
        if (isConvex) {
            // 凸四边形，边框显示强调色
            dragMode = DRAG_MODE_CLICK;
            if (getContext() != null) {
                paint.setColor(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
            }
        } else {
            // 不是凸四边形，边框显示红色
            dragMode = DRAG_MODE_ALL;
            // Half-transparent red, alpha 127 of 255.
            paint.setColor(Color.argb(127, 255, 0, 0));
        }
    }

    /**
     * Holds a single listener, so a new one replaces the old, and null stops notifications.
     */
    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    /**
     * 监听者。
     */
    public interface LocationListener {
        /**
         * The frame's four corners as x,y pairs after the user moved one.
         */
        void onLocationChanged(int[] cornerPoints);
    }
}
