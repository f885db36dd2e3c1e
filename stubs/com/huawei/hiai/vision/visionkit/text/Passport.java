package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's recognised passport (card type 1).
 */
public class Passport extends Card {
    public Passport() {
        setCardType(1);
    }

    /**
     * Reads the card from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the card
     */
    public static Passport fromBundle(Bundle bundle) {
        return fill(new Passport(), bundle);
    }
}
