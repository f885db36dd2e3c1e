/*
 * Editor touch listener that, outside graffiti mode, redirects touches to the last text view. It
 * records the down position, then walks from the touched view through nested element containers to
 * a visible play layout or the first element. If the recorded down point is not above that view,
 * it sends a synthetic touch to the last text view. It never consumes the event.
 */
package com.example.android.notepad.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.notepad.R;

import java.util.Objects;

class StylusTouchListener implements View.OnTouchListener {
    final NoteEditorScrollView scrollView;
    /**
     * Position of the last ACTION_DOWN in view coordinates; passed with every later event of the
     * gesture to the synthetic touch.
     */
    private final Point lastTouchPoint = new Point();
    /**
     * Raw screen Y of the last ACTION_DOWN; stays -1 until the first down arrives.
     */
    private float lastRawY = -1f;

    StylusTouchListener(NoteEditorScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Null events and events with an unknown tool type are ignored; other tool types are
        // handled.
        if (!(event == null || event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchPoint.set((int) event.getX(), (int) event.getY());
                lastRawY = event.getRawY();
            }
            if (!scrollView.graffitiState) {
                NoteEditorScrollView scrollView = this.scrollView;
                Objects.requireNonNull(scrollView);
                View view = v;
                // Goes down one level per pass. A visible play_layout ends the search on that
                // view; otherwise the first child of note_elements_container becomes the next
                // candidate. A missing or empty container, or a candidate that is not a ViewGroup,
                // stops at the current view.
                while (view != null && (view instanceof ViewGroup)) {
                    View playLayout = ((ViewGroup) view).findViewById(R.id.play_layout);
                    if (playLayout == null || playLayout.getVisibility() != View.VISIBLE) {
                        LinearLayout container =
                                (LinearLayout) ((ViewGroup) view).findViewById(R.id.note_elements_container);
                        if (container == null || container.getChildCount() == 0) {
                            break;
                        }
                        view = container.getChildAt(0);
                    } else {
                        view = playLayout;
                        break;
                    }
                }
                if (!scrollView.isPointAboveView(view, lastRawY)) {
                    View lastTextView = scrollView.findLastTextView(v);
                    // A TextView whose Layout is still null, meaning it has not been laid out,
                    // gets no synthetic event.
                    if ((lastTextView instanceof TextView)
                            && ((TextView) lastTextView).getLayout() != null) {
                        NoteEditorScrollView.dispatchFakeTouchEvent(
                                scrollView, event, lastTextView, lastTouchPoint);
                    }
                }
            }
        }
        // Returning false lets the scroll view handle the original event as usual.
        return false;
    }
}
