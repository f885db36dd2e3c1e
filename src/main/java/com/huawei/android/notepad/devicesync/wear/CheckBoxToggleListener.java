/*
 * Click listener that flips the given check box between checked and unchecked on every click of
 * the view it is attached to.
 */
package com.huawei.android.notepad.devicesync.wear;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxToggleListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        CheckBox checkBox = this.checkBox;
        checkBox.setChecked(!checkBox.isChecked());
    }
}
