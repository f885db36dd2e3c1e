/*
 * Implements lasso selection on the handwriting canvas. It draws the selected area as an animated
 * dashed rectangle with a rotate handle and four corner handles. It turns touches into numeric
 * action codes sent to the IHwSelection (rotate, scale, move, finish, cancel, paste) and shows the
 * paste popup and the lasso action menu. The host passes in the selection, path, scale info and
 * offsets through the LassoAdapter setters, calls drawSelection on each frame and feeds touches to
 * the detector from getGestureDetector. handleDown relies on the icons and rotation left by the
 * last drawSelection, and clearSelection only animates after onEraseEnd has created the animator.
 * Finger scrolls defer cancel and move through a handler that showSelection and destroy can purge.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.common.util.AppUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.ui.LassoPopupWindowMenu;
import com.example.android.notepad.ui.SketchScrollView;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.ZoomMatrixHolder;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.notepad.R;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.log.HwNotePadLog;
public class HandWritingLasso implements LassoAdapter {
    private static final String TAG = "HandWtringLasso";

    /**
     * Unit scale; drawSelection compares the selection's scale ratio with it to tell when a
     * gesture has returned to its starting size.
     */
    private static final float BASE_SCALE = 1.0f;

    private Context context;

    /**
     * Updated by setScaleInfo; only its translation x is read, to shift the paste popup
     * horizontally in clickProcess.
     */
    private ZoomMatrixHolder scaleInfo = new ZoomMatrixHolder();

    private IHwSelection selection;

    /**
     * Outline used by isPointInPath for hit tests; while it is null every path test is false, so
     * taps and scrolls count as outside the selection.
     */
    private Path lassoPath;

    /**
     * Reloaded on every drawSelection and null until the first draw; while null, handleDown skips
     * the rotate zone entirely.
     */
    private Bitmap rotateIcon;

    /**
     * Reloaded on every drawSelection; while null, handleDown uses a corner radius of 0, so only
     * an exact corner point starts scaling.
     */
    private Bitmap moveIcon;

    /**
     * Wall-clock milliseconds of the last startMove, returned by getLastEventTime; it stays 0
     * until a move starts.
     */
    private long moveStartTime;

    /**
     * Set by setStylusMode; when false, clickProcess never offers the paste popup and a tap
     * outside the selection cancels the lasso.
     */
    private boolean menuEnabled = true;

    /**
     * Scale in effect when the current gesture began; the drawn scale is this times the ratio
     * reported by the selection.
     */
    private float baseScale = 1.0f;

    private float scale = BASE_SCALE;

    /**
     * Set by either rotate menu action and cleared by handleDown on finish or by
     * onSelectionCleared; isSelectionActive returns it.
     */
    private boolean rotating = false;

    /**
     * Angle in degrees applied around the rectangle centre, both when drawing and when rotating
     * hit points in handleDown.
     */
    private float rotation = 0;

    /**
     * Angle in effect when the current rotate gesture began; rotation is this plus the angle the
     * selection reports.
     */
    private float rotationBase;

    /**
     * Unscaled, unrotated bounds of the selection; onSelectionCleared sets it to null, which stops
     * drawing and makes handleDown do nothing until a rotate action sets it from the origin rect.
     */
    private RectF selectionRect = new RectF();

    /**
     * Last action menu shown by clickProcess; menu actions and hideSelection dismiss it.
     */
    private PopupMenu lassoMenu;

    /**
     * Built by onEraseStart; clickProcess logs an error and shows nothing when it is still null.
     */
    private PopupWindow pastePopup;

    /**
     * View coordinates of the tap that opened the paste popup; doPaste converts its y by removing
     * the visible scroll.
     */
    private PointF pastePoint;

    /**
     * Read and written under the object lock by setSelectionMode and getStrokeType; startMove sets
     * 2, cancelLasso sets 0, and 1 changes how clicks and scrolls are handled.
     */
    private int selectionState;

    /**
     * Set by setStrokeType; handleDown shifts the hit rectangle down by this many pixels, while
     * drawSelection draws without it.
     */
    private int scrollOffset;

    /**
     * Set by setScrollOffset; the codes 3, 5 and 7 make scrollProcess ignore drags that start
     * outside the lasso path.
     */
    private int actionType;

    /**
     * Pending translation from onSelectionStart; setSelectionColor applies it to selectionRect
     * once and then zeroes it.
     */
    private PointF moveOffset = new PointF();

    private ObjectAnimator phaseAnimator;

    /**
     * Dash phase read by getSelectionPaint; the animator made in onEraseEnd is set up to vary it
     * by property name from 0 to 48.
     */
    private float phase;

    /**
     * Created lazily on the first draw that has both icons, then reused for every later frame.
     */
    private PaintFlagsDrawFilter drawFilter;

    HandWritingLayout layout;

    /**
     * Sent with a 30 ms delay when a finger drag starts outside the path; handled by cancelLasso.
     */
    private final static int MSG_ONE_SHOT_CLICK_UP_EVENT = 0x1;

    /**
     * Sent with a 30 ms delay when a finger drag starts inside the path; handled by startMove.
     */
    private final static int MSG_TWO_SHOT_MOVE_EVENT = 0x2;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the lasso must
     * be built on a thread that has one, and the delayed actions run on that thread.
     */
    private final Handler handler = new LassoHandler(this);

    /**
     * Holds the lasso only weakly so queued messages do not keep it alive; a message arriving
     * after collection is logged and dropped.
     */
    private static class LassoHandler extends Handler {
        private WeakReference lassoRf;

        LassoHandler(HandWritingLasso lasso) {
            lassoRf = new WeakReference(lasso);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HandWritingLasso handWritingLasso = (HandWritingLasso) lassoRf.get();
            if (handWritingLasso == null) {
                HwNotePadLog.warn(HandWritingLasso.TAG, "LassoHandler.handleMessage handWtringLasso is null.");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case HandWritingLasso.MSG_ONE_SHOT_CLICK_UP_EVENT:
                    handWritingLasso.cancelLasso();
                    return;
                case HandWritingLasso.MSG_TWO_SHOT_MOVE_EVENT:
                    handWritingLasso.startMove();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Registered by onEraseStart only on the paste item; the other branches do the same work as
     * the matching menuCallback methods.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.paste_relativelayout:
                    // The popup is closed before pasting so it does not stay over the pasted
                    // content.
                    if (pastePopup != null && pastePopup.isShowing()) {
                        pastePopup.dismiss();
                    }
                    doPaste();
                    return;
                case R.id.rotate_relativelayout:
                    dismissMenu(lassoMenu);
                    if (selection == null) {
                        return;
                    }
                    // rotating is set before the action so isSelectionActive reports true, and the
                    // origin rect becomes the rectangle that drawSelection draws.
                    rotating = true;
                    selectionRect = selection.getOriginRect();
                    selection.doSelectAction(5);
                    return;
                case R.id.save_relativelayout:
                    dismissMenu(lassoMenu);
                    layout.stopDrawing();
                    EventReporter.reportLassoSaveClick(context);
                    return;
                case R.id.share_relativelayout:
                    dismissMenu(lassoMenu);
                    // unlockAndRun resumes drawing directly or first asks the keyguard to dismiss
                    // before the layout restarts drawing.
                    unlockAndRun();
                    layout.onDrawStart();
                    EventReporter.reportLassoShareClick(context);
                    return;
                case R.id.copy_relativelayout:
                    dismissMenu(lassoMenu);
                    if (selection != null) {
                        selection.doSelectAction(9);
                    }
                    EventReporter.reportLassoCloneClick(context);
                    return;
                case R.id.cut_relativelayout:
                    dismissMenu(lassoMenu);
                    // The action runs only when both the selection and the layout exist, but the
                    // click is reported either way.
                    if (!(selection == null || layout == null)) {
                        selection.doSelectAction(8);
                        layout.onDrawStart();
                    }
                    EventReporter.reportLassoCutClick(context);
                    return;
                case R.id.delete_relativelayout:
                    dismissMenu(lassoMenu);
                    if (!(selection == null || layout == null)) {
                        selection.doSelectAction(4);
                        layout.onDrawStart();
                    }
                    EventReporter.reportLassoDeleteClick(context);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Passed to LassoPopupWindowMenu in clickProcess; each method closes the lasso menu first,
     * then acts on the selection and reports the click.
     */
    private LassoPopupWindowMenu.LassoActionListener menuCallback = new LassoPopupWindowMenu.LassoActionListener() {

        @Override
        public void onCopy() {
            dismissMenu(lassoMenu);
            if (selection != null) {
                selection.doSelectAction(9);
            }
            EventReporter.reportLassoCloneClick(context);
        }

        @Override
        public void onSavePicture() {
            dismissMenu(lassoMenu);
            layout.stopDrawing();
            EventReporter.reportLassoSaveClick(context);
        }

        @Override
        public void onShare() {
            dismissMenu(lassoMenu);
            unlockAndRun();
            layout.onDrawStart();
            EventReporter.reportLassoShareClick(context);
        }

        @Override
        public void onRotate() {
            dismissMenu(lassoMenu);
            // Same as the rotate click: rotating is set and the origin rect becomes what
            // drawSelection draws before the action code is sent.
            if (selection != null) {
                rotating = true;
                selectionRect = selection.getOriginRect();
                selection.doSelectAction(5);
            }
        }

        @Override
        public void onCut() {
            dismissMenu(lassoMenu);
            // Cut and delete both need the selection and the layout; the event is reported even
            // when neither action runs.
            if (!(selection == null || layout == null)) {
                selection.doSelectAction(8);
                layout.onDrawStart();
            }
            EventReporter.reportLassoCutClick(context);
        }

        @Override
        public void onDelete() {
            dismissMenu(lassoMenu);
            if (!(selection == null || layout == null)) {
                selection.doSelectAction(4);
                layout.onDrawStart();
            }
            EventReporter.reportLassoDeleteClick(context);
        }
    };

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void onSelectionCleared() {
        // Returning every value to neutral makes the next selection start from unit scale and zero
        // rotation; selectionRect stays null until a rotate action sets it again.
        rotation = 0.0f;
        rotationBase = 0.0f;
        baseScale = BASE_SCALE;
        scale = BASE_SCALE;
        selectionRect = null;
        rotating = false;
        moveOffset.set(0.0f, 0.0f);
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public Paint getSelectionPaint() {
        // Dashes of 24 on and 24 off give a period of 48, so the animator's 0 to 48 range shifts
        // the pattern by exactly one cycle.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{24.0f, 24.0f}, phase);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(NotepadUtils.getThemeColor(context, android.R.attr.colorAccent));
        // 204 out of 255 leaves the outline about 80 percent opaque.
        paint.setAlpha(204);
        paint.setStrokeWidth(4.0f);
        paint.setPathEffect(dashPathEffect);
        return paint;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void onSelectionStart(PointF pointF) {
        // Keeps the caller's PointF object itself, so the later reset to zero in setSelectionColor
        // or onSelectionCleared writes into that same object.
        moveOffset = pointF;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void clearSelection() {
        // Does nothing until onEraseEnd has created the animator; otherwise it invalidates the
        // layout on every animation frame so the dashes appear to crawl.
        if (phaseAnimator != null) {
            phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layout.invalidate();
                }
            });
            phaseAnimator.start();
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void drawSelection(Canvas canvas, Path path, Paint paint) {
        if (selection != null && paint != null) {
            // The scale ratio is relative to the gesture's start: if scale is 2 and the ratio is
            // back at 1, baseScale becomes 2, and a later ratio of 1.5 gives scale 3.
            float scaleRatio = selection.getScaleRatio();
            if (Math.abs(scaleRatio - BASE_SCALE) < 1.0E-6f) {
                baseScale = scale;
            }
            scale = baseScale * scaleRatio;
            float rotateAngle = selection.getRotateAngle();
            // The same baseline idea applies to rotation: with rotation at 30 and the reported
            // angle 0, rotationBase becomes 30, and a reported angle of 15 gives 45.
            if (rotateAngle == 0.0f) {
                rotationBase = rotation;
            }
            rotation = rotationBase + rotateAngle;
            if (selection.getRotateAngle() == 0.0f) {
                // Bring the angle into range and snap it to the nearest right angle within 5 degrees.
                int turns = (int) (Math.abs(rotation) / 360.0f);
                // Examples: 370 gives turns 1, then -360, so rotation becomes 10 and is not
                // snapped; -3 gives (0 + 1) * 360, so 357, which snaps to 360 and is stored as 0;
                // 93 snaps to 90.
                if (rotation > 0.0f) {
                    turns *= -360;
                } else {
                    turns = (turns + 1) * 360;
                }
                rotation += (float) turns;
                for (int i = 360; i >= 0; i -= 90) {
                    if (rotation > ((float) (i + -5)) && rotation < ((float) (i + 5))) {
                        rotation = i != 360 ? (float) i : 0.0f;
                        break;
                    }
                }
            }
            // The scale and angle are still updated above even when there is no rectangle to draw.
            if (selectionRect == null) {
                return;
            }
            RectF rectF = new RectF(selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom);
            // The pivot is the centre of the unscaled rect, and scaleRect keeps that same centre,
            // so the scaled frame turns about its own middle.
            canvas.rotate(rotation, rectF.centerX(), rectF.centerY());
            if (!(selection == null || selectionRect == null)) {
                RectF scaleRect = scaleRect(selectionRect, scale);
                canvas.drawRect(scaleRect, paint);
                // Both icons are decoded from resources on every call, and handleDown uses
                // whatever this call leaves behind.
                this.moveIcon = loadBitmap(R.drawable.ic_move_point);
                this.rotateIcon = loadBitmap(R.drawable.ic_rotate);
                if (!(this.rotateIcon == null || this.moveIcon == null)) {
                    canvas.save();
                    if (this.drawFilter == null) {
                        // Flag value 3 sets Paint's anti-alias and bitmap-filter bits, so the
                        // icons stay smooth on the rotated canvas.
                        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
                    }
                    canvas.setDrawFilter(this.drawFilter);
                    // Half the move icon width is used to centre each move icon on a corner of the
                    // scaled rectangle.
                    float width = ((float) this.moveIcon.getWidth()) / 2.0f;
                    float left = scaleRect.left;
                    float right = scaleRect.right;
                    float centerX = (left + right) / 2.0f;
                    float top = scaleRect.top;
                    // The rotate icon is centred horizontally over the top edge with its bottom on
                    // that edge; handleDown's rotate zone sits in the same place.
                    canvas.drawBitmap(this.rotateIcon, centerX - (((float) this.rotateIcon.getWidth()) / 2.0f), top - ((float) this.rotateIcon.getHeight()), (Paint) null);
                    canvas.drawBitmap(this.moveIcon, left - width, top - width, (Paint) null);
                    canvas.drawBitmap(this.moveIcon, right - width, top - width, (Paint) null);
                    float bottom = scaleRect.bottom;
                    canvas.drawBitmap(this.moveIcon, left - width, bottom - width, (Paint) null);
                    canvas.drawBitmap(this.moveIcon, right - width, bottom - width, (Paint) null);
                    canvas.restore();
                    // The filter is cleared after restore so later drawing on this canvas is not
                    // affected.
                    canvas.setDrawFilter(null);
                }
            }
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void onEraseStart() {
        // Builds the paste popup ahead of time so clickProcess only has to position and show it.
        View view = LayoutInflater.from(context).inflate(R.layout.lasso_pastepopwin, (ViewGroup) null, false);
        // The -2 values are wrap-content sizes; the width is replaced below by the column system
        // suggestion, and focusability passed here is turned off a few lines later.
        PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // This second animation style replaces the one set just above.
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.emui_transparent)));
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(10);
        popupWindow.setWidth(hwColumnSystem.getSuggestWidth());
        ((RelativeLayout) view.findViewById(R.id.paste_relativelayout)).setOnClickListener(this.menuClickListener);
        this.pastePopup = popupWindow;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void onEraseEnd() {
        // Creates but does not start the dash animator: 0 to 48 over 500 ms, repeating forever in
        // restart mode with linear timing, so the phase moves at a steady 96 units per second;
        // clearSelection starts it and resetSelection stops it.
        this.phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 0.0f, 48.0f);
        this.phaseAnimator.setDuration(500L);
        this.phaseAnimator.setRepeatCount(-1);
        this.phaseAnimator.setRepeatMode(1);
        this.phaseAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public synchronized void setSelectionMode(int selectionMode) {
        // Synchronized to match getStrokeType.
        this.selectionState = selectionMode;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setScaleInfo(IHwScaleInfo iHwScaleInfo) {
        this.scaleInfo.updateFromScaleInfo(iHwScaleInfo);
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setSelection(IHwSelection iHwSelection) {
        this.selection = iHwSelection;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setSelectionColor(int offsetY) {
        // The pending offset plus offsetY moves the rectangle, for example (5, 10) with offsetY 20
        // shifts it by (5, 30); the offset is then zeroed, so a second call moves it only by
        // offsetY.
        PointF pointF = this.moveOffset;
        if (pointF != null && this.selectionRect != null) {
            this.selectionRect.offset(pointF.x, pointF.y + ((float) offsetY));
            this.moveOffset.set(0.0f, 0.0f);
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void hideSelection() {
        // Closes both the paste popup and the action menu.
        if (this.pastePopup != null && this.pastePopup.isShowing()) {
            this.pastePopup.dismiss();
        }
        if (this.lassoMenu != null) {
            this.lassoMenu.dismiss();
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void showSelection() {
        // Drops any deferred cancel or move still waiting from a finger drag, so it cannot act
        // after the selection is shown again.
        if (this.handler != null && this.handler.hasMessages(MSG_ONE_SHOT_CLICK_UP_EVENT)) {
            this.handler.removeMessages(MSG_ONE_SHOT_CLICK_UP_EVENT);
        }
        if (this.handler != null && this.handler.hasMessages(MSG_TWO_SHOT_MOVE_EVENT)) {
            this.handler.removeMessages(MSG_TWO_SHOT_MOVE_EVENT);
        }
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setSelectionPath(Path path) {
        this.lassoPath = path;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setStrokeType(int offset) {
        // The value is stored as scrollOffset, the vertical shift that handleDown adds to the hit
        // rectangle.
        this.scrollOffset = offset;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public synchronized int getStrokeType() {
        // Returns the mode set by setSelectionMode, startMove or cancelLasso.
        return this.selectionState;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setStylusMode(boolean stylusMode) {
        // The flag is stored as menuEnabled, which gates the paste popup in clickProcess.
        this.menuEnabled = stylusMode;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public boolean isSelectionActive() {
        return this.rotating;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public long getLastEventTime() {
        return this.moveStartTime;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void setScrollOffset(int type) {
        // The value is stored as actionType, which scrollProcess compares with 3, 5 and 7.
        this.actionType = type;
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public GestureDetector getGestureDetector() {
        // Builds a new detector on each call; every callback returns false after acting.
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
            public boolean onDown(MotionEvent motionEvent) {
                HwNotePadLog.info(HandWritingLasso.TAG, "lasso onDown");
                // handleDown may start a rotate, scale or move, or finish the selection, depending
                // on where the touch lands.
                if (!(HandWritingLasso.this.layout == null || motionEvent == null)) {
                    HandWritingLasso.handleDown(HandWritingLasso.this, motionEvent.getX(), motionEvent.getY());
                }
                return false;
            }

            @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
            public void onLongPress(MotionEvent motionEvent) {
                HwNotePadLog.info(HandWritingLasso.TAG, "onLongPress");
                // A long press inside a table is left to the table; anywhere else it behaves like
                // a tap.
                if (HandWritingLasso.this.layout == null || !HandWritingLasso.this.layout.isPointInTable(
                        motionEvent.getX(), motionEvent.getY())) {
                    clickProcess(motionEvent);
                }
            }

            @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
            public boolean onScroll(MotionEvent motionEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                HwNotePadLog.info(HandWritingLasso.TAG, "onScroll begin");
                // The first argument is the drag's initial down event, so scrollProcess decides by
                // where the drag started, not where it is now.
                if (!(HandWritingLasso.this.layout == null || HandWritingLasso.this.handler == null)) {
                    scrollProcess(motionEvent);
                }
                return false;
            }

            @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                HwNotePadLog.info(HandWritingLasso.TAG, "onSingleTapUp");
                clickProcess(motionEvent);
                return false;
            }
        });
    }

    @Override // com.huawei.android.notepad.handwriting.views.LassoAdapter
    public void resetSelection() {
        // Stops the dash animation, leaving the outline at its current phase.
        if (this.phaseAnimator != null) {
            this.phaseAnimator.cancel();
        }
    }

    /**
     * Rotates (x, y) about (px, py) by angle degrees, matching the direction of Canvas.rotate on a
     * y-down screen; for example (10, 0) about (0, 0) by 90 gives about (0, 10).
     */
    private PointF rotatePoint(float x, float y, float px, float py, float angle) {
        return new PointF(
                (float) ((Math.cos(Math.toRadians((double) angle)) * ((double) (x - px)))
                        - (Math.sin(Math.toRadians((double) angle)) * ((double) (y - py))) + ((double) px)),
                (float) ((Math.cos(Math.toRadians((double) angle)) * ((double) (y - py)))
                        + (Math.sin(Math.toRadians((double) angle)) * ((double) (x - px))) + ((double) py)));
    }

    /**
     * Scales every coordinate from the origin, then shifts the result back onto the source centre:
     * (10, 10, 30, 20) at scale 2 becomes (20, 20, 60, 40), offset by (-20, -15) to (0, 5, 40,
     * 25). A null source or a scale under 1e-6, including negatives, gives an empty rect.
     */
    private RectF scaleRect(RectF src, float scale) {
        if (src == null || scale < 1.0E-6f) {
            return new RectF();
        }
        RectF dst = new RectF(src.left * scale, src.top * scale, src.right * scale, src.bottom * scale);
        dst.offset(src.centerX() - dst.centerX(), src.centerY() - dst.centerY());
        return dst;
    }

    /**
     * Decides from the touch point whether to rotate, scale or move the selection, or to finish it.
     */
    static void handleDown(HandWritingLasso lasso, float x, float y) {
        // The tests run in the order rotate, corner scale, move, and the first match returns; with
        // no selection or no rectangle the touch is ignored.
        if (lasso.selection != null && lasso.selectionRect != null) {
            RectF scaleRect = lasso.scaleRect(lasso.selectionRect, lasso.scale);
            scaleRect.offset(0.0f, (float) lasso.scrollOffset);
            boolean rotate = false;
            if (lasso.selection != null) {
                // The rotate zone depends on the icon loaded by an earlier drawSelection.
                if (lasso.rotateIcon != null) {
                    float centerX = (scaleRect.left + scaleRect.right) / 2.0f;
                    // The zone is three icon heights wide, centred on the rectangle, and one and a
                    // half icon heights tall above its top; with a 40 px icon it spans 120 by 60.
                    float zoneLeft = centerX - (((float) lasso.rotateIcon.getHeight()) * 1.5f);
                    float zoneRight = (((float) lasso.rotateIcon.getHeight()) * 1.5f) + centerX;
                    float top = scaleRect.top;
                    Region region = new Region();
                    region.set(
                            (int) zoneLeft,
                            (int) (top - (((float) lasso.rotateIcon.getHeight()) * 1.5f)),
                            (int) zoneRight,
                            (int) top);
                    // The zone centre is rotated with the selection, and a hit within half an icon
                    // height of it counts; otherwise the unrotated zone itself is tested.
                    PointF rotatePoint = lasso.rotatePoint(
                            (float) region.getBounds().centerX(),
                            (float) region.getBounds().centerY(),
                            scaleRect.centerX(),
                            scaleRect.centerY(),
                            lasso.rotation);
                    if (lasso.isPointInCircle(
                            x, y, rotatePoint.x, rotatePoint.y, ((float) lasso.rotateIcon.getHeight()) / 2.0f)) {
                        rotate = true;
                    } else {
                        rotate = region.contains((int) x, (int) y);
                    }
                }
            }
            if (rotate) {
                HwNotePadLog.info(HandWritingLasso.TAG, "start rotate");
                lasso.selection.doSelectAction(7);
                return;
            }
            boolean scale = false;
            if (!(lasso.selection == null || lasso.selectionRect == null)) {
                int width = 0;
                Bitmap bitmap = lasso.moveIcon;
                if (bitmap != null) {
                    // The corner radius is twice the move icon width, so a 20 px icon accepts
                    // touches up to 40 px from a corner.
                    width = bitmap.getWidth() * 2;
                }
                float radius = (float) width;
                // Each corner is rotated about the rectangle centre by the current angle, the same
                // way drawSelection places the handles.
                PointF topLeft = lasso.rotatePoint(
                        scaleRect.left, scaleRect.top, scaleRect.centerX(), scaleRect.centerY(), lasso.rotation);
                if (lasso.isPointInCircle(x, y, topLeft.x, topLeft.y, radius)) {
                    scale = true;
                } else {
                    PointF topRight = lasso.rotatePoint(
                            scaleRect.right, scaleRect.top, scaleRect.centerX(), scaleRect.centerY(), lasso.rotation);
                    if (lasso.isPointInCircle(x, y, topRight.x, topRight.y, radius)) {
                        scale = true;
                    } else {
                        PointF bottomLeft = lasso.rotatePoint(
                                scaleRect.left, scaleRect.bottom, scaleRect.centerX(), scaleRect.centerY(), lasso.rotation);
                        if (lasso.isPointInCircle(x, y, bottomLeft.x, bottomLeft.y, radius)) {
                            scale = true;
                        } else {
                            PointF bottomRight = lasso.rotatePoint(scaleRect.right, scaleRect.bottom,
                                    scaleRect.centerX(), scaleRect.centerY(), lasso.rotation);
                            if (lasso.isPointInCircle(x, y, bottomRight.x, bottomRight.y, radius)) {
                                scale = true;
                            }
                        }
                    }
                }
            }
            if (scale) {
                HwNotePadLog.info(HandWritingLasso.TAG, "start scale");
                lasso.selection.doSelectAction(5);
                return;
            }
            boolean move = false;
            if (lasso.selectionRect != null && lasso.selection != null) {
                // A move starts inside the lasso outline or anywhere inside the unrotated scaled
                // rectangle, with the touch point cut to whole pixels.
                if (lasso.isPointInPath(lasso.lassoPath, x, y)) {
                    move = true;
                } else {
                    move = scaleRect.contains((int) x, (int) y);
                }
            }
            if (move) {
                HwNotePadLog.info(HandWritingLasso.TAG, "start move");
                lasso.selection.doSelectAction(3);
                return;
            }
            HwNotePadLog.info(HandWritingLasso.TAG, "finishLasso");
            // A touch outside every handle and the selection ends the lasso, and rotating is
            // cleared.
            lasso.selection.finishSelect();
            lasso.rotating = false;
        }
    }

    private boolean isPointInCircle(float x, float y, float circleX, float circleY, float radius) {
        // The boundary counts as inside.
        return Math.pow((double) (x - circleX), 2.0d) + Math.pow((double) (y - circleY), 2.0d) <= Math.pow(
                (double) radius, 2.0d);
    }

    private boolean isPointInPath(Path path, float x, float y) {
        // With no path or no layout there is nothing to test, so the result is false.
        if (path == null || this.layout == null) {
            return false;
        }
        int visibleScrollY = this.layout.getVisibleScrollY();
        Path scrolledPath = new Path(path);
        Matrix matrix = new Matrix();
        // A copy is moved, so the caller's path is left unchanged.
        matrix.postTranslate(0.0f, (float) (-visibleScrollY));
        scrolledPath.transform(matrix);
        RectF rectF = new RectF();
        scrolledPath.computeBounds(rectF, true);
        Region region = new Region();
        // The region is clipped to the path bounds cut to whole pixels, which setPath needs in
        // order to produce a filled area.
        region.setPath(scrolledPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        // The touch is shifted by the same scroll: with scroll 100, a touch at y 250 is tested as
        // 150 against the path moved up 100, which matches testing 250 against the original path.
        return region.contains((int) x, (int) (y - ((float) visibleScrollY)));
    }

    private void startMove() {
        if (this.selection != null) {
            // The start time is recorded before the move action so getLastEventTime reflects this
            // move.
            this.moveStartTime = System.currentTimeMillis();
            this.selection.doSelectAction(3);
            setSelectionMode(2);
            EventReporter.reportLassoMoveBegin(this.context);
        }
    }

    private void cancelLasso() {
        if (this.layout != null && this.selection != null) {
            // Drawing restarts before the cancel action is sent, and the mode drops to 0.
            this.layout.onDrawStart();
            EventReporter.reportLassoCancle(this.context);
            this.selection.doSelectAction(1);
            setSelectionMode(0);
        }
    }

    private void sendDelayedMessage(int what) {
        // Repeated onScroll calls during one drag queue at most one message of each kind, which
        // runs 30 ms later unless showSelection or destroy removes it.
        if (this.handler == null || this.handler.hasMessages(what)) {
            HwNotePadLog.debug(TAG, "no need repeat send");
        } else {
            this.handler.sendEmptyMessageDelayed(what, 30);
        }
    }

    private void clickProcess(MotionEvent motionEvent) {
        // Taps are ignored while the layout reports a table selection or when the application
        // object is unavailable.
        if (this.layout != null && !this.layout.getTableSelectedStatus()) {
            HwNotePadApplication notePadApplication = NotesUtils.getNotePadApplication(this.context);
            if (notePadApplication == null) {
                return;
            }
            // Paste is offered only with the menu enabled and something selected or copied.
            boolean canPaste = this.menuEnabled && (this.selection != null && this.selection.getSelectInfo() != null
                    && this.selection.getSelectInfo().length > 0 || notePadApplication.getLassoSelectInfo() != null);
            HandwritingPanel view = this.layout.getView();
            float x = 0.0f;
            float y = 0.0f;
            // With no selection, or a tap outside the lasso path, the tap either cancels the lasso
            // or opens the paste popup; a tap inside opens the action menu.
            if (this.selection == null || !isPointInPath(this.lassoPath, motionEvent.getX(), motionEvent.getY())) {
                // When pasting is not possible, or while the mode is 1, the tap only restarts
                // drawing and reports a cancel.
                if (!canPaste || this.selectionState == 1) {
                    this.layout.onDrawStart();
                    EventReporter.reportLassoCancle(this.context);
                    return;
                }
                // Saved for doPaste, which runs later when the popup's paste item is clicked.
                this.pastePoint = new PointF(motionEvent.getX(), motionEvent.getY());
                if (view instanceof View) {
                    View hwWritingPanel = (View) view;
                    if (this.pastePopup == null || this.layout == null || this.selection == null) {
                        HwNotePadLog.error(TAG, "some object is null.");
                        return;
                    }
                    View contentView = this.pastePopup.getContentView();
                    // Measuring with unspecified specs gives the popup's natural size before it is
                    // shown.
                    contentView.measure(0, 0);
                    int measuredHeight = contentView.getMeasuredHeight();
                    int visibleScrollY = this.layout.getVisibleScrollY();
                    if (this.pastePoint != null) {
                        int pasteX = (int) this.pastePoint.x;
                        int pasteY = (int) this.pastePoint.y;
                        // The popup goes above the tap when there is room below the visible top:
                        // with height 120 and no scroll, a tap at y 400 puts it at 280, while a
                        // tap at 80 leaves it at 80.
                        if (pasteY - visibleScrollY > measuredHeight) {
                            y = (float) (pasteY - measuredHeight);
                        } else {
                            y = (float) pasteY;
                        }
                        ViewGroup viewGroup = (ViewGroup) this.layout.getRootView().findViewById(
                                R.id.note_content_container_scrollview);
                        if (viewGroup instanceof SketchScrollView) {
                            // Inside a SketchScrollView the popup is kept at least the top offset
                            // plus 16 dp below the visible top.
                            int topLimit = NotepadUtils.getTopOffset(this.context)
                                    + AppUtils.dpToPx(this.context, 16.0f);
                            if (y - ((float) visibleScrollY) < ((float) topLimit)) {
                                y = (float) (visibleScrollY + topLimit);
                            }
                        }
                        if (this.scaleInfo != null) {
                            // Adds the zoom translation so the horizontal position follows the
                            // zoomed content.
                            pasteX = (int) (((float) pasteX) + this.scaleInfo.getTranslation().x);
                        }
                        int measuredWidth = contentView.getMeasuredWidth();
                        int width = this.layout.getWidth();
                        int halfWidth = measuredWidth / 2;
                        // The popup is centred on the tap unless near an edge: with width 1000 and
                        // popup 300, a tap at 500 gives 350, at 100 gives 0, and at 900 gives 700.
                        if (pasteX <= halfWidth || ((float) (width - pasteX)) <= ((float) halfWidth)) {
                            if (((float) (width - pasteX)) <= ((float) halfWidth)) {
                                x = (float) (width - measuredWidth);
                            }
                        } else {
                            x = (float) (pasteX - (measuredWidth / 2));
                        }
                        this.pastePopup.showAsDropDown(hwWritingPanel, (int) x, (int) y);
                    }
                }
            } else {
                if (view instanceof View) {
                    View hwWritingPanel = (View) view;
                    if (this.layout == null || this.selection == null) {
                        HwNotePadLog.error(TAG, "some object is null.");
                    } else {
                        // Screen coordinates are made relative to the activity view found by that
                        // id, because the menu is positioned from it.
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        Activity activity = null;
                        if (this.context instanceof Activity) {
                            activity = (Activity) this.context;
                        }
                        if (activity != null) {
                            FrameLayout frameLayout =
                                    (FrameLayout) activity.findViewById(16908290);
                            int[] location = new int[2];
                            if (frameLayout != null) {
                                frameLayout.getLocationOnScreen(location);
                                rawX -= (float) location[0];
                                rawY -= (float) location[1];
                            }
                        }
                        // The returned menu is kept so later actions and hideSelection can dismiss
                        // it.
                        this.lassoMenu = new LassoPopupWindowMenu().showPopupMenu(
                                this.context, hwWritingPanel, (int) rawX, (int) rawY, this.menuCallback);
                    }
                }
                // The menu is reported as shown even when the null check above stopped it.
                EventReporter.reportLassoMenuShow(this.context);
            }
        }
    }

    private void scrollProcess(MotionEvent motionEvent) {
        // Only mode 1 reacts to drags: inside the path a move begins, outside it the lasso is
        // cancelled.
        if (this.selectionState == 1 && this.selection != null) {
            if (isPointInPath(this.lassoPath, motionEvent.getX(), motionEvent.getY())) {
                // Tool type 1 is a finger: its move and cancel are deferred 30 ms, while other
                // tools act at once.
                if (motionEvent.getToolType(0) == 1) {
                    sendDelayedMessage(MSG_TWO_SHOT_MOVE_EVENT);
                } else {
                    startMove();
                }
            } else if (this.actionType != 3 && this.actionType != 5 && this.actionType != 7) {
                if (motionEvent.getToolType(0) == 1) {
                    sendDelayedMessage(MSG_ONE_SHOT_CLICK_UP_EVENT);
                } else {
                    cancelLasso();
                }
            } else {
                return;
            }
        }
        // This runs after the block above, so a cancelLasso there, which sets mode 0, also leads
        // to action 1 being sent here.
        if (this.selectionState == 0 && this.selection != null) {
            this.selection.doSelectAction(1);
        }
    }

    /**
     * Removes all pending delayed cancel and move messages so none fires after the lasso is torn
     * down.
     */
    public void destroy() {
        HwNotePadLog.warn(TAG, "destroyHandler");
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private float getPhase() {
        // Returns the dash phase that getSelectionPaint reads directly.
        return this.phase;
    }

    private void setPhase(float phase) {
        // Stores the dash phase; the next getSelectionPaint call uses it.
        this.phase = phase;
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap, returning null when
     * the context, its resources or the drawable is missing.
     */
    public Bitmap loadBitmap(int resourceId) {
        if (this.context == null || this.context.getResources() == null) {
            return null;
        }
        Drawable drawable = this.context.getResources().getDrawable(resourceId, null);
        if (drawable == null) {
            return null;
        }
        drawable.setFilterBitmap(true);
        Canvas canvas = new Canvas();
        Bitmap createBitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(createBitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public HandWritingLasso(Context context, HandWritingLayout handWritingLayout) {
        // The context is used for resources, services and reports, and the layout for redraws,
        // scroll and hit tests.
        this.context = context;
        this.layout = handWritingLayout;
    }

    private void dismissMenu(PopupMenu popupMenu) {
        Objects.requireNonNull(this);
        // A null menu is skipped, so actions can run before any menu has been shown.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private void doPaste() {
        // Pasting needs the layout, a saved paste point and the selection; the click is reported
        // even when these are missing.
        if (!(this.layout == null || this.pastePoint == null || this.selection == null)) {
            if (this.layout.getView() == null) {
                return;
            }
            this.layout.getView().onViewDetached();
            float pasteX = this.pastePoint.x;
            // The paste location is given in visible coordinates: the saved y minus the current
            // scroll.
            float pasteY = this.pastePoint.y - ((float) this.layout.getVisibleScrollY());
            this.selection.setPasteLocation(pasteX, pasteY);
            this.selection.doSelectAction(6);
        }
        EventReporter.reportLassoPasteClick(this.context);
    }

    private void unlockAndRun() {
        // When the keyguard is not locked, or the context is not an Activity, drawing resumes
        // immediately; otherwise dismissal is requested and handed to the callback, and nothing
        // happens if the service is not a KeyguardManager.
        if ((this.context.getSystemService(Context.KEYGUARD_SERVICE) instanceof KeyguardManager)) {
            KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!keyguardManager.isKeyguardLocked() || !(this.context instanceof Activity)) {
                this.layout.resumeDrawing();
            } else {
                keyguardManager.requestDismissKeyguard((Activity) this.context, new KeyguardDismissCallback(this));
            }
        }
    }
}
