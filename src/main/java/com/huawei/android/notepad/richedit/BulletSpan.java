package com.huawei.android.notepad.richedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.span.NumberColorSpan;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.util.Optional;

/**
 * Checklist bullet span: draws a checked or unchecked icon at the start of the span, pads the
 * span's first and last lines, and dims and strikes through the text once checked.
 */
public class BulletSpan extends NumberColorSpan implements LineHeightSpan, BulletClickable {
    /**
     * Extra space added above the first line and below the last line of the span.
     */
    private final float padding;
    private boolean checked;
    private Drawable mBullet;
    private int spanMetricsAscent;
    private int spanMetricsDescent;
    private int mX;
    private int mY;

    public BulletSpan() {
        this(false);
    }

    /**
     * @param checked whether the bullet starts checked
     */
    public BulletSpan(boolean checked) {
        super();
        padding = AppUtils.dpToPxFloat(BaseApplication.getAppContext(), 4.0f);
        // Overwritten by the next line; the argument alone decides the starting state.
        this.checked = false;
        this.checked = checked;
    }

    /**
     * Adds the padding above the first line and below the last line of the span;
     * the other lines reuse the saved metrics.
     *
     * @param text       the text, with this span included
     * @param start      the start of the line span in {@code text}
     * @param end        the end of the line span in {@code text}
     * @param spanstartv the v location of the start of the span
     * @param v          the v location of the line
     * @param fm         font metrics of the line
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        if (!(text instanceof Spanned)) {
            return;
        }

        Spanned spannedText = (Spanned) text;
        // The first line of the span gets the extra top padding and saves its ascent, so later
        // lines can reuse the unpadded value.
        boolean isFirst = (spannedText.getSpanStart(this) == start);
        // A span that ends just before the line's trailing newline (end - 1) also counts as ending
        // on this line.
        boolean isLast = (spannedText.getSpanEnd(this) == end - 1 || spannedText.getSpanEnd(this) == end);
        if (isFirst) {
            spanMetricsAscent = fm.ascent;
            // The ascent is negative, so subtracting the padding raises the top; with ascent -30
            // and padding 12, the result is -42.
            fm.ascent = (int) (spanMetricsAscent - padding);
        } else {
            // Middle lines take the unpadded ascent saved from the first line, so the padding
            // never builds up from line to line.
            fm.ascent = spanMetricsAscent;
        }
        if (isLast) {
            spanMetricsDescent = fm.descent;
            // The saved descent is used for lines before the last; only the last line gets the
            // extra bottom space.
            fm.descent = (int) (spanMetricsDescent + padding);
        } else {
            fm.descent = spanMetricsDescent;
        }
        HwNotePadLog.debug("NoteBulletSpan", "chooseHeight -> isFirst:" + isFirst + ", isLast:" + isLast + ", fm:" + fm.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTap(View widget, MotionEvent event) {
        Rect bounds;
        // Before the first draw there are no bounds, and an empty Rect never contains the touch.
        bounds = getBounds().orElse(new Rect());

        if (bounds.contains((int) event.getX(), (int) event.getY())) {
            return handleIconClick(widget);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spannedText = (Spanned) text;
        // The icon is drawn only on the span's first line; later wrapped lines get no bullet.
        if (spannedText.getSpanStart(this) == start) {
            mBullet = checked ? BaseApplication.getAppContext().getDrawable(R.drawable.ic_note_bullet_close)
                    : BaseApplication.getAppContext().getDrawable(R.drawable.ic_note_bullet_open);

            if (mBullet == null) {
                HwNotePadLog.error("NoteBulletSpan", "drawLeadingMargin -> get null icon drawable");
                return;
            }

            // The icon is a fixed 24dp square, whatever the drawable's intrinsic size.
            mBullet.setBounds(new Rect(0, 0, AppUtils.dpToPx(BaseApplication.getAppContext(), 24f), AppUtils.dpToPx(BaseApplication.getAppContext(), 24f)));

            int[] offset = new int[2];

            // In RTL the margin x is the right edge, so the icon is shifted left by its own width
            // to stay inside the margin.
            offset[0] = x - (NotepadUtils.isRtl() ? mBullet.getBounds().width() : 0);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the icon on the text's vertical middle. ascent + descent is negative, so
            // with baseline 100, ascent -30, descent 10 and a 24px icon, the top is 100 - 10 - 12
            // = 78.
            offset[1] = (int) (baseline + (metrics.ascent + metrics.descent) / 2f
                    - mBullet.getBounds().height() / 2f);

            // A SpannedString is drawn while dragging; its positions are not stored, so tap bounds
            // keep the on-screen location.
            if (text instanceof SpannedString) {
                HwNotePadLog.debug("NoteBulletSpan", "drawLeadingMargin -> now is dragging");
            } else {
                mX = offset[0];
                mY = offset[1];
                HwNotePadLog.debug("NoteBulletSpan", "drawLeadingMargin -> top:" + top + ", baseline:" + baseline
                        + ", start:" + start + ", mX:"
                        + mX + ", mY:" + mY + ", bounds:" + mBullet.getBounds().toShortString());
            }

            canvas.save();
            canvas.translate(offset[0], offset[1]);
            mBullet.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onClickIcon(View widget) {
        return handleIconClick(widget);
    }

    // Toggles the checked state of this bullet in the element shown by the widget
    private boolean handleIconClick(View widget) {
        RichTextNote note = getBulletElement(widget).orElse(null);
        if (note == null) {
            HwNotePadLog.error("NoteBulletSpan", "onClickIcon -> get null element");
            return false;
        }
        HwNotePadLog.info("NoteBulletSpan", "onClickIcon -> bullet clicked, before isChecked:" + checked);
        // The note gets the new state; this span's own flag is not flipped here.
        note.setBulletChecked(this, !checked);
        return true;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        final int stringId = checked ?
                R.string.note_bullet_checked_description :
                R.string.note_bullet_uncheck_description;
        return BaseApplication.getAppContext().getString(stringId);
    }

    @Override
    public Optional<Rect> getBounds() {
        if (mBullet == null) {
            return Optional.empty();
        }
        // The drawable's bounds are copied so that offsetting them does not move the drawable.
        Rect bounds = new Rect(mBullet.getBounds());
        bounds.offset(mX, mY);
        return Optional.of(bounds);
    }

    // A bullet always stays at level 1, whatever level is requested
    @Override
    public void setLevel(int checkMinVersion) {
        super.setLevel(1);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // Checked items are faded to the theme's disabledAlpha; unchecked ones stay fully opaque
        // at 255.
        int alpha = checked ? (int) (255 * NotepadUtils.getAttrFloat(BaseApplication.getAppContext(), android.R.attr.disabledAlpha))
                : 255;
        textPaint.setAlpha(alpha);
        textPaint.setStrikeThruText(checked);
    }

    /**
     * Replaces this span in the builder with a copy that keeps its state.
     *
     * @param text the builder holding this span
     * @return true if the span was replaced
     */
    public boolean cloneAndReplace(SpannableStringBuilder text) {
        if (TextUtils.isEmpty(text)) {
            HwNotePadLog.warn("NoteBulletSpan", "cloneAndReplace -> get empty builder");
            return false;
        }
        // The copy carries over the checked state and saved line metrics, so its layout stays the
        // same after the swap.
        BulletSpan span = new BulletSpan(false);
        span.checked = checked;
        span.spanMetricsAscent = spanMetricsAscent;
        span.spanMetricsDescent = spanMetricsDescent;
        final int start = text.getSpanStart(this);
        final int end = text.getSpanEnd(this);
        // A negative start or end means this span is not attached to the builder.
        if (start < 0 || end < 0) {
            HwNotePadLog.info("NoteBulletSpan", "cloneAndReplace -> the span is not in builder");
            return false;
        }
        text.removeSpan(this);
        // The copy is always set as EXCLUSIVE_EXCLUSIVE, whatever flags the old span had.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    @Override
    public void nextLevel() {
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public void prevLevel() {
    }

}
