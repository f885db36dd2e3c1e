package com.huawei.hiai.vision.visionkit.text.handwritten;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * Class PointInfo
 *
 */
public class PointInfo {
    /**
     * Horizontal coordinate
     */
    @SerializedName(value = "pointX")
    private float mPointX;

    /**
     * vertical coordinate
     */
    @SerializedName(value = "pointY")
    private float mPointY;

    /**
     * Pressure value of the point
     */
    @SerializedName(value = "pressure")
    private float mPressure;

    /**
     * Point action type
     */
    @SerializedName(value = "motionType")
    private PointerMotionType mMotionType;

    /**
     * default construction of PointInfo
     */
    public PointInfo() {
        // A default point sits at the origin with zero pressure and CANCEL as its motion type.
        this.mPointX = 0.0f;
        this.mPointY = 0.0f;
        this.mPressure = 0.0f;
        this.mMotionType = PointerMotionType.CANCEL;
    }

    /**
     * Construction of PointInfo
     *
     * @param pointX pointX
     * @param pointY pointY
     * @param pressure pressure
     * @param motionType motion type
     */
    public PointInfo(float pointX, float pointY, float pressure, PointerMotionType motionType) {
        this.mPointX = pointX;
        this.mPointY = pointY;
        this.mPressure = pressure;
        this.mMotionType = motionType;
    }

    /**
     * get point action type
     *
     * @return return the point action type
     */
    public PointerMotionType getMotionType() {
        return mMotionType;
    }

    /**
     * get pointX
     *
     * @return return pointX
     */
    public float getPointX() {
        return mPointX;
    }

    /**
     * get pointY
     *
     * @return return pointY
     */
    public float getPointY() {
        return mPointY;
    }

    /**
     * get pressure
     *
     * @return return pressure
     */
    public float getPressure() {
        return mPressure;
    }

    /**
     * set point action type
     *
     * @param motionType point action type
     */
    public void setMotionType(PointerMotionType motionType) {
        this.mMotionType = motionType;
    }

    /**
     * set pointX
     *
     * @param pointX pointX
     */
    public void setPointX(float pointX) {
        this.mPointX = pointX;
    }

    /**
     * set pointY
     *
     * @param pointY pointY
     */
    public void setPointY(float pointY) {
        this.mPointY = pointY;
    }

    /**
     * set pressure
     *
     * @param pressure pressure
     */
    public void setPressure(float pressure) {
        this.mPressure = pressure;
    }

    /**
     * Writes the motion type as its enum ordinal, so with the order DOWN, UP, MOVE, CANCEL a MOVE
     * point stores 2; fromBundle maps the number back by position.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("handwritten_point_info_X", mPointX);
        bundle.putFloat("handwritten_point_info_Y", mPointY);
        bundle.putFloat("handwritten_point_info_pressure", mPressure);
        bundle.putInt("handwritten_point_info_motion_type", mMotionType.ordinal());
        return bundle;
    }

    /**
     * A null bundle gives a default point (origin, zero pressure, CANCEL) rather than null.
     */
    public static PointInfo fromBundle(Bundle bundle) {
        PointInfo pointInfo = new PointInfo();
        if (bundle != null) {
            pointInfo.setPointX(bundle.getFloat("handwritten_point_info_X"));
            pointInfo.setPointY(bundle.getFloat("handwritten_point_info_Y"));
            pointInfo.setPressure(bundle.getFloat("handwritten_point_info_pressure"));
            // Reads the ordinal written by toBundle and indexes values() with it; a missing key
            // reads as 0, which maps to DOWN.
            pointInfo.setMotionType(PointerMotionType.values()[
                    bundle.getInt("handwritten_point_info_motion_type")]);
        }
        return pointInfo;
    }
}
