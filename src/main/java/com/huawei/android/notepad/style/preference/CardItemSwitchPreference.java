package com.huawei.android.notepad.style.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.android.notepad.style.StyleHelper;

/**
 * Define the preference with card style
 */
public class CardItemSwitchPreference extends SwitchPreference {
    // The value is card style
    private int cardType = 0;

    // The flag of round corner is displayed on card background
    private boolean cardFlag = false;

    /**
     * Constructor
     *
     * @param context The context
     */
    public CardItemSwitchPreference(Context context) {
        super(context);
    }

    /**
     * set card background style
     *
     * @param cardType cardType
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
        // Unlike CardItemPreference, the background is applied to the whole row view.
        StyleHelper.setCardBackground(view, cardType, cardFlag);
    }

    /**
     * Constructor
     *
     * @param context The context
     * @param attrs The attribute set
     * @param defStyleAttr The default style attribute
     * @param defStyleRes The default style resource
     */
    public CardItemSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // All constructors leave card type 0 without a round corner until setCardStyle is called.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor
     *
     * @param context The context
     * @param attrs The attribute set
     * @param defStyleAttr The default style attribute
     */
    public CardItemSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context The context
     * @param attrs The attribute set
     */
    public CardItemSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
