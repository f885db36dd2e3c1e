/*
 * Configuration for face comparison. It reports process mode 1 and adds "process_mode" = 1 to the
 * parameter Bundle built by the base class. Instances are made only through its Builder.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class FaceCompareConfiguration extends VisionConfiguration {

    private FaceCompareConfiguration(Builder builder) {
        super(builder);
    }

    @Override
    public int getProcessMode() {
        return 1;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        param.putInt("process_mode", 1);
        return param;
    }

    /**
     * <p>人脸功能配置类Builder，进一步配置人脸算法参数</p>
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // getProcessMode and getParam above report 1 whatever value this field holds.
            mProcessMode = 0;
        }

        @Override
        public FaceCompareConfiguration build() {
            return new FaceCompareConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
