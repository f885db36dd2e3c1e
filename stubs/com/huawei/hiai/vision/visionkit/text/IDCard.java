package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's recognised identity card (card type 0).
 */
public class IDCard extends Card {
    public IDCard() {
        setCardType(0);
    }

    /**
     * Reads the card from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the card
     */
    public static IDCard fromBundle(Bundle bundle) {
        return fill(new IDCard(), bundle);
    }
}
