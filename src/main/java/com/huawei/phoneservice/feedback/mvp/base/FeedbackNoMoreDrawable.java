/*
 * Draws the "no more data" list footer: a filled background starting at the screen height or the
 * bounds top, whichever is larger, with a short line on each side and a smile icon plus one-line
 * message centred between them. The constructor reads sizes, colours, the text and its measured
 * width from resources once, and fixes the layout direction from the locale. draw recomputes
 * horizontal positions from the bounds width on every call. As an over-scroll listener,
 * onLayoutChanged updates the background start and the side-line length, which the next draw uses.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.feedback.R;

import kotlin.jvm.internal.Intrinsics;

public class FeedbackNoMoreDrawable extends Drawable implements FeedbackFootOverScrollListView.OverScrollListener {
    /**
     * Height of the content band: icon size plus top and bottom icon margin. It is also reported
     * as the intrinsic width and height.
     */
    private float intrinsicSize;
    private float lineHeight;
    private float lineWidth;
    private float lineY;
    private float leftLineEndX;
    private float rightLineStartX;
    private float rightLineY;

    private Paint linePaint;


    private TextPaint textPaint;
    private float textWidth;
    private float textMarginStart;
    private float textX;


    private int dividerColor;
    private Drawable smileIcon;
    private float iconSize;
    private float iconMarginSide;
    private float iconX, iconY;

    private String noMoreText;

    private boolean isRtl;
    private Context context;

    /**
     * Y where the background begins; a positive top from onLayoutChanged replaces it.
     */
    private int screenHeight;

    public FeedbackNoMoreDrawable(Context context) {
        this.context = context;
        lineHeight = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_height);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(context.getResources().getColor(R.color.feedback_sdk_list_item_hint_text_color_normal));

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.feedback_sdk_label_assist_text_color_normal));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_txt_font_size));

        intrinsicSize = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_size) +
                2 * context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_margin_top_bottom);

        dividerColor = context.getResources().getColor(R.color.feedback_sdk_grid_divider_color);

        smileIcon = context.getResources().getDrawable(R.drawable.feedback_ic_smile_gray);
        iconSize = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_size);
        smileIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);

        iconMarginSide = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_margin_start_end);
        textMarginStart = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_txt_margin_start);

        lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width);
        noMoreText = context.getResources().getString(R.string.feedback_sdk_nomore_data);
        textWidth = textPaint.measureText(noMoreText);
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Direction is read only here, so a later locale change is not reflected by this instance.
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(resources.getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL;

        screenHeight = FaqCommonUtils.getScreenHeight(context);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();

        // Example: iconSize 24, textMarginStart 8, textWidth 100, iconMarginSide 16 on a width of
        // 400 give contentWidth 132 and contentMiddle 66. The left line then ends at 200-66-16=118
        // and the right line starts at 282.
        float contentWidth = iconSize +
                textMarginStart + textWidth;

        float contentMiddle = (contentWidth) / 2;
        leftLineEndX = width / 2.0f - contentMiddle - iconMarginSide;
        lineY = intrinsicSize / 2 - lineHeight / 2;

        rightLineStartX = width / 2.0f + contentMiddle + iconMarginSide;
        rightLineY = intrinsicSize / 2 - lineHeight / 2;


        // With the numbers above, LTR puts the icon at 134 and the text at 166..266. RTL puts the
        // text at 134..234 and the icon at 242. Either way the gap between them is
        // textMarginStart.
        if (isRtl) {
            iconX = rightLineStartX - iconMarginSide - iconSize;
            textX = leftLineEndX + iconMarginSide;
        } else {
            iconX = leftLineEndX + iconMarginSide;
            textX = rightLineStartX - iconMarginSide - textWidth;
        }

        iconY = intrinsicSize / 2 - iconSize / 2;

        // The background never starts above screenHeight in canvas coordinates, even when the
        // bounds begin higher.
        float offsetY = Math.max(screenHeight, bounds.top);
        /**绘制全屏高度背景**/
        canvas.save();
        // Clipping to this rect limits drawColor to the area from offsetY down to the bottom of
        // bounds.
        bounds.top = (int) offsetY;
        canvas.clipRect(bounds);
        canvas.drawColor(dividerColor);
        // Everything drawn next is relative to offsetY, so lines, icon and text sit in the first
        // intrinsicSize pixels of the background.
        canvas.translate(0, offsetY);

        /**绘制两侧线条**/
        canvas.drawLine(leftLineEndX - lineWidth, lineY, leftLineEndX, lineY, linePaint);
        canvas.drawLine(rightLineStartX, rightLineY, rightLineStartX + lineWidth, rightLineY, linePaint);

        /**绘制笑脸**/
        canvas.translate(iconX, iconY);
        smileIcon.draw(canvas);
        // Translating back keeps the text position on the same origin as the lines.
        canvas.translate(-iconX, -iconY);

        /**绘制中间文字**/
        StaticLayout staticLayout = new StaticLayout(noMoreText, textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
        float textHeight = staticLayout.getHeight();
        float textY = intrinsicSize / 2 - textHeight / 2;
        canvas.translate(textX, textY);
        staticLayout.draw(canvas);
        canvas.translate(-textX, -textY);
        canvas.translate(0, -offsetY);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the lines, text and icon take the alpha; the background fill colour is unaffected.
        linePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        smileIcon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        smileIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) intrinsicSize;
    }

    @Override
    public int getIntrinsicWidth() {
        // The real drawing width comes from the bounds in draw.
        return (int) intrinsicSize;
    }

    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        // Non-positive tops are ignored, keeping the previous background start.
        if (t > 0) {
            screenHeight = t;
        }
        // Portrait uses the regular line width and any other orientation uses the pad width. The
        // value takes effect on the next draw.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width);
        } else {
            lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width_pad);
        }
    }
}
