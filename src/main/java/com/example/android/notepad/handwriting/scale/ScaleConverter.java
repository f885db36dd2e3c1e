package com.example.android.notepad.handwriting.scale;

/**
 * 比例尺转换类。
 *
 */
public class ScaleConverter {
    /**
     * 比例尺，默认为 1。
     */
    private double scale = 1.0;
    /**
     * Raw value; the scale is this divided by 1000.
     */
    float value = 0;

    /**
     * 逆向比例尺
     */
    private double inverseScale = 1.0;

    public double getScale() {
        return scale;
    }

    /**
     * 设置比例尺
     *
     * @param newValue 新的数值，比例尺为其除以 1000
     * @return 是否改变过
     */
    public boolean setValue(float newValue) {
        if (Math.abs(value - newValue) > 1e-6f) {
            value = newValue;
            scale = value / 1000.0f;
            // Near-zero scales keep the old inverse so it never becomes infinite.
            if (scale > 1.0e-7f) {
                inverseScale = 1.0 / scale;
            }
            return true;
        }
        return false;
    }

    /**
     * 乘上比例尺
     *
     * @param orig 原先值
     * @return 结果值
     */
    public float applyScale(float orig) {
        return (float) (scale * orig);
    }

    /**
     * 乘上逆向比例尺
     *
     * @param orig 原先值
     * @return 结果值
     */
    public float applyInverseScale(float orig) {
        return (float) (inverseScale * orig);
    }
}
