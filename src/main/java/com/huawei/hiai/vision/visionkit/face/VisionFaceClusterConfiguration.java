package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * VisionFaceClusterConfiguration.
 *
 */
public class VisionFaceClusterConfiguration extends VisionConfiguration {
    /**
     * Adds no fields of its own, and all state lives in VisionConfiguration.
     */
    private VisionFaceClusterConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder for VisionFaceClusterConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * Constructor.
         */
        public Builder() {
            // Cluster requests default to process mode 0, unlike the feature configuration, which
            // uses 1.
            mProcessMode = 0;
        }

        public VisionFaceClusterConfiguration build() {
            return new VisionFaceClusterConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Deserialize from a Bundle object to VisionConfiguration object.
     *
     * @param bundle bundle data.
     * @return VisionFaceClusterConfiguration.
     */
    public static VisionFaceClusterConfiguration fromBundle(Bundle bundle) {
        // A null bundle yields a configuration with only the builder defaults.
        VisionFaceClusterConfiguration.Builder builder = new VisionFaceClusterConfiguration.Builder();
        if (bundle != null) {
            // Missing int keys read as 0 and missing string keys as null, so an empty bundle also
            // resets the process mode to 0.
            builder = builder.setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"));
        }
        return builder.build();
    }

    /**
     * Get all the data from the VisionConfiguration object and save it in a Bundle object.
     *
     * @return Bundle data.
     */
    @Override
    public Bundle getParam() {
        return super.getParam();
    }

    /**
     * Obtains the process mode.
     *
     * @return processMode.
     */
    @Override
    public int getProcessMode() {
        return mProcessMode;
    }
}
