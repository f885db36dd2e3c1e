package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's recognised driver licence (card type 2).
 */
public class DriverLicense extends Card {
    public DriverLicense() {
        setCardType(2);
    }

    /**
     * Reads the card from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the card
     */
    public static DriverLicense fromBundle(Bundle bundle) {
        return fill(new DriverLicense(), bundle);
    }
}
