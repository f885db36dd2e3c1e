package com.example.android.notepad.util;

import android.app.AlertDialog;
import android.content.Context;

import com.huawei.notepad.R;

/**
 * Runnable that shows an alert built from the unsupported-picture title and choose-picture message
 * strings. Its one button has no listener, so pressing it just closes the dialog. The context must
 * be able to host a dialog.
 */
public final class UnsupportedPicDialogTask implements Runnable {
    public final Context context;
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Dialog_EditNote_UnsupportedPic);
        builder.setMessage(R.string.Dialog_EditNote_ChoosePic);
        builder.setNegativeButton(context.getResources()
                .getString(R.string.Dialog_EditNote_UnsupportedOK), null);
        builder.show();
    }
    public UnsupportedPicDialogTask(android.content.Context context) {
        super();
        this.context = context;
    }
}
