package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

/**
 * Stand-in for the vision SDK's recognised bank card (card type 4).
 */
public class BankCard extends Card {
    public BankCard() {
        setCardType(4);
    }

    /**
     * Reads the card from a Bundle.
     *
     * @param bundle bundle, may be null
     * @return the card
     */
    public static BankCard fromBundle(Bundle bundle) {
        return fill(new BankCard(), bundle);
    }
}
