/*
 * Handles a choice in the repeat-type dialog. The dialog is dismissed first, and a choice equal to
 * the current repeat index stops there. Otherwise the new index is stored on the activity, a usage
 * event is reported with it, the repeat text is updated and the index is passed to the presenter.
 */
package com.huawei.android.notepad.views;

import android.content.DialogInterface;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import com.huawei.android.notepad.presenter.TodoPresenter;

import app.log.HwNotePadLog;
class TodoRepeatTypeListener implements DialogInterface.OnClickListener {
    TodoRepeatTypeListener(TodoCreateActivity activity) {
        this.activity = activity;
    }
    final TodoCreateActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HwNotePadLog.info("TodoCreateActivity", CommonUtils.concatStringInt("Select repeate type is :",
                which));
        if (dialog != null) {
            dialog.dismiss();
        }

        // Choosing the current option again changes nothing and reports no event.
        if (activity.repeatIndex == which) {
            return;
        }

        // The chosen item index becomes both the repeat index and the presenter's data flag (the repeat type).
        activity.repeatIndex = which;
        NotePadUtils.reportOnceEventWithIntValue(activity, 416,
                "todo_add_circle_reminder", which);
        activity.updateRepeatText(activity.repeatResultText, activity.repeatIndex);

        if(activity.notePresenter != null) {
            ((TodoPresenter) activity.notePresenter).setDataFlag(which);
        }
    }
}
