package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's recognised vehicle driving permit (card type 3).
 */
public class DrivingPermit extends Card {
    public DrivingPermit() {
        setCardType(3);
    }

    /**
     * Reads the card from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the card
     */
    public static DrivingPermit fromBundle(Bundle bundle) {
        return fill(new DrivingPermit(), bundle);
    }
}
