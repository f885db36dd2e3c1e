package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vision SDK's recognised card: its type and the named text fields read from it.
 */
public class Card {
    private int cardType;

    private Map<String, String> fields = new HashMap<>();

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * Returns one named field, or null.
     *
     * @param name field name
     * @return value or null
     */
    public String getField(String name) {
        return fields.get(name);
    }

    public void setField(String name, String value) {
        fields.put(name, value);
    }

    /**
     * Copies another card into this one; null clears it.
     *
     * @param card card to copy
     */
    public void setCard(Card card) {
        fields = new HashMap<>();
        if (card == null) {
            cardType = 0;
            return;
        }
        cardType = card.cardType;
        fields.putAll(card.fields);
    }

    /**
     * Fills a card from a Bundle: "card_type" and every other string entry.
     *
     * @param card card to fill
     * @param bundle bundle, may be null
     * @param <T> card type
     * @return the card
     */
    protected static <T extends Card> T fill(T card, Bundle bundle) {
        if (bundle == null) {
            return card;
        }
        card.setCardType(bundle.getInt("card_type"));
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                card.setField(key, (String) value);
            }
        }
        return card;
    }
}
