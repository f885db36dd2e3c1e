/*
 * Popup dismiss callback that clears the selected state of the stored image view, so it no longer
 * shows as selected once the popup closes.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.widget.ImageView;
import android.widget.PopupWindow;

public final class ResetSelectedOnDismissListener implements PopupWindow.OnDismissListener {

    public final ImageView imageView;

    public ResetSelectedOnDismissListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onDismiss() {
        this.imageView.setSelected(false);
    }
}
