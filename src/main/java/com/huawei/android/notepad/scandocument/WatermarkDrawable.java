/*
 * Drawable that paints a watermark in two layers. First, when text is non-empty, it tiles the text
 * in rows over the bounds with the canvas rotated -45 degrees. Then it draws each WatermarkItem
 * through WatermarkItemDrawer at that item's own position, on top of the tiles. The text layout is
 * rebuilt on every draw with a fixed size of 48 px and a width capped at 640 px. Alpha and color
 * filter calls have no effect, and opacity is reported as unknown.
 */
package com.huawei.android.notepad.scandocument;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.notepad.R;

import java.util.List;

/**
 * 返回Watermark矢量图
 */
public class WatermarkDrawable extends Drawable {
    /**
     * Reused across draws, with color, anti-alias and size reset at the start of each one.
     */
    private TextPaint textPaint = new TextPaint();

    private List<WatermarkItem> items;

    private String text;

    private float textSize;

    private Context context;

    /**
     * 构造
     * @param content 显示的文字内容
     */
    public WatermarkDrawable(Context context, String content, List<WatermarkItem> inputs) {
        this.text = content;
        this.context = context;
        this.textSize = 48;
        this.items = inputs;
    }

    /**
     * 获取水印items
     * @return 水印列表
     */
    public List<WatermarkItem> getItems() {
        return items;
    }

    /**
     * 获取水印内容
     * @return 水印内容
     */
    public String getText() {
        return text;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            // 设置内容颜色
            textPaint.setColor(context.getColor(R.color.card_watermark_content_color));
            // 设置抗锯齿
            textPaint.setAntiAlias(true);
            // 字体大小
            textPaint.setTextSize(textSize);
            // The measured width is capped, so longer text wraps into more centred lines; for
            // example, text measuring 900 px gets a 640 px layout.
            int staticLayoutWith = Math.min((int) textPaint.measureText(text), 640);
            StaticLayout staticLayout = new StaticLayout(text, textPaint, staticLayoutWith, Layout.Alignment.ALIGN_CENTER,
                1.0F, 0.0F, false);
            /*
             * 调整部分参数
             */
            // 图片水平间距 单位pixel
            int horizontalInterval = 120;
            int textWidth = staticLayout.getWidth();
            // 图片竖直间距 单位pixel
            int verticalInterval = (int)(Math.abs(Math.cos(-45)) * textWidth + horizontalInterval);
            int width_h = getBounds().right;
            int height_h = getBounds().bottom;
            // sin(-45) in radians is about -0.851, so columns start left of the origin; for
            // example, a height of 1000 gives -850 after truncation.
            int start_x = (int)(Math.sin(-45) * height_h);
            // 画布对角线长度
            int diagonal_line_h = (int)Math.sqrt(height_h * height_h + width_h * width_h);
            // 遍历所有出现的位置
            for (int i = 0; i <= diagonal_line_h; i += verticalInterval) {
                for (int j = start_x; j < diagonal_line_h; j += textWidth + horizontalInterval) {
                    // 保存当前画布状态
                    canvas.save();
                    // 旋转画布角度，对整个图片进行旋转
                    canvas.rotate(-45);
                    // 移动到指定位置
                    canvas.translate(j, i);
                    // 不需要移动坐标，起始点默认为(0,0)
                    staticLayout.draw(canvas);
                    // 恢复画布状态
                    canvas.restore();
                }
            }
        }
        // A null item list skips this layer, and the tiled text is still drawn.
        if(items != null) {
            items.forEach(new WatermarkItemDrawer(this, canvas));
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
