/*
 * Consumer that WatermarkDrawable.draw passes to forEach to paint each WatermarkItem's text layout
 * on the canvas being drawn. For each item it moves the origin to the item's fractional position,
 * rotates, scales and shifts back by half the item size. It then centres the text in the item's
 * bounds and restores the canvas, so each item starts from the same untransformed canvas.
 */
package com.huawei.android.notepad.scandocument;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.StaticLayout;

import java.util.function.Consumer;

public final class WatermarkItemDrawer implements Consumer {
    public final WatermarkDrawable drawable;

    public final Canvas canvas;

    @Override
    public final void accept(Object object) {
        Canvas canvas = this.canvas;
        // Any element that is not a WatermarkItem fails this cast, while null elements are
        // skipped.
        WatermarkItem watermarkItem = (WatermarkItem) object;
        // CHECK:OFF IF_STATEMENT_DEPTH_CHECK
        if (watermarkItem != null) {
            // CHECK:ON IF_STATEMENT_DEPTH_CHECK
            StaticLayout staticLayout = watermarkItem.getLayout();
            // Copies are returned, and the getter throws if the item never had its position or
            // bounds set.
            PointF pointF = watermarkItem.getPosition();
            RectF rectF = watermarkItem.getBounds();
            if (staticLayout != null) {
                // 获取canvas宽高
                int x = canvas.getWidth();
                int y = canvas.getHeight();
                // 保存初始化画布快照
                canvas.save();
                // 移动画布坐标系到item中心点
                canvas.translate(pointF.x * x, pointF.y * y);
                // 旋转画布
                canvas.rotate(watermarkItem.getRotation());
                // 缩放画布
                float scale = watermarkItem.getScale();
                canvas.scale(scale, scale);
                // 移动坐标系到item左上角
                canvas.translate(-(float) watermarkItem.getWidth() / 2.0F, -(float) watermarkItem.getHeight() / 2.0F);
                // 获取文字宽高
                int textW = staticLayout.getWidth();
                int textH = staticLayout.getHeight();
                // 移动画布坐标系到文字左上角
                canvas.translate(rectF.left + (rectF.width() - textW) / 2.0F, rectF.top + (rectF.height() - textH) / 2.0F);
                // 绘制文字
                staticLayout.draw(canvas);
                // 恢复画布快照，准备绘制下一个
                canvas.restore();
            }
        }
    }

public WatermarkItemDrawer(WatermarkDrawable watermarkDrawable, Canvas canvas) {
        this.drawable = watermarkDrawable;
        this.canvas = canvas;
    }
}
