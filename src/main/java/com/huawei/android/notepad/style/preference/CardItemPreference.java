package com.huawei.android.notepad.style.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.huawei.android.notepad.style.StyleHelper;
import com.huawei.notepad.R;

/**
 * Define the preference with card style
 *
 */
public class CardItemPreference extends Preference {
    // The value is card style
    private int cardType = 0;

    // The flag of round corner is displayed on card background
    private boolean cardFlag = false;

    /**
     * Constructor
     *
     * @param context The context
     */
    public CardItemPreference(Context context) {
        super(context);
    }

    /**
     * set card background style
     *
     * @param cardType card type
     * @param flag displayed on the background of a round corner card
     */
    public void setCardStyle(int cardType, boolean flag) {
        // The style takes effect at the next bind. A row that is already bound keeps its old
        // background.
        this.cardType = cardType;
        this.cardFlag = flag;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The background goes on the inner card_item_view, not on the whole row, and it is
        // reapplied on every bind.
        StyleHelper.setCardBackground(view.findViewById(R.id.card_item_view),
                cardType, cardFlag);
    }
}
