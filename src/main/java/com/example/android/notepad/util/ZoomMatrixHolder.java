/*
 * Holds a canvas transform rebuilt from stylus scale info and copies its scale and translation
 * onto a View pivoted at the top-left corner. The matrix starts null, so the getters and
 * applyToView return identity defaults or do nothing until updateFromScaleInfo has run. The static
 * scale is a separate value shared by all instances and is never touched by the matrix methods.
 */
package com.example.android.notepad.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;

/**
 * 画布的缩放矩阵
 *
 */
public class ZoomMatrixHolder {
    // 全局保存的缩放比例
    private static float scale = 1.0f;

    private Matrix matrix;

    public static float getScale() {
        return scale;
    }

    public static void setScale(float mScale) {
        scale = mScale;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public PointF getTranslation() {
        PointF point = new PointF();
        // Before any update this returns (0, 0), matching the identity transform.
        if (matrix == null) {
            return point;
        }

        float[] values = new float[9];
        matrix.getValues(values);
        point.set(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        return point;
    }

    public float getScaleX() {
        if (matrix == null) {
            return 1.0f;
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        if (matrix == null) {
            return 1.0f;
        }

        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }

    /**
     * 根据缩放信息更新内部矩阵
     * @param info 缩放信息
     */
    public void updateFromScaleInfo(IHwScaleInfo info) {
        // A null info leaves the identity matrix, so the view returns to scale 1 and no
        // translation. Otherwise the saved state is a scale about the origin followed by the saved
        // offset. During a live gesture, the current offset and then the current scale about the
        // gesture center are added on top. Example: old scale 2, old offset x 10, current offset 0
        // and current scale 1.5 about center x 100 give x' = 1.5 * (2x + 10 - 100) + 100 = 3x -
        // 35, so scale 3 and translation -35.
        Matrix tempMatrix = new Matrix();
        if (info != null) {
            // 先设置初始状态
            tempMatrix.setScale(info.getOldScale(), info.getOldScale(), 0, 0);
            tempMatrix.postTranslate(info.getOldOffsetX(), info.getOldOffsetY());
            // 再添加缩放信息
            if (info.isScaling()) {
                tempMatrix.postTranslate(info.getCurrentOffsetX(), info.getCurrentOffsetY());
                tempMatrix.postScale(info.getCurrentScale(),
                    info.getCurrentScale(), info.getCenterX(), info.getCenterY());
            }
        }
        matrix = tempMatrix;
    }

    /**
     * 应用缩放矩阵到画布
     * @param view 需要应用缩放的View
     */
    public void applyToView(View view) {
        if (matrix == null || view == null) {
            return;
        }

        float[] values = new float[9];
        matrix.getValues(values);

        // The pivot goes to the top-left so that the view's scale-then-translate matches the
        // matrix, whose scale is taken about the origin. The matrix built here has no rotation or
        // skew, so its scale and translation describe it fully.
        view.setPivotX(0);
        view.setPivotY(0);

        view.setScaleX(values[Matrix.MSCALE_X]);
        view.setScaleY(values[Matrix.MSCALE_Y]);

        view.setTranslationX(values[Matrix.MTRANS_X]);
        view.setTranslationY(values[Matrix.MTRANS_Y]);

        view.requestLayout();
    }
}
