/*
 * Holds one pen stroke as a down point, a list of move points and an up point, together with the
 * pen width, color and type it was drawn with. Lists of these are what HwStylusTool.getAllStroke
 * returns and loadPathInfo takes. Every setter stores the given reference as it is, and every
 * getter returns the stored object, so the list from getMovePoints is the held instance, not a
 * copy.
 */
package com.huawei.featurelayer.sharedfeature.stylus.custom;

import android.util.Log;
import android.view.MotionEvent.PointerCoords;

import java.io.Serializable;
import java.util.List;

public class StrokePath implements Serializable {

    private static final String TAG = StrokePath.class.getSimpleName();


    private PointerCoords mDownPoint;
    private List<PointerCoords> mMovePoints;
    private PointerCoords mUpPoint;
    private float mPenWidth;
    private int mPenColor;
    private int mPenType;


    public PointerCoords getDownPoint() {
        return mDownPoint;
    }

    public List<PointerCoords> getMovePoints() {
        return mMovePoints;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public int getPenType() {
        return mPenType;
    }

    public float getPenWidth() {
        return mPenWidth;
    }

    public PointerCoords getUpPoint() {
        return mUpPoint;
    }

    public void setDownPoint(PointerCoords downPoint) {
        mDownPoint = downPoint;
    }

    public void setMovePoints(List<PointerCoords> movePoints) {
        mMovePoints = movePoints;
    }

    /**
     * The pen setters log only the method name, not the value.
     */
    public void setPenColor(int penColor) {
        mPenColor = penColor;
        Log.d(TAG, "setPenColor");
    }

    public void setPenType(int penType) {
        mPenType = penType;
        Log.d(TAG, "setPenType");
    }

    public void setPenWidth(float penWidth) {
        mPenWidth = penWidth;
        Log.d(TAG, "setPenWidth");
    }

    public void setUpPoint(PointerCoords upPoint) {
        mUpPoint = upPoint;
    }
}
