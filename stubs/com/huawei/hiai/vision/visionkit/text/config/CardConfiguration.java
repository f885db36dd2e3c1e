package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.PlatformUtil;

/**
 * Stand-in for the vision SDK's CardConfiguration: settings its detector sends (as JSON) with each request.
 */
public class CardConfiguration {
    private int cardType;

    private int engineType;

    /**
     * Whether card recognition is off because the device is outside the home region.
     *
     * @return true outside the home region
     */
    public static boolean isOverseasVersion() {
        return PlatformUtil.isOversea();
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }
}
