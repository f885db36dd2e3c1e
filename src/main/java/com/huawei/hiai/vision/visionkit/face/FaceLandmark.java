package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * Plain data holder for one face key point, filled by Gson through the serialized names below.
 * Both position forms may be null independently.
 */
public class FaceLandmark implements Cloneable {
    /**
     * Left eye.
     */
    public static final int LEFT_EYE = 0;

    /**
     * Right eye.
     */
    public static final int RIGHT_EYE = 1;

    /**
     * Bottom of the nose.
     */
    public static final int NOSE_BASE = 2;

    /**
     * Left mouth corner.
     */
    public static final int LEFT_MOUTH_CORNER = 3;

    /**
     * Right mouth corner.
     */
    public static final int RIGHT_MOUTH_CORNER = 4;

    /**
     * Type value held until setType is called, so an unset landmark can be told apart from
     * LEFT_EYE, which is 0.
     */
    private static final int NOT_DEFINED = -1;

    private static final String TAG = "FaceLandmark";

    // Integer position of the key point.
    @SerializedName("position")
    private Point mPosition;

    // Floating-point position of the key point.
    @SerializedName("positionF")
    private PointF mPositionF;

    @SerializedName("type")
    private int mType;

    /**
     * Constructor.
     */
    public FaceLandmark() {
        // Start as NOT_DEFINED rather than the int default of 0, which would read as LEFT_EYE.
        mType = NOT_DEFINED;
    }

    /**
     * Zoom according to the ratio.
     *
     * @param scale Scale ratio.
     */
    public void doScale(float scale) {
        // Only the integer position is scaled and mPositionF is left unchanged, so the two forms
        // diverge after this call. Each product is truncated back to int, e.g. x = 7 with scale
        // 0.5 becomes 3.
        if (mPosition != null) {
            mPosition.x *= scale;
            mPosition.y *= scale;
        }
    }

    /**
     * Obtains the point position.
     *
     * @return  android.graphics.Point.
     */
    public Point getPosition() {
        return mPosition;
    }

    /**
     * Obtains the point position.
     *
     * @return  android.graphics.PointF.
     */
    public PointF getPositionF() {
        return mPositionF;
    }

    /**
     * Obtains the type of the key point.
     *
     * @return Definition of the key point type.
     * The definition is LEFT_EYE RIGHT_EYE NOSE_BASE LEFT_MOUTH_CORNER RIGHT_MOUTH_CORNER.
     */
    public int getType() {
        return mType;
    }

    /**
     * Sets the point position.
     *
     * @param position Integer position of the key point.
     */
    public void setPosition(Point position) {
        mPosition = position;
    }

    /**
     * Sets the point position.
     *
     * @param position Floating-point position of the key point.
     */
    public void setPositionF(PointF position) {
        mPositionF = position;
    }

    /**
     * Set the type of the key point.
     *
     * @param type Definition of the key point type. LEFT_EYE RIGHT_EYE NOSE_BASE LEFT_MOUTH_CORNER RIGHT_MOUTH_CORNER.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Returns Optional instead of throwing, and is empty only when super.clone fails.
     */
    @NonNull
    @Override
    public Optional<FaceLandmark> clone() {
        FaceLandmark faceLandmark = null;
        try {
            faceLandmark = (FaceLandmark) super.clone();
            // Point objects are mutable, so they are copied field by field to keep doScale on the
            // copy from moving the original.
            if (null != mPosition) {
                faceLandmark.mPosition = new Point();
                faceLandmark.mPosition.x = mPosition.x;
                faceLandmark.mPosition.y = mPosition.y;
            }
            if (null != mPositionF) {
                faceLandmark.mPositionF = new PointF();
                faceLandmark.mPositionF.x = mPositionF.x;
                faceLandmark.mPositionF.y = mPositionF.y;
            }
        } catch (CloneNotSupportedException ex) {
            // The failure is only logged, and the caller receives an empty Optional.
            HiAILog.e(TAG, "FaceLandmark clone error");
        }
        return Optional.ofNullable(faceLandmark);
    }
}
