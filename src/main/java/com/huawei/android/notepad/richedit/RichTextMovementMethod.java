/*
 * Handles touches in the note's TextView: taps and long presses on a bullet's icon go to that
 * span, other taps may open a ClickableSpan link, and keys, focus and generic motion go to
 * ArrowKeyMovementMethod. onTouchEvent and the main-thread handler share the widget, span, copied
 * down event, times and the two flags. ACTION_DOWN on an icon saves that state and posts message 1
 * for 500 ms later. If the span accepts the long press, message 2 is posted 1000 ms later. A move
 * of 20 px or more, ACTION_UP, ACTION_CANCEL or a touch that misses every icon removes the pending
 * messages.
 */
package com.huawei.android.notepad.richedit;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.NotePadActivity;

import java.util.Optional;

/**
 * 处理Bullet点CheckBox的点击事件处理
 */

public class RichTextMovementMethod implements MovementMethod {

    /**
     * Receives every call that is not a touch on a bullet icon or a link.
     */
    private final MovementMethod delegate;
    /**
     * View-relative point of the last ACTION_DOWN on an icon; ACTION_MOVE tests it, not the
     * current point, against the span's bounds.
     */
    private final PointF downPoint;
    // 按下时所在的TextView
    private TextView currentWidget;
    // 记录触发LongPress时的item的MotionEvent, 在handleMessage中延迟触发时会需要。
    private MotionEvent pendingDownEvent;
    // 按下时命中的span
    private BulletClickable currentSpan;
    /**
     * Time of ACTION_DOWN on a link; ACTION_UP clicks the link only if it comes within the
     * long-press timeout of this.
     */
    private long lastActionTime;
    /**
     * Wall-clock time of ACTION_DOWN on an icon; both 500 ms checks measure from it with the same
     * clock.
     */
    private long downTime;
    /**
     * Holds the span's onLongPress result; once true, ACTION_MOVE returns true and message 2 is
     * pending.
     */
    private boolean longPressTriggered = false;
    /**
     * Holds the onLongPressStart result, so message 2 and ACTION_MOVE do not call it again once it
     * returns true.
     */
    private boolean slidingBeyondThreshold = false;
    private final Handler handler;

    public RichTextMovementMethod() {
        delegate = ArrowKeyMovementMethod.getInstance();
        downPoint = new PointF();
        // Bound to the main looper, so the delayed messages run on the same thread as the touch
        // events and see the same fields.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 1: 检测长按
                    case 1:
                        // Message 1 is the long-press check posted on ACTION_DOWN; it does nothing
                        // if a long press already fired or the down event was cleared.
                        if (!longPressTriggered && pendingDownEvent != null) {
                            triggerLongPress(currentWidget, currentSpan, pendingDownEvent);
                        }
                        break;
                    // 2: 长按触发后继续按住
                    case 2:
                        // Message 2 comes 1000 ms after an accepted long press: holding still that
                        // long starts the same action as sliding 20 px.
                        if (currentWidget != null && currentSpan != null && !slidingBeyondThreshold) {
                            slidingBeyondThreshold = currentSpan.onLongPressStart(currentWidget);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs when message 1 arrives. The span gets onLongPress only if at least 500 ms passed since
     * downTime. When it returns true, the device gives haptic feedback and message 2 is scheduled.
     */
    private boolean triggerLongPress(TextView widget, BulletClickable currentSpan, MotionEvent event) {
        if (event != null && widget != null && currentSpan != null) {
            if (System.currentTimeMillis() - downTime >= 500L) {
                longPressTriggered = currentSpan.onLongPress(widget, event);
                if (longPressTriggered) {
                    widget.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    handler.sendEmptyMessageDelayed(2, 1000L);
                }
            }
            if (longPressTriggered) {
                return true;
            }
        }
        return false;
    }

    // 计算两个事件之间的距离
    private float distanceBetween(MotionEvent event1, MotionEvent event2) {
        // A missing event counts as zero distance, which is below the slide threshold.
        if (event1 == null || event2 == null) {
            return 0;
        }
        // Raw screen coordinates, so scrolling the view during the gesture does not change the
        // distance; for example dx 12 and dy 16 give 20, which meets the 20 px threshold.
        float offerX = event2.getRawX() - event1.getRawX();
        float offerY = event2.getRawY() - event1.getRawY();
        return (float) Math.sqrt(offerX * offerX + offerY * offerY);
    }

    /**
     * Removes both message types so no late long press or drag start reaches a span after the
     * gesture has changed.
     */
    private void cancelOperations() {
        HwNotePadLog.info("RichTextMovementMethod", "resetOperationTask -> remove operation task.");
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canSelectArbitrarily() {
        return delegate.canSelectArbitrarily();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        delegate.initialize(widget, text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        return delegate.onGenericMotionEvent(widget, text, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return delegate.onKeyDown(widget, text, keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyOther(TextView widget, Spannable text, KeyEvent event) {
        // The key is still forwarded, but the result is always reported as not handled.
        delegate.onKeyOther(widget, text, event);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(widget, text, keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        delegate.onTakeFocus(widget, text, direction);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // A null argument means the touch is not handled.
        if (widget == null || buffer == null || event == null) {
            HwNotePadLog.error("RichTextMovementMethod", "onTouchEvent -> get null input");
            return false;
        }

        // 触发从其他场景进入时，取消异步的控制操作信息
        if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            HwNotePadLog.info("RichTextMovementMethod", "onTouchEvent -> touch action canceled.");
            // Clears the gesture state, then falls through to the hit test below; a cancel that
            // misses any icon returns false there, and one that hits an icon reaches the default
            // branch.
            cancelOperations();
            currentWidget = null;
            currentSpan = null;
            pendingDownEvent = null;
        }

        // 有选中文本时不处理
        if (widget.getSelectionStart() != widget.getSelectionEnd()) {
            // While a range is selected, touches are left to the TextView's own handling.
            HwNotePadLog.warn("RichTextMovementMethod", "onTouchEvent -> widget is selected.");
            return false;
        }

        // 获取被点击的Span
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: remove the padding, add the scroll; for
        // example getY 150, top padding 20 and scrollY 300 give y 430.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Only spans covering the touched character offset are candidates; each is then tested by
        // its drawn icon bounds.
        BulletClickable[] links = buffer.getSpans(off, off, BulletClickable.class);
        BulletClickable currentSpan = null;
        float clickX = event.getX();
        float clickY = event.getY();

        // 根据点击坐标获取对应的span，如果没有点击到则返回空
        for (BulletClickable link : links) {
            // Bounds are compared with the unadjusted event coordinates. A span whose icon has not
            // been drawn yields an empty Rect, which contains no point.
            if (link.getBounds().orElse(new Rect()).contains((int) clickX, (int) clickY)) {
                currentSpan = link;
                break;
            }
        }

        boolean clickSpanHasTouch = false;
        // 获取点击的span
        BulletClickable target = Optional.ofNullable(currentSpan)
                .orElse(null);

        // 如果没有点中图标，则处理普通链接的点击
        if (target == null) {
            // No icon was hit, so any pending long press is dropped and the touch is checked
            // against ClickableSpan links.
            HwNotePadLog.warn("RichTextMovementMethod", "onTouchEvent -> getHitRichSpan span is null");

            // 触发从其他场景进入时，取消异步的控制操作信息
            cancelOperations();
            Layout widgetLayout = widget.getLayout();
            if (widgetLayout == null) {
                HwNotePadLog.error("RichTextMovementMethod", "handleTouchClickableSpan -> get null layout");
                return false;
            }
            int eventY = (int) event.getY();
            y = eventY - widget.getTotalPaddingTop();
            y = y + widget.getScrollY();
            line = widgetLayout.getLineForVertical(y);
            // A touch below the last line selects no link.
            if (line >= widgetLayout.getLineCount()) {
                return false;
            }

            int eventX = (int) event.getX();
            x = eventX - widget.getTotalPaddingLeft();
            x = x + widget.getScrollX();
            off = widgetLayout.getOffsetForHorizontal(line, x);

            // Offset at the right edge of the line above; in right-to-left languages a touch just
            // after it, or at offset 0, counts as outside the link.
            int previousLineBreakCount = 0;
            if (line > 0) {
                previousLineBreakCount = widgetLayout.getOffsetForHorizontal(line - 1, widget.getWidth());
            }

            // Offset at the right edge of this line; with locale text direction in a right-to-left
            // language the line's end offset is used instead.
            int endBreakCount = widgetLayout.getOffsetForHorizontal(line, widget.getWidth());
            if (widget.getTextDirection() == TextView.TEXT_DIRECTION_LOCALE && AppUtils.isRtlLanguage()) {
                endBreakCount = widgetLayout.getLineEnd(line);
            }
            ClickableSpan[] computeLink = buffer.getSpans(off, off, ClickableSpan.class);
            // 若当前点击区域下没有链接
            if (computeLink.length <= 0) {
                HwNotePadLog.debug("RichTextMovementMethod", "handleTouchClickableSpan: click area not contains link");
                return false;
            }

            // True when the touch lies in empty space past the text on its line: the offset is the
            // line end and x exceeds the line width, measured from the right edge in
            // right-to-left. For example, with line width 300 and x 350 at the line end, the tap
            // is outside.
            boolean after = AppUtils.isRtlLanguage()
                    ? off == endBreakCount && (widget.getWidth() - x) > widgetLayout.getLineWidth(line)
                    : off == endBreakCount && x > widgetLayout.getLineWidth(line);

            // 如果click out of link area
            if (AppUtils.isRtlLanguage() && (off == 0 || off == previousLineBreakCount + 1) || after) {
                HwNotePadLog.info("RichTextMovementMethod", "handleTouchClickableSpan: click outside the link");
                return false;
            }

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claiming ACTION_DOWN makes the matching ACTION_UP reach this method.
                    lastActionTime = System.currentTimeMillis();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only the first link under the offset is clicked, and only if released before
                    // the long-press timeout.
                    boolean timeOut = System.currentTimeMillis() < lastActionTime + ViewConfiguration.getLongPressTimeout();
                    if (timeOut && off <= endBreakCount) {
                        computeLink[0].onClick(widget);
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return false;
            }
        }

        // Movement in pixels, measured from the down event, past which a touch is no longer a tap.
        int clickAreaSlideThreshold = 20;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from a clean state: pending messages are removed, and the
                // event is copied because the framework reuses the one it passes.
                cancelOperations();
                this.downPoint.set(event.getX(), event.getY());
                pendingDownEvent = MotionEvent.obtain(event);
                this.currentWidget = widget;
                this.currentSpan = currentSpan;
                // 计算down的时间
                downTime = System.currentTimeMillis();
                longPressTriggered = false;
                slidingBeyondThreshold = false;

                HwNotePadLog.info("RichTextMovementMethod", "handleActionDown -> downPoint:"
                        + this.downPoint.toString() + ", downTime:" + this.downTime);
                handler.sendEmptyMessageDelayed(1, 500L);
                // In NotePadActivity ACTION_DOWN is reported as unhandled; in any other context it
                // is consumed.
                return !(widget.getContext() instanceof NotePadActivity);
            case MotionEvent.ACTION_MOVE:
                // The down point is tested only while the finger is still over the span hit on
                // ACTION_DOWN; otherwise an empty Rect matches nothing.
                Rect bound = this.currentSpan == currentSpan
                        ? this.currentSpan.getBounds().orElse(new Rect())
                        : new Rect();
                boolean inClickSpan = bound.contains((int) this.downPoint.x, (int) this.downPoint.y);
                if (inClickSpan) {
                    // After an accepted long press, the first slide of 20 px or more calls
                    // onLongPressStart once.
                    if (longPressTriggered && !slidingBeyondThreshold) {
                        float distance = distanceBetween(pendingDownEvent, event);
                        if ((int) distance >= clickAreaSlideThreshold) {
                            this.slidingBeyondThreshold = currentSpan.onLongPressStart(widget);
                        }
                        clickSpanHasTouch = slidingBeyondThreshold;
                    } else {
                        // Before a long press, sliding 20 px or more stops the gesture from
                        // becoming a long press.
                        float distance = distanceBetween(pendingDownEvent, event);
                        clickSpanHasTouch = (int) distance >= clickAreaSlideThreshold;
                    }
                }

                if (clickSpanHasTouch) {
                    cancelOperations();
                }
                // Moves are consumed only after a long press has fired.
                return longPressTriggered;
            case MotionEvent.ACTION_UP:
                cancelOperations();

                // Releasing over a different icon from the one pressed gives no tap.
                if (this.currentSpan != currentSpan) {
                    HwNotePadLog.warn("RichTextMovementMethod", "handleActionUp -> sliding to another span, not process click");
                    clickSpanHasTouch = false;
                } else {
                    float distance = distanceBetween(this.pendingDownEvent, event);
                    long duration = System.currentTimeMillis() - this.downTime;
                    // Tap only if the finger moved less than 20 px and was held under 500 ms; for
                    // example 8 px after 300 ms calls onTap, while 8 px after 600 ms does nothing.
                    if ((int) distance >= clickAreaSlideThreshold) {
                        HwNotePadLog.info("RichTextMovementMethod", "handleActionUp -> sliding distance exceeds the threshold, distance:" + (int) distance);
                        clickSpanHasTouch =  false;
                    } else if (duration < 500L) {
                        clickSpanHasTouch = currentSpan.onTap(widget, event);
                    } else {
                        HwNotePadLog.info("RichTextMovementMethod", "handleActionUp -> touch time exceeds the threshold, time:" + duration);
                        clickSpanHasTouch = false;
                    }
                }

                // Clears the gesture so the handler and the next gesture see no stale span or
                // event.
                this.currentWidget = null;
                this.currentSpan = null;
                this.pendingDownEvent = null;
                return clickSpanHasTouch;
            default:
                // Reached by ACTION_CANCEL after its reset, and by any other action on an icon.
                HwNotePadLog.error("RichTextMovementMethod", "onTouchEvent -> Don't process action: " + event.getAction());
                return false;
            }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
        delegate.onTrackballEvent(widget, text, event);
        return false;
    }
}
