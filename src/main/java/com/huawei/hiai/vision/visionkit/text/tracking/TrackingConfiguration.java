/*
 * Configuration for a tracking request: extends the shared vision configuration with a
 * control-info string and a Parcelable tracking object, built through a fluent Builder. fromBundle
 * rebuilds it from the same keys that getParam writes, so both must keep using identical key
 * strings.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class TrackingConfiguration extends VisionConfiguration {
    private static final String TAG = "TrackingConfiguration";
    private String mTrackingControlInfo;
    private Parcelable mTrackingObject;

    /**
     * TrackingConfiguration.
     *
     * @param builder Builder
     */
    public TrackingConfiguration(Builder builder) {
        super(builder);
        // Fields are copied from the builder once, so later builder setter calls do not affect
        // this instance.
        mTrackingControlInfo = builder.trackingControlInfo;
        mTrackingObject = builder.trackingObject;
    }

    /**
     * fromBundle.
     *
     * @param bundle bundle
     * @return TrackingConfiguration
     */
    public static TrackingConfiguration fromBundle(Bundle bundle) {
        TrackingConfiguration trackingConfig;
        // A null bundle yields a builder-default configuration rather than null, with control info
        // and tracking object left null.
        if (bundle != null) {
            // Missing int keys read as 0 and missing string or Parcelable keys as null, following
            // Bundle's getters.
            trackingConfig = new TrackingConfiguration.Builder()
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"))
                    .setTrackingObject(bundle.getParcelable("tracking_object"))
                    .setTrackingContolInfo(bundle.getString("tracking_control_info")).build();
        } else {
            trackingConfig = new TrackingConfiguration.Builder().build();
        }
        return trackingConfig;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        // Adds the two tracking entries on top of the superclass's bundle; null values are stored
        // as null entries.
        param.putString("tracking_control_info", mTrackingControlInfo);
        param.putParcelable("tracking_object", mTrackingObject);
        return param;
    }

    public String getTrackingControlInfo() {
        return mTrackingControlInfo;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private String trackingControlInfo;
        private Parcelable trackingObject;

        public Builder() {
            // synchronous processing by default
            mProcessMode = 0;
        }

        public Builder setTrackingContolInfo(String controlInfo) {
            trackingControlInfo = controlInfo;
            return self();
        }

        public Builder setTrackingObject(Parcelable object) {
            trackingObject = object;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Each call creates a new configuration from the builder's current values.
         */
        public TrackingConfiguration build() {
            return new TrackingConfiguration(this);
        }

    }
}
