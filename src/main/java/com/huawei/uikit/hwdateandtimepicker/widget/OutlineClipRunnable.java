/*
 * Deferred task that makes the dialog's content view clip its drawing to an outline. The outline
 * comes from an InstallDialog built from this runnable, which carries the attribute index and
 * typed value given at construction.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.util.TypedValue;

class OutlineClipRunnable implements Runnable {
    final int attrIndex;
    final TypedValue typedValue;
    final HwDateAndTimePickerDialog dialog;

    OutlineClipRunnable(HwDateAndTimePickerDialog hwDateAndTimePickerDialog, int attrIndex, TypedValue typedValue) {
        this.dialog = hwDateAndTimePickerDialog;
        this.attrIndex = attrIndex;
        this.typedValue = typedValue;
    }

    @Override
    public void run() {
        this.dialog.contentView.setOutlineProvider(new InstallDialog(this));
        // Clipping is switched on after the provider is set, so the view is clipped to the new
        // outline.
        this.dialog.contentView.setClipToOutline(true);
    }
}
