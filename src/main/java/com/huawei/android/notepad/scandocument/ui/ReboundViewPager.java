/*
 * Lets the pager be dragged past its first or last page, or in either direction when it has
 * exactly one page, by shifting its layout half of each finger movement and animating back when
 * the finger lifts. onInterceptTouchEvent records the touch-down x and page, onTouchEvent routes
 * move events to handleRebound or the single-page branch, and these call stretch or shift the
 * layout directly. originalBounds and atOrigin are shared state: stretch saves the bounds on the
 * first shift, and releasing the finger restores and clears them.
 */
package com.huawei.android.notepad.scandocument.ui;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import com.example.android.notepad.ui.RtlViewPager;

public class ReboundViewPager extends RtlViewPager {
    /**
     * False while the pager is displaced; move events are then consumed so the pager does not also
     * change pages.
     */
    private boolean atOrigin = true;
    /**
     * Empty means no saved position; only stretch fills it and the up branch empties it.
     */
    private Rect originalBounds = new Rect();
    private int startPage = 0;
    /**
     * Last touch x, updated on every move, so velocity is the change since the previous event
     * rather than since touch-down.
     */
    private float x;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.x = ev.getX();
            // The page at touch-down, not the current page, decides for the whole gesture whether
            // an edge can rebound.
            this.startPage = getCurrentItem();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Action 1 is ACTION_UP and 2 is ACTION_MOVE; other actions go straight to the superclass.
        if (action != 1) {
            if (action == 2) {
                if (getAdapter() == null || getAdapter().getCount() != 1) {
                    int i = this.startPage;
                    // With 5 pages, gestures starting on page 0 or 4 rebound, while pages 1 to 3
                    // reset atOrigin and page normally.
                    if (i == 0 || i == getAdapter().getCount() - 1) {
                        handleRebound(event);
                    } else {
                        this.atOrigin = true;
                    }
                } else {
                    float tempX = event.getX();
                    float velocity = tempX - this.x;
                    this.x = tempX;
                    if (velocity > 10.0f) {
                        stretch(velocity);
                    } else if (velocity < -10.0f) {
                        stretch(velocity);
                    } else if (this.atOrigin) {
                        HwNotePadLog.debug("ReboundViewPager", "normal brach, do nothing");
                    } else if (getLeft() + ((int) (0.5f * velocity)) != this.originalBounds.left) {
                        layout(getLeft() + ((int) (0.5f * velocity)), getTop(), getRight() + ((int) (0.5f * velocity)), getBottom());
                    }
                }
                // Consuming the move stops the superclass from paging while displaced.
                if (!this.atOrigin) {
                    return true;
                }
            }
        } else if (!this.originalBounds.isEmpty()) {
            // Animates from the current left back to the saved left, then lays the view out at its
            // saved bounds.
            TranslateAnimation moveAnim = new TranslateAnimation((float) getLeft(), (float) this.originalBounds.left, 0.0f, 0.0f);
            moveAnim.setDuration(300);
            startAnimation(moveAnim);
            layout(this.originalBounds.left, this.originalBounds.top, this.originalBounds.right, this.originalBounds.bottom);
            this.originalBounds.setEmpty();
            this.atOrigin = true;
        }
        return super.onTouchEvent(event);
    }

    // Shifts the pager by half the drag distance, remembering its bounds before the first shift.
    private void stretch(float velocity) {
        if (this.originalBounds.isEmpty()) {
            this.originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        this.atOrigin = false;
        // A velocity of 30 shifts both edges by 15 px, and -11 shifts them by (int) -5.5 = -5 px.
        layout(getLeft() + ((int) (0.5f * velocity)), getTop(), getRight() + ((int) (0.5f * velocity)), getBottom());
    }

    private void handleRebound(MotionEvent event) {
        float tempX = event.getX();
        float velocity = tempX - this.x;
        this.x = tempX;
        // In left-to-right layouts the first page can only be pulled right and the last page only
        // left; right-to-left layouts swap the two.
        if (this.startPage == 0) {
            if (AppUtils.isRtlLanguage()) {
                dragLeft(velocity);
            } else {
                dragRight(velocity);
            }
        } else if (AppUtils.isRtlLanguage()) {
            dragRight(velocity);
        } else {
            dragLeft(velocity);
        }
    }

    private void dragRight(float velocity) {
        if (velocity > 10.0f) {
            stretch(velocity);
        } else if (this.atOrigin) {
            HwNotePadLog.debug("ReboundViewPager", "normal brach, do nothing");
        } else if (getLeft() + ((int) (0.5f * velocity)) >= this.originalBounds.left) {
            layout(getLeft() + ((int) (0.5f * velocity)), getTop(), getRight() + ((int) (0.5f * velocity)), getBottom());
        }
    }

    private void dragLeft(float velocity) {
        if (velocity < -10.0f) {
            stretch(velocity);
        } else if (this.atOrigin) {
            HwNotePadLog.debug("ReboundViewPager", "normal brach, do nothing");
        } else if (getRight() + ((int) (0.5f * velocity)) <= this.originalBounds.right) {
            layout(getLeft() + ((int) (0.5f * velocity)), getTop(), getRight() + ((int) (0.5f * velocity)), getBottom());
        }
    }
}
