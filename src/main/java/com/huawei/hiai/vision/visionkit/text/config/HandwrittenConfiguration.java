/*
 * Holds the settings for handwritten text recognition, using only the common VisionConfiguration
 * fields. fromBundle rebuilds a configuration through the Builder from common client keys, and
 * toBundle returns the base class parameters.
 */
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class HandwrittenConfiguration extends VisionConfiguration {

    private HandwrittenConfiguration(Builder builder) {
        super(builder);
    }

    public static HandwrittenConfiguration fromBundle(Bundle bundle) {
        // Missing int keys read as 0 and missing strings as null. A null bundle gives a
        // configuration with only the Builder defaults.
        if (bundle != null) {
            return new Builder()
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"))
                    .build();
        } else {
            return new Builder().build();
        }
    }

    public Bundle toBundle() {
        return super.getParam();
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public HandwrittenConfiguration build() {
            return new HandwrittenConfiguration(this);
        }

        /**
         * Returning this lets the inherited setters chain with this Builder type, so build() stays
         * reachable.
         */
        @Override
        protected Builder self() {
            return this;
        }
    }
}
