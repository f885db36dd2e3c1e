package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's VisionTableConfiguration: settings its detector sends (as JSON) with each request.
 */
public class VisionTableConfiguration extends VisionConfiguration {
    /** Engine type of table recognition. */
    private static final int TABLE_ENGINE_TYPE = 0x030006;

    protected VisionTableConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builds the configuration that matches an older table configuration.
     *
     * @param tableConfiguration older configuration, may be null
     * @return the configuration
     */
    public static VisionTableConfiguration fromTableConfiguration(TableConfiguration tableConfiguration) {
        return new Builder().build();
    }

    /**
     * Builds the older table configuration that matches this one.
     *
     * @param configuration configuration, may be null
     * @return the older configuration
     */
    public static TableConfiguration toTableConfiguration(VisionTableConfiguration configuration) {
        TableConfiguration tableConfiguration = new TableConfiguration();
        tableConfiguration.setEngineType(TABLE_ENGINE_TYPE);
        return tableConfiguration;
    }

    /**
     * Builder of VisionTableConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public VisionTableConfiguration build() {
            return new VisionTableConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
