/*
 * Provides one shared link movement method that tints a link while it is pressed and runs its
 * click on release. getInstance creates the instance on first use and reloads both colors on each
 * call with a non-null context, so every text view using it sees the colors loaded last.
 * onTouchEvent maps the touch point to a text offset, looks for a ClickableSpan there, and adds or
 * removes BackgroundColorSpan tints on the buffer.
 */
package com.huawei.notepad.settings;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.notepad.R;

/**
 * LinkMovementHelper
 */
public class LinkMovementHelper extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static LinkMovementHelper instance;

    /**
     * Background put on a link on press; on release, tints of this color are found and removed.
     */
    private int foregroundColor;

    /**
     * Transparent background laid over a link after release, and also removed on the next release.
     */
    private int highlightColor;

    /**
     * get LinkMovementHelper instance
     *
     * @param context context
     * @return LinkMovementHelper.instance
     */
    public static LinkMovementHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        // A null context keeps the colors from an earlier call, or zero if none were ever loaded.
        if (context != null) {
            instance.setForegroundColor(context.getApplicationContext());
        }
        return instance;
    }

    private void setForegroundColor(Context context) {
        if (context != null) {
            foregroundColor = context.getResources().getColor(R.color.colorForeground);
            highlightColor = context.getResources().getColor(R.color.transparent);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates: padding is subtracted and scroll
            // added, so a touch at x 100 with left padding 16 and scroll 30 gives 114.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Only spans that cover the touched offset match, and just the first one found is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                // Down tints the link with the foreground color. Up runs the click, removes the
                // earlier tints and then covers the link with a transparent background.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    // Only tints in the two known colors are removed, so other background spans on
                    // the link stay; without this step each release would stack another span.
                    BackgroundColorSpan[] tints = buffer.getSpans(buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]), BackgroundColorSpan.class);
                    for (BackgroundColorSpan tint : tints) {
                        int color = tint.getBackgroundColor();
                        if (color == foregroundColor || color == highlightColor) {
                            buffer.removeSpan(tint);
                        }
                    }
                    buffer.setSpan(new BackgroundColorSpan(highlightColor),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    buffer.setSpan(new BackgroundColorSpan(foregroundColor),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            } else {
                // A touch that misses every link clears the selection before default handling.
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as a move, and touches that miss a link go to the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
