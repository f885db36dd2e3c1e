/*
 * Forwards any click to the stored view by running its click handling, whichever view was actually
 * clicked; a null target does nothing.
 */
package com.example.android.notepad.util;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final View view;

    public ClickForwarder(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View some) {
        View arg = this.view;
        if (arg != null) {
            arg.callOnClick();
        }
    }

}
