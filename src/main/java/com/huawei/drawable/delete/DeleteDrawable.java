/*
 * Draws an uninstall delete icon from three stacked drawables: background, head and body. The head
 * and body rotate about their own pivots as a single progress value moves from 0 to 1. inflate
 * reads the children, pivots, stage angles and viewport size from XML attributes. onBoundsChange
 * sizes the children and derives the viewport-to-pixel scale, and setProgress splits progress into
 * a head phase and a body phase. draw paints the background and then each rotated part. Pivots are
 * in viewport units, so they are only placed correctly once onBoundsChange has set the scale.
 */
package com.huawei.drawable.delete;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 长按卸载时候的删除删除drawbale对象，继承自Drawable
 */
public class DeleteDrawable extends Drawable {
    // 默认的旋转点位置
    private static final PointF defaultHeadPoint = new PointF(29.5f, 13.5f);
    /**
     * Pivots are in viewport units (the default viewport is 40x40); drawPart multiplies them by
     * scaleX and scaleY to get canvas pixels.
     */
    private static final PointF defaultBodyPoint = new PointF(27.6f, 15.2f);
    // 背景
    private Drawable backgroundDrawable;
    // 头部
    private Drawable headDrawable;
    // 身体
    private Drawable bodyDrawable;
    // 头部旋转点
    private final PointF headRotationPoint = defaultHeadPoint;
    // 身体旋转点
    private final PointF bodyRotationPoint = defaultBodyPoint;
    // 头部第一阶段的旋转角度
    private int headStage1Degrees = 12;
    // 头部第二阶段的旋转角度
    private int headStage2Degrees = 5;
    // 身体第一阶段的旋转角度
    private int bodyStage1Degrees = 0;
    // 身体第二阶段的旋转角度
    private int bodyStage2Degrees = -10;
    // viewport宽度
    private int viewportWidth = 40;
    // viewport高度
    private int viewportHeight = 40;
    // 是否自动镜像drawable（用于RTL语言）
    private boolean autoMirrored = false;
    // 卸载动画进度
    private float progress = 0.0f;
    // 头部动画进度
    private float headProgress = 0.0f;
    // 身体动画进度
    private float bodyProgress = 0.0f;
    // X方向缩放倍数
    private float scaleX = 1.0f;
    // Y方向缩放倍数
    private float scaleY = 1.0f;

    public DeleteDrawable() {
    }

    /**
     * 绘制头部或身体
     * @param canvas canvas对象
     * @param part 填充对象Drawable
     * @param rotationDegree 旋转角度
     * @param rotationPoint 旋转点
     */
    private void drawPart(Canvas canvas, Drawable part, float rotationDegree, PointF rotationPoint) {
        // A missing part is skipped after logging, so the rest of the icon still draws.
        if (part == null) {
            Log.e("DeleteDrawable", "draw head or body failed drawable is null");
            return;
        }
        // save and restore confine the mirror and rotation to this part, so the head's transform
        // never carries over to the body.
        canvas.save();
        boolean isRtl = isAutoMirrored() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            // The horizontal flip is about the point (width/2, height/2). It is applied before the
            // rotation, so the pivot and angle are read in mirrored coordinates.
            canvas.scale(-1.0f, 1.0f, (getBounds().width() * 0.5f), (getBounds().height() * 0.5f));
        }
        // Converts the pivot from viewport units to pixels; e.g. head x 29.5 with 80-pixel bounds
        // over a 40-unit viewport gives scaleX 2, so the pivot x is 59.
        canvas.rotate(rotationDegree, rotationPoint.x * scaleX, rotationPoint.y * scaleY);
        part.draw(canvas);
        canvas.restore();
    }

    public void setProgress(@FloatRange(from = 0.0f, to = 1.0f) float progress) {
        // Changes smaller than 1e-6 return early and skip a redundant invalidate.
        if (Math.abs(this.progress - progress) < 0.000001f) {
            return;
        }
        // The first half (0 to 0.5) drives headProgress from 0 to 1 while the body stays at 0. The
        // second half keeps the head at 1 and drives bodyProgress from 0 to 1; e.g. 0.75 gives
        // head 1 and body 0.5. Values below 0 or above 1 pin both phases to 0 or 1, but the raw
        // value is still stored.
        if (progress < 0) {
            headProgress = 0f;
            bodyProgress = 0f;
        } else if (progress <= 0.5f) {
            headProgress = progress * 2;
            bodyProgress = 0f;
        } else if (progress <= 1.0f) {
            headProgress = 1f;
            bodyProgress = (progress - 0.5f) * 2;
        } else {
            headProgress = 1f;
            bodyProgress = 1f;
        }
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (canvas == null) {
            Log.e("DeleteDrawable", "draw canvas is null!");
            return;
        }
        if (backgroundDrawable == null) {
            Log.e("DeleteDrawable", "drawBackground failed background drawable is null");
        } else {
            // The background is drawn first and unrotated, so the head and body render on top of
            // it.
            backgroundDrawable.draw(canvas);
        }
        // Each angle sums both stages; with the defaults at progress 0.75, the head turns 12*1 +
        // 5*0.5 = 14.5 degrees and the body 0*1 + (-10)*0.5 = -5 degrees.
        drawPart(canvas, headDrawable, headStage1Degrees * headProgress + headStage2Degrees * bodyProgress,
            headRotationPoint);
        drawPart(canvas, bodyDrawable, bodyStage1Degrees * headProgress + bodyStage2Degrees * bodyProgress,
            bodyRotationPoint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size follows the background; without one, the base Drawable value of -1 (no
        // intrinsic size) is returned.
        if (backgroundDrawable != null) {
            return backgroundDrawable.getIntrinsicHeight();
        } else {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (backgroundDrawable != null) {
            return backgroundDrawable.getIntrinsicWidth();
        } else {
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void inflate(@NonNull Resources resources, @NonNull XmlPullParser xmlPullParser,
        @NonNull AttributeSet attributeSet, @Nullable Resources.Theme theme)
        throws IOException, XmlPullParserException {
        // On null arguments it logs and returns, leaving every attribute at its default.
        if (resources == null || xmlPullParser == null || attributeSet == null) {
            Log.e("DeleteDrawable", "resources, xmlPullParser or attributeSet is null when inflating drawable");
            return;
        }
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        final TypedArray typedArray;
        // Without a theme, attributes resolve from resources alone; with one, theme references in
        // the XML can also resolve.
        if (theme == null) {
            typedArray = resources.obtainAttributes(attributeSet, R.styleable.DeleteDrawable);
        } else {
            typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.DeleteDrawable, 0, 0);
        }
        if (typedArray == null) {
            Log.e("DeleteDrawable", "typedArray is null when inflating drawable");
            return;
        }
        // Each lookup falls back to the current field value, so an attribute left out of the XML
        // keeps its default.
        autoMirrored = typedArray.getBoolean(R.styleable.DeleteDrawable_autoMirrored, autoMirrored);

        int resId = typedArray.getResourceId(R.styleable.DeleteDrawable_background, 0);
        // Resource id 0 means the attribute is absent, so that child stays null, and the later
        // null checks log instead of using it.
        if (resId != 0) {
            backgroundDrawable = resources.getDrawable(resId, theme);
        }
        resId = typedArray.getResourceId(R.styleable.DeleteDrawable_head, 0);
        if (resId != 0) {
            headDrawable = resources.getDrawable(resId, theme);
        }
        resId = typedArray.getResourceId(R.styleable.DeleteDrawable_body, 0);
        if (resId != 0) {
            bodyDrawable = resources.getDrawable(resId, theme);
        }
        int tempHead1Degrees =
            typedArray.getInteger(R.styleable.DeleteDrawable_headStage1RotationDegrees, headStage1Degrees);
        int tempHead2Degrees =
            typedArray.getInteger(R.styleable.DeleteDrawable_headStage2RotationDegrees, headStage2Degrees);

        headStage1Degrees = tempHead1Degrees;
        headStage2Degrees = tempHead2Degrees;

        int tempBodyDegrees1 =
            typedArray.getInteger(R.styleable.DeleteDrawable_bodyStage1RotationDegrees, bodyStage1Degrees);
        int tempBodyDegrees2 =
            typedArray.getInteger(R.styleable.DeleteDrawable_bodyStage2RotationDegrees, bodyStage2Degrees);
        bodyStage1Degrees = tempBodyDegrees1;
        bodyStage2Degrees = tempBodyDegrees2;

        int tempViewportWidth = typedArray.getInteger(R.styleable.DeleteDrawable_viewportWidth, viewportWidth);
        int tempViewportHeight = typedArray.getInteger(R.styleable.DeleteDrawable_viewportHeight, viewportHeight);

        viewportWidth = tempViewportWidth;
        viewportHeight = tempViewportHeight;

        float headX = typedArray.getFloat(R.styleable.DeleteDrawable_headRotationPointX, headRotationPoint.x);
        float headY = typedArray.getFloat(R.styleable.DeleteDrawable_headRotationPointY, headRotationPoint.y);
        float bodyX = typedArray.getFloat(R.styleable.DeleteDrawable_bodyRotationPointX, bodyRotationPoint.x);
        float bodyY = typedArray.getFloat(R.styleable.DeleteDrawable_bodyRotationPointY, bodyRotationPoint.y);

        PointF tempHeadPoint = new PointF(headX, headY);
        PointF tempBodyPoint = new PointF(bodyX, bodyY);
        // set copies the coordinates into the existing final PointF objects instead of replacing
        // the references.
        headRotationPoint.set(tempHeadPoint);
        bodyRotationPoint.set(tempBodyPoint);

        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        typedArray.recycle();
    }

    @Override
    public boolean isAutoMirrored() {
        return autoMirrored;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        if (bounds == null) {
            Log.e("DeleteDrawable", "on bounds change: bounds is null!");
            return;
        }

        // All three children are required; if any is missing, none gets bounds and the scale keeps
        // its previous value.
        if (backgroundDrawable == null || headDrawable == null || bodyDrawable == null) {
            Log.e("DeleteDrawable", "on bounds change failed drawable is null, bounds:" + bounds);
            return;
        }

        backgroundDrawable.setBounds(bounds);
        headDrawable.setBounds(bounds);
        bodyDrawable.setBounds(bounds);

        // The scale maps viewport units to pixels, e.g. 120 pixels / 40 gives 3. A non-positive
        // viewport leaves the previous scale in place and avoids dividing by zero.
        if (viewportWidth > 0) {
            float boundsWidth = (float) bounds.width();
            scaleX = boundsWidth / viewportWidth;
        } else {
            Log.e("DeleteDrawable", "mViewportWidth value is invalid, value is " + viewportWidth);
        }
        if (viewportHeight > 0) {
            float boundsHeight = (float) bounds.height();
            scaleY = boundsHeight / viewportHeight;
        } else {
            Log.e("DeleteDrawable", "mViewportHeight value is invalid, value is " + viewportHeight);
        }

        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to all three children, and only when all of them exist.
        if (backgroundDrawable == null || headDrawable == null || bodyDrawable == null) {
            Log.e("DeleteDrawable", "set alpha failed drawable is null");
            return;
        }
        backgroundDrawable.setAlpha(alpha);
        headDrawable.setAlpha(alpha);
        bodyDrawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean autoMirrored) {
        // Redraws only on a real change, since the flag decides whether drawPart mirrors in RTL
        // layouts.
        if (this.autoMirrored != autoMirrored) {
            this.autoMirrored = autoMirrored;
            invalidateSelf();
        }
        super.setAutoMirrored(autoMirrored);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Like setAlpha, the filter reaches the children only when all three exist.
        if (backgroundDrawable == null || headDrawable == null || bodyDrawable == null) {
            Log.e("DeleteDrawable", "set ColorFilter failed drawable is null");
            return;
        }
        backgroundDrawable.setColorFilter(colorFilter);
        headDrawable.setColorFilter(colorFilter);
        bodyDrawable.setColorFilter(colorFilter);
    }
}
