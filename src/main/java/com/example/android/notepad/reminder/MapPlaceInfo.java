package com.example.android.notepad.reminder;

/**
 * Place info class.
 */

public class MapPlaceInfo {
    /**
     * This constant is not read anywhere in this class.
     */
    private static final int DEFAULT_STRING_LENGTH = 50;

    /**
     * map type.
     */
    private int mMapType;

    /**
     * place name.
     */
    private String mPositionName;

    /**
     * place longitude.
     */
    private double mPositionX;

    /**
     * place latitude.
     */
    private double mPpositionY;

    /**
     * place radius.
     */
    private float mRadius;



    /**
     * Get map type.
     *
     * @return map type.
     */
    public int getMapType() {
        return mMapType;
    }

    /**
     *  Get place name.
     *
     * @return the place name.
     */
    public String getPositionName() {
        return mPositionName;
    }
    /**
     *  Get place longitude.
     *
     * @return the place longitude.
     */
    public double getPositionX() {
        return mPositionX;
    }

    /**
     * Get place latitude.
     *
     * @return place latitude.
     */
    public double getPositionY() {
        return mPpositionY;
    }

    /**
     * Get place radius.
     *
     * @return place radius.
     */
    public float getRadius() {
        return mRadius;
    }

    /**
     * Set map type.
     *
     * @param mapType map type.
     */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    /**
     * Set place name.
     *
     * @param placeName place name.
     */
    public void setPositionName(String placeName) {
        mPositionName = placeName;
    }

    /**
     * Set place longitude.
     *
     * @param longitude place longitude.
     */
    public void setPositionX(double longitude) {
        mPositionX = longitude;
    }

    /**
     * Set place latitude.
     *
     * @param latitude place latitude.
     */
    public void setPositionY(double latitude) {
        mPpositionY = latitude;
    }

    /**
     * Set place radius.
     *
     * @param radius place radius.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
