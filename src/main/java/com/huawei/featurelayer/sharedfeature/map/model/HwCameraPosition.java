package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLngBounds;

/**
 * 相机位置
 */
public class HwCameraPosition {

    private float mBearing;

    private HwLatLng mTarget;

    private float mTilt;

    private float mZoom;

    private static final String TAG = "HwCameraPosition";

    private ICameraPosition mCameraPosition;

    /**
     * 获取视角中心（目标）的地理位置。
     *
     * @return 视角中心的地理位置
     */
    public HwLatLng getTarget(){
        if(mCameraPosition == null){
            HwNotePadLog.error(TAG,"error, getTarget mCameraPosition is null");
            return null;
        }
        return mCameraPosition.getTarget();
    }

    /**
     * 获取视图方向.
     *
     * @return 视图方向
     */
    public float getBearing(){
        if(mCameraPosition != null){
            return mCameraPosition.getBearing();
        }

        HwNotePadLog.error(TAG,"error, getBearing mCameraPosition is null");
        // Bearing, tilt and zoom all fall back to 0 when there is no backing position.
        return 0;
    }

    public float getTilt(){
        if(mCameraPosition != null){
            return mCameraPosition.getTilt();
        }

        HwNotePadLog.error(TAG,"error, getTilt mCameraPosition is null");
        return 0;
    }


    public float getZoom(){
        if(mCameraPosition != null){
            return mCameraPosition.getZoom();
        }

        HwNotePadLog.error(TAG,"error, getZoom mCameraPosition is null");
        return 0;
    }

    public HwLatLngBounds getBounds(){
        if(mCameraPosition != null){
            return mCameraPosition.getBounds();
        }

        HwNotePadLog.error(TAG,"error, getBounds mCameraPosition is null");
        return null;
    }

    public HwCameraPosition(HwLatLng target, float zoom, float tilt, float bearing){
        mCameraPosition = FeatureUtil.getFeature(ICameraPosition.class);
        // If the feature cannot be loaded, this is logged and every getter falls back to its default.
        if(mCameraPosition == null){
            HwNotePadLog.error(TAG,"error, HwCameraPosition mCameraPosition is null");
            return;
        }
        mCameraPosition.setCameraPosition(target,zoom,tilt,bearing);
    }

    /**
     * A null argument is logged but still stored, so every getter then falls back to its default.
     */
    public HwCameraPosition(ICameraPosition position){
        if(position == null){
            HwNotePadLog.error(TAG,"error, HwCameraPosition position is null");
        }
        mCameraPosition = position;
    }

    public HwCameraPosition() {
        mCameraPosition = FeatureUtil.getFeature(ICameraPosition.class);
    }

    /**
     * Builder HwCameraPosition. 可以先初始化为空，然后分别设置{@link #bearing}, {@link #target}, {@link #tilt}, {@link
     * #zoom}
     */
    public static final class Builder {

        private HwLatLng mTarget;

        private float mZoom;

        private float mBearing;

        private float mTilt;


        /**
         * 先初始化成空， 然后分别设置{@link #bearing}, {@link #target}, {@link #tilt}, {@link #zoom}
         */
        public Builder() {
            // Copies the values a fresh feature-backed position reports; if loading fails these
            // are null and 0.
            this(new HwCameraPosition());
        }

        /**
         * Initializes a new Builder from an existing {@link HwCameraPosition}.
         * 以现有的{@link HwCameraPosition}初始化Builder
         * @param previous the previous HwCameraPosition
         */
        public Builder(HwCameraPosition previous) {
            // A null previous leaves the target null and the zoom, bearing and tilt at 0.
            if(previous == null){
                return;
            }
            this.target(previous.getTarget())
                    .zoom(previous.getZoom())
                    .bearing(previous.getBearing())
                    .tilt(previous.getTilt());
        }

        /**
         * 设定视图方向.
         *
         * @param bearing 方向
         * @return Builder 用来填充
         */
        public Builder bearing(float bearing){
            this.mBearing = bearing;
            return this;
        }

        /**
         * 设定视角中心（目标）的地理位置。
         *
         * @param target 目标位置
         * @return Builder 用来填充
         */
        public Builder target(HwLatLng target){
            this.mTarget = target;
            return this;
        }

        /**
         * 设定摄像机偏离地面的角度。
         *
         * @param tilt 侧倾角
         * @return Builder 用来填充
         */
        public Builder tilt(float tilt){
            this.mTilt = tilt;
            return this;
        }

        /**
         * 设置Zoom
         *
         * @param zoom 缩放
         * @return Builder 用来填充
         */
        public Builder zoom(float zoom){
            this.mZoom = zoom;
            return this;
        }

        /**
         * 根据给定数据创建相机位置类对象
         *
         * @return the newly constructed {@link HwCameraPosition}
         */
        public HwCameraPosition build(){
            // The result gets a new feature instance set from the builder values, which are also
            // kept in plain fields. For example, zoom(15f).build().getZoom() returns 15.
            HwCameraPosition result = new HwCameraPosition(this.mTarget, this.mZoom, this.mTilt, this.mBearing);
            result.mTarget = this.mTarget;
            result.mZoom = this.mZoom;
            result.mBearing = this.mBearing;
            result.mTilt = this.mTilt;
            return result;
        }
    }

    /**
     * Despite the name, this returns a Builder, not a position.
     */
    public static Builder build(){
        return new Builder();
    }

    public static Builder build(HwCameraPosition position){
        return new Builder(position);
    }
}
