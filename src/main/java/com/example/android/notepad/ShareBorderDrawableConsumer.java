/*
 * Consumer bound to one layout. Each accept call finds the share border child inside it and gives
 * that child the drawable.
 */
package com.example.android.notepad;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.huawei.notepad.R;

import java.util.function.Consumer;

/**
 * Sets the received drawable as the background of the share border.
 *
 */
public final class ShareBorderDrawableConsumer implements Consumer {
    public final LinearLayout layout;

    public ShareBorderDrawableConsumer(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void accept(Object drawable) {
        // A non-Drawable argument throws ClassCastException. A null argument clears the
        // background.
        this.layout.findViewById(R.id.ll_share_border).setBackground((Drawable) drawable);
    }

}
