/*
 * Draws volume samples as rounded vertical bars centered on the middle line, in one of two modes
 * chosen by setViewMode. In mode 0 samples arrive one by one through addVolumeData, and only the
 * newest that fit the width are drawn. In mode 1 a whole list comes through setVolumeDatas and is
 * resampled to one value per bar whenever the width changes; the bars just before playedProgress
 * use the accent paint, and a tap reports a new progress to the listener. A shared scale divides
 * every volume so the tallest bar fits within half the view height.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class AudioWaveDrawer extends View {
    /**
     * Normal bars use the secondary text color; highlighted bars use the accent color and their
     * own width, highlightWidth.
     */
    private Paint barPaint, highlightPaint;
    private int barSpacing;
    private int barWidth;

    /**
     * 0 and 1 select the drawing path in onDraw; any other value draws nothing and only writes a
     * log line.
     */
    private int viewMode;
    // 播放蓝色部分的宽度
    private int highlightWidth;

    // data
    private ArrayList<Short> volumeDatas;
    // 当前的刻度
    private int scale = 1;
    // 播放进度
    private float playedProgress;
    // Max voice volume
    private short maxVolume = 0;
    // 默认高度
    private int defaultHeight = 0;
    // 缓存上一次View的宽度
    private int lastWidth = 0;

    private ProgressChangeListener progressListener;

    /**
     * 播放进度条
     */
    public interface ProgressChangeListener {
        /**
         * 进度条
         *
         * @param progress 进度
         */
        void onProgressChanged(float progress);

    }

    public AudioWaveDrawer(Context context) {
        super(context);
        volumeDatas = new ArrayList<Short>();
        playedProgress = 0;
        initPaints();
    }

    public AudioWaveDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        volumeDatas = new ArrayList<Short>();
        playedProgress = 0;
        initPaints();
    }

    public AudioWaveDrawer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        volumeDatas = new ArrayList<Short>();
        playedProgress = 0;
        initPaints();

    }

    /**
     * Returns 0 for an index outside the list. Volumes below 5 times the scale are raised by that
     * amount so quiet samples still show: with scale 4, a 10 becomes 30 and is drawn with a
     * half-height of 30 / 4 = 7.
     */
    private int getScaledVolume(ArrayList<Short> list, int position) {
        if (position < 0 || position >= list.size()) {
            return 0;
        }
        int result = list.get(position);
        int base = 5 * scale;
        // 若音量太小则进行适当的拉伸
        if (result < base) {
            result += base;
        }
        return result;
    }

    private void initPaints() {
        setLongClickable(true);

        // bar
        barPaint = new Paint();
        // 蓝色块
        highlightPaint = new Paint();
        barPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);

        Resources res = getContext().getResources();
        barPaint.setColor(NotepadUtils.getThemeColor(getContext(), android.R.attr.textColorSecondary));
        highlightPaint.setColor(res.getColor(R.color.color_accent, getContext().getTheme()));

        // default spacing
        barSpacing = res.getDimensionPixelOffset(R.dimen.dimen_4dp);
        // default width
        barWidth = res.getDimensionPixelOffset(R.dimen.dimen_2dp);
        highlightWidth = res.getDimensionPixelOffset(R.dimen.audio_blue_width);
        // 默认高度
        defaultHeight = res.getDimensionPixelOffset(R.dimen.dimen_24dp);
    }

    /**
     * Chooses a scale so the largest volume divided by it stays within half the height, using the
     * default height before layout. Example: a maximum of 300 and a height of 200 give 600 / 200 +
     * 1 = 4, so the tallest half-bar is 75 px of the 100 available. Null items are skipped.
     */
    private void updateScale(ArrayList<Short> data) {
        maxVolume = 0;
        for (Short item : data) {
            if (item != null && item > maxVolume) {
                maxVolume = item;
            }
        }
        // 画布高度为视图高度,当音量大于视图的一半时,需要进行缩放绘制
        scale = (maxVolume * 2) / (getHeight() == 0 ? defaultHeight : getHeight()) + 1;
        scale = (scale != 0 ? scale : 1);
    }

    /**
     * 在原有的音量值基础上添加一个音量值并绘处来
     *
     * @param volume 音量
     */
    public void addVolumeData(short volume) {
        // Zero samples are dropped and trigger no redraw.
        if (volume == 0) {
            return;
        }
        volumeDatas.add(volume);
        invalidate();
        // 只与极大值比较,非极大值不进行放缩
        if (volume <= maxVolume) {
            return;
        }
        maxVolume = volume;
        int gap = (maxVolume * 2) / (getHeight() == 0 ? defaultHeight : getHeight()) + 1;
        // 若是极大值并且刻度超出了区间,那么需要进行放缩
        if (gap > scale) {
            scale = (gap != 0 ? gap : 1);
        }
    }

    /**
     * 清理音量数据
     */
    public void clearVolumes() {
        volumeDatas.clear();
        maxVolume = 0;
        scale = 1;
        invalidate();
    }

    /**
     * 拷贝一份List到另一个List中
     *
     * @param src 源
     * @return List
     * @throws IOException 异常错误
     * @throws ClassNotFoundException 异常错误
     */
    public List copyList(List src) throws IOException, ClassNotFoundException {
        // Makes a deep copy by writing the list through Java serialization and reading it back, so
        // onDraw works on a snapshot. A ConcurrentModificationException while writing is logged
        // and null is returned; other stream errors are thrown to the caller.
        List dest = null;
        ByteArrayInputStream byteIn = null;
        ObjectInputStream in = null;
        ByteArrayOutputStream byteOut = null;
        ObjectOutputStream out = null;
        try {
            byteOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            in = new ObjectInputStream(byteIn);
            dest = (List) in.readObject();
        } catch (ConcurrentModificationException exception) {
            HwNotePadLog.info("AudioWaveView", "ConcurrentModificationException");
        } finally {
            AppUtils.closeQuietly(in);
            AppUtils.closeQuietly(byteIn);
            AppUtils.closeQuietly(out);
            AppUtils.closeQuietly(byteOut);
        }
        return dest;
    }

    public ArrayList<Short> getVolumeDatas() {
        return volumeDatas;
    }

    // 各种模式下的绘制不同
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerLineY = getHeight() / 2;
        // 用X坐标控制绘制情况
        int nowX = 0;

        if (lastWidth != getWidth()) {
            lastWidth = getWidth();
            // 宽度变化后,按当前宽度重新采样音量数据
            if (viewMode == 1) {
                ArrayList<Short> origin = volumeDatas;
                ArrayList<Short> source = new ArrayList<Short>();
                ArrayList<Short> result = new ArrayList<Short>();
                int volumeListSize = origin.size();
                int windowSize = lastWidth / (barWidth + barSpacing) + 1;
                // 初始化数据
                for (int i = 0; i < volumeListSize; i++) {
                    for (int j = 0; j < windowSize; j++) {
                        source.add(origin.get(i));
                    }
                }
                // 源数据统计
                int totalVolume = 0;
                int sourceSize = source.size();
                for (int index = 0; index < sourceSize; index++) {
                    totalVolume += source.get(index);
                    if ((index + 1) % volumeListSize == 0) {
                        result.add((short) (totalVolume / volumeListSize));
                        totalVolume = 0;
                    }
                }
                volumeDatas = result;
                // 计算scale
                updateScale(volumeDatas);
            }
        }

        // If the copy fails or is not an ArrayList, the frame draws nothing.
        ArrayList<Short> tempVolumes;
        try {
            List tmp = copyList(volumeDatas);
            if (!(tmp instanceof ArrayList)) {
                return;
            }
            tempVolumes = (ArrayList<Short>) tmp;
        } catch (IOException e) {
            return;
        } catch (ClassNotFoundException e) {
            return;
        }

        // 逐个绘制
        int itemCount = tempVolumes.size();
        // 可视范围内的个数
        int windowSize = getWidth() / (barWidth + barSpacing) + 1;
        if (viewMode == 0) {
            // from right
            if (NotesUtils.isDeviceUsingRtl(getContext())) {
                nowX = getWidth();
                // 判断是否到达第一个绘制音量
                int minCount = itemCount <= windowSize ? 0 : itemCount - windowSize;
                for (int i = minCount; i < itemCount; i++) {
                    int delta = getScaledVolume(tempVolumes, i);
                    scale = (scale != 0 ? scale : 1);
                    delta /= scale;
                    canvas.drawRoundRect(nowX, centerLineY - delta, nowX - barWidth, centerLineY + delta, barWidth, barWidth,
                            barPaint);
                    nowX -= (barWidth + barSpacing);
                }
            } else {
                // from left
                nowX = 0;
                // 判断是否到达第一个绘制音量
                int minCount = itemCount <= windowSize ? 0 : itemCount - windowSize;
                for (int i = minCount; i < itemCount; i++) {
                    int delta = getScaledVolume(tempVolumes, i);
                    scale = (scale != 0 ? scale : 1);
                    delta /= scale;
                    // 简单的圆角效果,弧度为barWidth
                    canvas.drawRoundRect(nowX, centerLineY - delta, nowX + barWidth, centerLineY + delta, barWidth, barWidth,
                            barPaint);
                    nowX += barWidth + barSpacing;
                }
            }
        } else if (viewMode == 1) {
            // 当前播放进度转换后的位置点
            int highLightCount = (int) (getPlayedProgress() * itemCount);
            // 判断是否到达第一个绘制音量
            int minCount = itemCount <= windowSize || highLightCount <= windowSize
                    ? 0
                    : highLightCount - windowSize;
            if (NotesUtils.isDeviceUsingRtl(getContext())) {
                nowX = getWidth();
                for (int i = minCount; i <= minCount + windowSize && i < itemCount; i++) {
                    int delta = getScaledVolume(tempVolumes, i);
                    scale = (scale != 0 ? scale : 1);
                    // The bars from highLightCount - 9 to highLightCount use the highlight paint
                    // and width; at a progress of 0 no bar is highlighted.
                    if (highLightCount > 0 && i > highLightCount - 10 && i <= highLightCount) {
                        delta /= scale;
                        canvas.drawRoundRect(nowX, centerLineY - delta, nowX - highlightWidth, centerLineY + delta,
                                highlightWidth, highlightWidth, highlightPaint);
                    } else {
                        delta /= scale;
                        canvas.drawRoundRect(nowX, centerLineY - delta, nowX - barWidth, centerLineY + delta, barWidth, barWidth,
                                barPaint);
                    }
                    nowX -= barWidth + barSpacing;
                }
            } else {
                // 要绘制的偏移量
                nowX = 0;
                // 绘制范围是窗口的大小
                for (int i = minCount; i <= minCount + windowSize && i < itemCount; i++) {
                    int delta = getScaledVolume(tempVolumes, i);
                    scale = (scale != 0 ? scale : 1);
                    if (highLightCount > 0 && i > highLightCount - 10 && i <= highLightCount) {
                        delta /= scale;
                        canvas.drawRoundRect(nowX, centerLineY - delta, nowX + highlightWidth, centerLineY + delta,
                                highlightWidth, highlightWidth, highlightPaint);
                    } else {
                        delta /= scale;
                        canvas.drawRoundRect(nowX, centerLineY - delta, nowX + barWidth, centerLineY + delta, barWidth, barWidth,
                                barPaint);
                    }
                    nowX += barWidth + barSpacing;
                }
            }
        } else {
            HwNotePadLog.info("AudioWaveView", "drawRect: else nothing matches");
        }
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public float getPlayedProgress() {
        return playedProgress;
    }

    public void setPlayedProgress(float mProgress) {
        this.playedProgress = mProgress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The view does not change playedProgress itself; it only reports the tapped
                // position to the listener.
                if (viewMode == 1 && progressListener != null) {
                    float x = event.getX();
                    if (NotesUtils.isDeviceUsingRtl(getContext())) {
                        x = getWidth() - x;
                    }
                    // The horizontal tap position becomes progress. It is mirrored for RTL
                    // layout, where bars are drawn from the right.
                    progressListener.onProgressChanged(x / getWidth());
                }
                break;
            default:
                break;
        }
        // The superclass still receives every event, which keeps the long click enabled in
        // initPaints working.
        return super.onTouchEvent(event);
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        progressListener = listener;
    }

    public void setVolumeDatas(ArrayList<Short> data) {
        // The caller's list is kept rather than copied, so the caller's later changes show on the
        // next draw until a mode 1 resample replaces it.
        volumeDatas = data;
        // 计算scale
        updateScale(data);
        // 重置宽度
        lastWidth = 0;
        // Resetting lastWidth makes the next mode 1 draw resample the new data to the current
        // width.
        invalidate();
    }

}
