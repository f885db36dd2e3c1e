/*
 * Draws a text block inside a frame that the user can drag, pinch to scale, rotate and scale from
 * a corner handle, delete, or tap to edit. The center is kept as fractions of the view size,
 * rotation in radians, and scale clamped to 0.4–4. The unscaled frame is baseWidth by baseHeight,
 * and textRect is the text area inside it. On touch down, a ClickState is chosen by hit-testing
 * the handles; moves update the transform; a release that barely moved opens PhotoEditDialog, and
 * its result rebuilds the StaticLayout. WatermarkItem carries this state out and back in, and
 * changed records any edit.
 */
package com.huawei.android.notepad.scandocument;

import app.common.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.notepad.R;

public class TextRectView extends View {
    private int defaultHeight;
    private int defaultWidth;
    /**
     * Half the unscaled frame diagonal. Dragging the handle to distance d from the center sets
     * scale to d / halfDiagonal; for a 600×800 px frame it is 500, so a handle 1000 px away gives
     * scale 2.
     */
    private double halfDiagonal;
    private int baseHeight;
    private int baseWidth;
    /**
     * Rotation when the handle drag started; the new rotation is the current angle minus
     * startAngle plus baseAngle.
     */
    private float baseAngle;
    private float startAngle;
    /**
     * Fractions of view width and height, each in 0..1; starts at the middle of the view.
     */
    private PointF center = new PointF(0.5f, 0.5f);
    /**
     * Center at touch down; drags are applied as offsets from it, not from the previous move.
     */
    private PointF downCenter = new PointF();
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    /**
     * Finger distance at the previous pinch step; each move multiplies scale by the ratio of the
     * new distance to this one.
     */
    private float lastDistance = 1.0f;
    /**
     * Last point used for rotate and scale; moves less than one pixel from it on both axes are
     * ignored.
     */
    private PointF lastMovePoint = new PointF(Float.MIN_VALUE, Float.MIN_VALUE);
    /**
     * Radians; onDraw rotates the canvas by the negated value in degrees.
     */
    private float rotation = 0.0f;
    private float scale = 1.0f;
    /**
     * Scratch rectangle that each hit test overwrites.
     */
    private RectF handleRect = new RectF();
    /**
     * Text area within the unscaled frame: 12.5%–87.5% of the width and 26%–74% of the height.
     */
    private RectF textRect = new RectF();
    /**
     * Text size in sp; buildLayout starts at this size and only shrinks from it.
     */
    private int textSize;
    /**
     * Set by invalidateView and cleared in onDraw.
     */
    private boolean invalidPending = false;
    private TextPaint textPaint = new TextPaint();
    private StaticLayout layout;
    private Paint decoPaint;
    private PhotoEditDialog textEditor;
    String content;
    private boolean editable = true;
    /**
     * Set by any move, scale, rotation, resize or text edit; read through getIsChanged.
     */
    boolean changed = false;
    private ClickState clickState = ClickState.MOVE;
    Context context;

    /**
     * What the current touch acts on, chosen at touch down (SCALE at a second finger down) and
     * kept until the next down.
     */
    private enum ClickState {
        MOVE,
        INPUT,
        OUT,
        SCALE,
        ROTATE_AND_SCALE,
        DELETE
    }

    /**
     * The three-argument constructor has already read these attributes and run initView; this
     * repeats both steps with the same values.
     */
    public TextRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRectView);
        // Styleable index 3 is the text size (default 30 sp), 2 the frame width (default 260 dp)
        // and 1 the frame height (default 160 dp); sizes are converted to pixels.
        this.textSize = typedArray.getInteger(3, 30);
        this.defaultWidth = AppUtils.dpToPx(getContext(), typedArray.getInteger(2, 260));
        this.defaultHeight = AppUtils.dpToPx(getContext(), typedArray.getInteger(1, 160));
        typedArray.recycle();
        initView(context);
    }

    public TextRectView(Context context) {
        this(context, null);
    }

    public TextRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRectView);
        this.textSize = typedArray.getInteger(3, 30);
        this.defaultWidth = AppUtils.dpToPx(getContext(), typedArray.getInteger(2, 260));
        this.defaultHeight = AppUtils.dpToPx(getContext(), typedArray.getInteger(1, 160));
        typedArray.recycle();
        initView(context);
    }

    public String getContent() {
        return this.content;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has old sizes of zero, so only later resizes rescale.
        if (w > 0 && h > 0 && oldw > 0 && oldh > 0) {
            // Scale follows the smaller of the two size ratios; resizing from 1000×800 to 500×600
            // gives ratios 0.5 and 0.75, so scale is halved and then clamped.
            this.scale *= min(((float) w) / ((float) oldw), ((float) h) / ((float) oldh));
            this.scale = max(min(this.scale, 4.0f), 0.4f);
            this.changed = true;
            invalidate();
        }
    }

    public void setContent(String text, boolean useMove) {
        // Null text is logged and ignored, keeping the previous content and layout.
        if (text == null) {
            HwNotePadLog.error("TextRectView", "setContent--> content is null");
            return;
        }
        this.content = text;
        // Setting MOVE makes the frame and handles show on the next draw, because onDraw hides
        // them only for OUT.
        if (useMove) {
            this.clickState = ClickState.MOVE;
        }
        this.layout = buildLayout(getContext(), this.content, this.textPaint, this.textRect);
        invalidate();
    }

    // Shrinks the text size until the layout fits into the bounds
    private StaticLayout buildLayout(Context context, String s, TextPaint paint, RectF bounds) {
        float textSizeF = (float) this.textSize;
        String localText = s == null ? "" : s;
        while (true) {
            paint.setTextSize(AppUtils.spToPx(context, textSizeF));
            paint.setColor(getResources().getColor(R.color.card_watermark_content_color));
            paint.setAntiAlias(true);
            // Width is rounded to the nearest pixel. Each pass uses the same width, so only the
            // height changes as the size drops.
            StaticLayout staticLayout = new StaticLayout(localText, paint, (int) (bounds.width() + 0.5f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            // Stops once the text fits or at 1 sp, so text that still overflows at 1 sp is
            // returned as is. For example, starting at 30 sp, it tries 30, 29, 28… until the
            // height fits.
            if (staticLayout.getHeight() <= bounds.height() || textSizeF <= 1.0f) {
                return staticLayout;
            }
            textSizeF -= 1.0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the base class is logged and swallowed so that this
        // view's own handling still runs.
        try {
            super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("TextRectView", "onTouchEvent -> IllegalArgumentException");
        }
        if (event == null) {
            HwNotePadLog.debug("TextRectView", "onTouchEvent -> event is null");
            return false;
        } else if (!this.editable) {
            HwNotePadLog.debug("TextRectView", "onTouchEvent -> editable is false");
            return false;
        } else {
            HwNotePadLog.debug("TextRectView", "onTouchEvent -> action:" + event.getAction());
            // getAction is not masked. 0, 1, 3 and 2 are down, up, cancel and move, and 261 is
            // pointer-down for pointer index 1. Other pointer events, such as a third finger or a
            // pointer going up, are only consumed.
            int actionMasked = event.getAction();
            if (actionMasked == 0) {
                dealActionDown(event);
            } else if (actionMasked == 1 || actionMasked == 3) {
                dealActionUpAndCancle(event);
            } else if (actionMasked == 2) {
                dealActionMove(event);
                return true;
            } else if (actionMasked != 261) {
                return true;
            } else {
                dealTwoFingerDown(event);
            }
            return true;
        }
    }

    // Scaling starts only when the two touches span the frame or both lie inside it
    private void dealTwoFingerDown(MotionEvent event) {
        // Unrotated screen rectangle of the scaled frame around the center.
        float left = (this.center.x * ((float) getWidth())) - ((((float) this.baseWidth) * this.scale) / 2.0f);
        float top = (this.center.y * ((float) getHeight())) - ((((float) this.baseHeight) * this.scale) / 2.0f);
        this.handleRect.set(left, top, left + (((float) this.baseWidth) * this.scale), top + (((float) this.baseHeight) * this.scale));
        // Pinch scaling is set up only when exactly two pointers are down.
        if (event.getPointerCount() == 2) {
            PointF Touch1 = new PointF(event.getX(0), event.getY(0));
            PointF Touch2 = new PointF(event.getX(1), event.getY(1));
            RectF rect = this.handleRect;
            float angle = this.rotation;
            float[] temp = new float[16];
            float[] tempIdentity = new float[16];
            Matrix.setIdentityM(tempIdentity, 0);
            // 57.295776 is degrees per radian. This matrix turns the touches back by the view's
            // rotation so they can be compared with the unrotated frame.
            Matrix.rotateM(temp, 0, tempIdentity, 0, 57.295776f * angle, 0.0f, 0.0f, 1.0f);
            boolean isON = false;
            float[] inVec = new float[4];
            float[] outVec = new float[4];
            float cx = getWidth() * this.center.x;
            float cy = getHeight() * this.center.y;
            inVec[0] = Touch1.x - cx;
            inVec[1] = Touch1.y - cy;
            Matrix.multiplyMV(outVec, 0, temp, 0, inVec, 0);
            Touch1.x = outVec[0] + cx;
            Touch1.y = outVec[1] + cy;
            inVec[0] = Touch2.x - cx;
            inVec[1] = Touch2.y - cy;
            Matrix.multiplyMV(outVec, 0, temp, 0, inVec, 0);
            Touch2.x = outVec[0] + cx;
            Touch2.y = outVec[1] + cy;
            PointF lt = new PointF(rect.left, rect.top);
            PointF rt = new PointF(rect.right, rect.top);
            PointF rb = new PointF(rect.right, rect.bottom);
            PointF lb = new PointF(rect.left, rect.bottom);
            PointF[] pointFList = {lt, rt, rb, lb};
            int index = 0;
            while (true) {
                if (index >= 4) {
                    break;
                }
                // The edge from corner index to index+1 crosses the segment between the touches
                // when each segment's ends straddle, or touch, the other's line.
                boolean isOnOneSide = isOnSameSide(Touch1, Touch2, pointFList[index % 4], pointFList[(index + 1) % 4]);
                boolean isOnOneSide2 = isOnSameSide(pointFList[index % 4], pointFList[(index + 1) % 4], Touch1, Touch2);
                if (isOnOneSide && isOnOneSide2) {
                    isON = true;
                    break;
                }
                index++;
            }
            // The fallback tests the raw touch positions, which isPointInRotatedRect rotates
            // itself, and requires both of them to be inside the frame.
            if (isON || (isPointInRotatedRect(new PointF(event.getX(0), event.getY(0)), this.handleRect, this.rotation) && isPointInRotatedRect(new PointF(event.getX(1), event.getY(1)), this.handleRect, this.rotation))) {
                float x2 = event.getX(0) - event.getX(1);
                float y2 = event.getY(0) - event.getY(1);
                // The starting finger distance is stored so the first pinch move scales relative
                // to it.
                this.lastDistance = (float) Math.sqrt((double) ((x2 * x2) + (y2 * y2)));
                this.clickState = ClickState.SCALE;
                this.changed = true;
            }
        }
    }

    // True when pa and pb do not lie strictly on the same side of the line through p1 and p2
    private boolean isOnSameSide(PointF p1, PointF p2, PointF pa, PointF pb) {
        // Each factor is a 2D cross product giving the side of p1→p2 that the point lies on. For
        // the line (0,0)→(1,0), pa (0,1) gives -1 and pb (0,-1) gives 1; the product is negative,
        // so the result is true. A zero product also returns true.
        if ((((p1.x - p2.x) * (pa.y - p1.y)) - ((p1.y - p2.y) * (pa.x - p1.x))) * (((p1.x - p2.x) * (pb.y - p1.y)) - ((p1.y - p2.y) * (pb.x - p1.x))) > 0.0f) {
            return false;
        }
        return true;
    }

    private void dealActionDown(MotionEvent event) {
        // Saved so updateTransform can offset the center by the total drag from this point.
        this.downCenter.set(this.center);
        this.downPoint.set(event.getX(), event.getY());
        this.clickState = getClickState();
        if (this.clickState == ClickState.ROTATE_AND_SCALE) {
            this.baseAngle = this.rotation;
            PointF down = this.downPoint;
            // Angle of the down point around the center in screen pixels, which is the reference
            // for the handle rotation.
            this.startAngle = calculateAngle(down.x, down.y, this.center.x * ((float) getWidth()), this.center.y * ((float) getHeight()));
            this.changed = true;
        } else if (this.clickState == ClickState.DELETE && this.context != null && (this.context instanceof CardMergeActivity)) {
            this.editable = false;
            ((CardMergeActivity) this.context).resetPreview();
        } else if (this.clickState == ClickState.OUT) {
            // Tapping outside redraws, and onDraw then leaves out the frame and icons.
            invalidateView();
        } else {
            HwNotePadLog.debug("TextRectView", "dealActionDown--> do nothing");
        }
    }

    /**
     * Tests run in priority order: the rotate handle, the delete handle, the text area, then the
     * whole frame, and the first hit wins. Each test uses handleRect in unrotated screen
     * coordinates and lets isPointInRotatedRect undo the rotation.
     */
    private ClickState getClickState() {
        float centerX = this.center.x * ((float) getWidth());
        int width = this.baseWidth;
        float handleX = CommonUtils.ratioOffset(width, this.scale, 2.0f, centerX);
        float centerY = this.center.y * ((float) getHeight());
        int height = this.baseHeight;
        float handleY = CommonUtils.ratioOffset(height, this.scale, 2.0f, centerY);
        // A 120 px square around the point given by CommonUtils.ratioOffset is the
        // rotate-and-scale handle.
        this.handleRect.set(handleX - 60.0f, handleY - 60.0f, handleX + 60.0f, handleY + 60.0f);
        if (isPointInRotatedRect(this.downPoint, this.handleRect, this.rotation)) {
            return ClickState.ROTATE_AND_SCALE;
        }
        float left = (this.center.x * ((float) getWidth())) - ((((float) this.baseWidth) * this.scale) / 2.0f);
        float dy = (this.center.y * ((float) getHeight())) - ((((float) this.baseHeight) * this.scale) / 2.0f);
        // A 120 px square centered on the frame's top-left corner, where onDraw places the delete
        // icon.
        this.handleRect.set(left - 60.0f, dy - 60.0f, left + 60.0f, dy + 60.0f);
        if (isPointInRotatedRect(this.downPoint, this.handleRect, this.rotation)) {
            return ClickState.DELETE;
        }
        float rectCenterX = this.center.x * ((float) getWidth());
        int rectWidth = this.baseWidth;
        float currentScale = this.scale;
        // textRect is scaled and offset from the frame's top-left corner to get the text area on
        // screen.
        float textLeft = (rectCenterX - ((((float) rectWidth) * currentScale) / 2.0f)) + (this.textRect.left * currentScale);
        float rectCenterY = this.center.y * ((float) getHeight());
        float halfHeight = this.baseHeight * currentScale / 2.0f;
        RectF tr = this.textRect;
        float textTop = (rectCenterY - halfHeight) + (tr.top * currentScale);
        this.handleRect.set(textLeft, textTop, (tr.width() * currentScale) + textLeft, (this.textRect.height() * currentScale) + textTop);
        if (isPointInRotatedRect(this.downPoint, this.handleRect, this.rotation)) {
            return ClickState.INPUT;
        }
        float frameLeft = (this.center.x * ((float) getWidth())) - ((((float) this.baseWidth) * this.scale) / 2.0f);
        float frameTop = (this.center.y * ((float) getHeight())) - ((((float) this.baseHeight) * this.scale) / 2.0f);
        // A touch inside the frame but outside the text area and handles moves the frame.
        this.handleRect.set(frameLeft, frameTop, (((float) this.baseWidth) * this.scale) + frameLeft, (((float) this.baseHeight) * this.scale) + frameTop);
        if (isPointInRotatedRect(this.downPoint, this.handleRect, this.rotation)) {
            return ClickState.MOVE;
        }
        return ClickState.OUT;
    }

    // Rotates the point back around the center and tests it against the unrotated rect
    private boolean isPointInRotatedRect(PointF pointInScreen, RectF rect, float angle) {
        float[] temp = new float[16];
        float[] tempIdentity = new float[16];
        Matrix.setIdentityM(tempIdentity, 0);
        // Rotating by +angle undoes the -angle degrees rotation that onDraw applies around the
        // center.
        Matrix.rotateM(temp, 0, tempIdentity, 0, 57.295776f * angle, 0.0f, 0.0f, 1.0f);
        float[] inVec = new float[4];
        float[] outVec = new float[4];
        float cx = getWidth() * this.center.x;
        float cy = getHeight() * this.center.y;
        // The point is shifted so the center is the origin; the zero z and w components leave the
        // rotation unaffected by translation.
        inVec[0] = pointInScreen.x - cx;
        inVec[1] = pointInScreen.y - cy;
        Matrix.multiplyMV(outVec, 0, temp, 0, inVec, 0);
        return rect.contains(outVec[0] + cx, outVec[1] + cy);
    }

    private void dealActionMove(MotionEvent event) {
        // Single-finger moves, and any move after a down that did not start a pinch, go through
        // updateTransform.
        if (event.getPointerCount() != 2 || this.clickState != ClickState.SCALE) {
            this.currentPoint.set(event.getX(), event.getY());
            if (updateTransform()) {
                this.changed = true;
                invalidateView();
                return;
            }
            return;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float currentDistance = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
        // For a pinch whose finger distance grows from 200 to 300 px, scale is multiplied by 1.5
        // and then clamped to 0.4–4.
        this.scale *= currentDistance / this.lastDistance;
        this.lastDistance = currentDistance;
        this.scale = max(min(this.scale, 4.0f), 0.4f);
        invalidateView();
        this.changed = true;
    }

    private boolean updateTransform() {
        ClickState state = this.clickState;
        // INPUT also drags, so a touch that starts on the text can still move the frame; the
        // editor opens only if the release barely moved.
        if (state == ClickState.MOVE || state == ClickState.INPUT) {
            float deltaX = this.downPoint.x - this.currentPoint.x;
            float deltaY = this.downPoint.y - this.currentPoint.y;
            // The pixel drag is turned into a fraction of the view size. With width 1000 and a 100
            // px drag right from 0.5, the new x is 0.6, clamped to 0..1.
            this.center.x = this.downCenter.x - (deltaX / ((float) getWidth()));
            PointF position = this.center;
            float newX = position.x;
            if (newX > 1.0f) {
                newX = 1.0f;
            } else if (newX < 0.0f) {
                newX = 0.0f;
            }
            position.x = newX;
            this.center.y = this.downCenter.y - (deltaY / ((float) getHeight()));
            PointF position2 = this.center;
            float newY = position2.y;
            if (newY > 1.0f) {
                newY = 1.0f;
            } else if (newY < 0.0f) {
                newY = 0.0f;
            }
            position2.y = newY;
            return true;
        } else if (state != ClickState.ROTATE_AND_SCALE) {
            return false;
        } else {
            // Moves smaller than one pixel on both axes since the last applied point return false,
            // so no redraw is requested.
            if (Math.abs(this.lastMovePoint.x - this.currentPoint.x) < 1.0f && Math.abs(this.lastMovePoint.y - this.currentPoint.y) < 1.0f) {
                return false;
            }
            this.lastMovePoint.set(this.currentPoint);
            float centerX = this.center.x * ((float) getWidth());
            float centerY = this.center.y * ((float) getHeight());
            // Scale comes from the finger's distance to the center, not from the change since
            // touch down, so the handle scales the frame absolutely.
            this.scale = (float) (Math.hypot(Math.abs(this.currentPoint.x - centerX), Math.abs(this.currentPoint.y - centerY)) / this.halfDiagonal);
            this.scale = max(min(this.scale, 4.0f), 0.4f);
            // Rotation adds the angle swept since touch down to the rotation at touch down.
            this.rotation = (calculateAngle(this.currentPoint.x, this.currentPoint.y, this.center.x * ((float) getWidth()), this.center.y * ((float) getHeight())) - this.startAngle) + this.baseAngle;
            return true;
        }
    }

    private void dealActionUpAndCancle(MotionEvent event) {
        // The release position is applied as a final move before deciding whether this was a tap.
        this.currentPoint.set(event.getX(), event.getY());
        if (updateTransform()) {
            invalidateView();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("dealActionUpAndCancle -> mCurrentClickState : ");
        sb.append(this.clickState);
        HwNotePadLog.error("TextRectView", sb.toString());
        if (this.clickState == ClickState.INPUT || this.clickState == ClickState.MOVE) {
            // A release within 4 px of the down point counts as a tap and opens the text editor.
            boolean acceptInput = Math.hypot(Math.abs(this.currentPoint.x - this.downPoint.x), Math.abs(this.currentPoint.y - this.downPoint.y)) > 4.0d;
            if (!acceptInput) {
                // Opening the editor is posted so that it runs after the current touch event
                // finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        TextRectView textRectView = TextRectView.this;
                        textRectView.textEditor = new PhotoEditDialog(textRectView.getContext(), TextRectView.this.content, new PhotoEditDialog.EditListener() {
                            @Override
                            public void onEditFinished(String text) {
                                // A null or unchanged result leaves the content, layout and
                                // changed flag untouched.
                                if (text == null || text.equals(TextRectView.this.content)) {
                                    HwNotePadLog.debug("TextRectView", "onEditFinished: make no change");
                                    return;
                                }
                                // The new text is applied on the view's thread, and the layout is
                                // rebuilt within the same textRect.
                                TextRectView.this.post(() -> {
                                    TextRectView.this.content = text;
                                    TextRectView.this.layout = buildLayout(getContext(), text, TextRectView.this.textPaint, TextRectView.this.textRect);
                                    invalidateView();
                                    TextRectView.this.changed = true;
                                });
                            }
                        }, true, true);
                        TextRectView.this.textEditor.adjustWindowSize();
                    }
                });
            }
        }
    }

    private void invalidateView() {
        // Collapses repeated redraw requests until onDraw clears the flag.
        if (!this.invalidPending) {
            this.invalidPending = true;
            invalidate();
        }
    }

    /**
     * Rotation is exported in degrees with the sign flipped, matching the canvas rotation onDraw
     * uses.
     */
    public WatermarkItem getDrawTextData() {
        WatermarkItem textData = new WatermarkItem();
        textData.setPosition(this.center);
        textData.setRotation(-(this.rotation * 57.295776f));
        textData.setBounds(this.textRect);
        textData.setScale(this.scale);
        textData.setLayout(this.layout);
        textData.setHeight(this.baseHeight);
        textData.setWidth(this.baseWidth);
        return textData;
    }

    /**
     * Position and bounds are kept as the same objects WatermarkItem returns, so later moves change
     * them in place. halfDiagonal is not recomputed from the new size.
     */
    public void setDrawTextData(WatermarkItem textData) {
        // A null item is ignored and the current state is kept.
        if (textData != null) {
            this.center = textData.getPosition();
            // Converts the exported degrees back to radians and restores the sign.
            this.rotation = (-textData.getRotation()) / 57.295776f;
            this.textRect = textData.getBounds();
            this.scale = textData.getScale();
            this.layout = textData.getLayout();
            this.baseHeight = textData.getHeight();
            this.baseWidth = textData.getWidth();
        }
    }

    public boolean getIsChanged() {
        return this.changed;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setScale(float mscale) {
        this.scale = mscale;
    }

    /**
     * Puts the frame back at the middle with scale 1 and no rotation, and recomputes textRect from
     * the base size. For 600×400 px that gives (75, 104, 525, 296).
     */
    public void reset() {
        this.center = new PointF(0.5f, 0.5f);
        this.scale = 1.0f;
        this.rotation = 0.0f;
        if (this.textRect != null) {
            this.textRect.set(0.0f + (((float) this.baseWidth) * 0.125f), 0.0f + (((float) this.baseHeight) * 0.26f), 0.0f + (((float) this.baseWidth) * 0.875f), 0.0f + (((float) this.baseHeight) * 0.74f));
        }
    }

    public void deselect() {
        // OUT hides the frame and handles on the next draw, without changing the text transform.
        this.clickState = ClickState.OUT;
        invalidateView();
    }

    private float max(float value1, float value2) {
        return value1 > value2 ? value1 : value2;
    }

    private float min(float value1, float value2) {
        return value1 < value2 ? value1 : value2;
    }

    /**
     * Must run after defaultWidth and defaultHeight are read, because the base size, halfDiagonal
     * and textRect all derive from them.
     */
    private void initView(Context context) {
        this.context = context;
        this.baseWidth = this.defaultWidth;
        this.baseHeight = this.defaultHeight;
        // Computed once from the default size; a 600×800 px frame gives 500.
        this.halfDiagonal = Math.hypot((double) this.baseWidth, (double) this.baseHeight) / 2.0d;
        this.textRect.set(0.0f + (((float) this.baseWidth) * 0.125f), 0.0f + (((float) this.baseHeight) * 0.26f), 0.0f + (((float) this.baseWidth) * 0.875f), 0.0f + (((float) this.baseHeight) * 0.74f));
        initTextView(context);
    }

    /**
     * Created on first use and then reused by every draw.
     */
    private Paint getDecroPaint() {
        if (this.decoPaint != null) {
            return this.decoPaint;
        }
        this.decoPaint = new Paint();
        this.decoPaint.setColor(getResources().getColor(R.color.card_watermark_content_color));
        this.decoPaint.setStyle(Paint.Style.STROKE);
        this.decoPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.decoPaint.setAntiAlias(true);
        this.decoPaint.setStrokeWidth(3.0f);
        return this.decoPaint;
    }

    private void initTextView(Context context) {
        if (context != null) {
            HwNotePadLog.debug("TextRectView", "initTextView()");
            // content is still null during construction, so buildLayout lays out an empty string
            // here.
            this.layout = buildLayout(context, this.content, this.textPaint, this.textRect);
            return;
        }
        HwNotePadLog.error("TextRectView", "initTextView() context is null");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HwNotePadLog.debug("TextRectView", "onDraw");
        if (canvas == null) {
            HwNotePadLog.debug("TextRectView", "onDraw--> canvas is null");
            return;
        }
        // Cleared first so any invalidateView call after this draw schedules another.
        this.invalidPending = false;
        String text = this.content;
        // Empty text draws nothing, including the frame and handles.
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        HwNotePadLog.debug("TextRectView", "drawText()");
        StaticLayout staticLayout = this.layout;
        if (staticLayout != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            canvas.save();
            // The canvas moves to the center, rotates, scales, then shifts by half the base size
            // so the origin sits at the frame's top-left corner.
            canvas.translate(this.center.x * ((float) width), this.center.y * ((float) height));
            canvas.rotate((-this.rotation) * 57.295776f);
            canvas.scale(this.scale, this.scale);
            canvas.translate((-((float) this.baseWidth)) / 2.0f, (-((float) this.baseHeight)) / 2.0f);
            int textWidth = staticLayout.getWidth();
            int textHeight = staticLayout.getHeight();
            RectF bounds = this.textRect;
            float boundsLeft = bounds.left;
            float offsetX = (bounds.width() - ((float) textWidth)) / 2.0f;
            RectF bounds2 = this.textRect;
            // Centers the layout within textRect. For a textRect 450 wide and a layout 300 wide,
            // offsetX is 75.
            canvas.translate(boundsLeft + offsetX, bounds2.top + ((bounds2.height() - ((float) textHeight)) / 2.0f));
            staticLayout.draw(canvas);
            canvas.restore();
        }
        // The frame and icons appear only while the view is editable and something is selected.
        if (this.clickState == ClickState.OUT || !this.editable) {
            return;
        }
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        canvas.save();
        canvas.translate(this.center.x * ((float) canvasWidth), this.center.y * ((float) canvasHeight));
        canvas.rotate((-this.rotation) * 57.295776f);
        // The canvas is not scaled here, so the 3 px stroke and the icons keep their size whatever
        // the scale.
        canvas.translate((-((float) this.baseWidth)) * this.scale / 2.0f, (-((float) this.baseHeight)) * this.scale / 2.0f);
        canvas.drawRect(0.0f, 0.0f, ((float) this.baseWidth) * this.scale, ((float) this.baseHeight) * this.scale, getDecroPaint());
        Bitmap scaleBitmap = drawableToBitmap(getContext().getResources().getDrawable(R.drawable.ic_card_rotate));
        if (scaleBitmap != null) {
            // The rotate icon is centered on the frame's bottom-right corner and the delete icon
            // on its top-left corner.
            float transX = (((float) this.baseWidth) * this.scale) - (((float) scaleBitmap.getWidth()) / 2.0f);
            float transY = (((float) this.baseHeight) * this.scale) - (((float) scaleBitmap.getHeight()) / 2.0f);
            canvas.drawBitmap(scaleBitmap, transX, transY, null);
        }
        Bitmap deleteBitmap = drawableToBitmap(getContext().getResources().getDrawable(R.drawable.ic_card_delete));
        if (deleteBitmap != null) {
            canvas.drawBitmap(deleteBitmap, 0.0f - (((float) deleteBitmap.getWidth()) / 2.0f), 0.0f - (((float) deleteBitmap.getHeight()) / 2.0f), null);
        }
        canvas.restore();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A new bitmap is allocated at the drawable's intrinsic size on each call, which means
        // twice per draw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Angle in radians of the point around the center, with the y axis pointing up
    private float calculateAngle(float midPointX, float midPointY, float centerX, float centerY) {
        float arctan;
        float income_x = midPointX - centerX;
        float income_y = centerY - midPointY;
        if (income_x == 0.0f) {
            // A point straight above or below the center gives ±π/2 without dividing by zero.
            arctan = income_y < 0.0f ? -1.5707964f : 1.5707964f;
        } else {
            arctan = (float) Math.atan((double) (income_y / income_x));
        }
        // atan only covers (-π/2, π/2), so points left of center are moved into the correct
        // half-plane. (-1, -1) gives π/4 - π = -3π/4, and (-1, 1) gives -π/4 + π = 3π/4, so
        // results stay within (-π, π].
        if (arctan >= 0.0f && income_x < 0.0f) {
            return arctan - 3.1415927f;
        }
        if (arctan >= 0.0f || income_x >= 0.0f) {
            HwNotePadLog.debug("TextRectView", "calculateAngle--> no more calculate");
            return arctan;
        }
        return arctan + 3.1415927f;
    }

    public float getScale() {
        return this.scale;
    }
}
