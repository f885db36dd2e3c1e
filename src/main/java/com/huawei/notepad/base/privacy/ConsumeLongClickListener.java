/*
 * Shared stateless long-click listener that returns true for every long press, marking the event
 * as handled so no further long-click handling on that view takes place.
 */
package com.huawei.notepad.base.privacy;

import android.view.View;

/**
 * Long click listener that consumes the event.
 *
 */
public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    private ConsumeLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View v) {
        int intVal = PrivacyBaseActivity.DEFAULT_VALUE;
        return true;
    }
}
