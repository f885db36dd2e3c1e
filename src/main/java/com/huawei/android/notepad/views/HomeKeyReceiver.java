/*
 * Receiver bound to a sketch activity that acts on three broadcasts: screen off, a custom sketch
 * close action and closing system dialogs. For screen off and closing dialogs it first checks
 * free-form mode. Outside free-form mode, screen off launches the home screen and closing dialogs
 * asks the activity to finish on stop. Inside free-form mode, both finish and remove the task
 * instead. Any other action is only logged as an error.
 */
package com.huawei.android.notepad.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

import app.log.HwNotePadLog;
/**
 * HomeKeyReceiver
 */
class HomeKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyRecevier";

    private SketchActivity activity;

    HomeKeyReceiver(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null activity ignores every broadcast.
        if ((activity == null) || (context == null) || (intent == null)) {
            HwNotePadLog.info(TAG, "activity or context or intent is null");
            return;
        }
        String tempAction = intent.getAction();
        HwNotePadLog.info(TAG, CommonUtils.concatTwo(" receive action  ", tempAction));
        if (TextUtils.equals(tempAction, Intent.ACTION_SCREEN_OFF)) {
            // not free form mode
            if (!DeviceUtil.isInFreeFormMode(activity)) {
                // launch home page
                Intent intentHome = new Intent(Intent.ACTION_MAIN);
                // NEW_TASK together with the HOME category starts the home screen as its own task
                // rather than inside the sketch task.
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentHome.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intentHome);
            } else {
                HwNotePadLog.info(TAG, " sketchactivity is in free form mode ");
                // in free form mode, finish and remove the task instead of launching home page
                NotepadUtils.finishAndRemoveTask(activity);
            }
        } else if (TextUtils.equals(tempAction, "SKETCH_ALARM_CLOSE_ACTION")) {
            HwNotePadLog.info(TAG, "Receive sketchActivity close action");
            activity.finish();
        } else if (TextUtils.equals(tempAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            HwNotePadLog.info(TAG, "Receive sketchActivity close system dialogs");
            // Same free-form check as on screen off.
            if (!DeviceUtil.isInFreeFormMode(activity)) {
                HwNotePadLog.info(TAG, "Receive close system dialogs, finishSelfOnStop");
                // Here finishing is deferred to the stop callback, unlike the immediate finish on
                // the custom close action.
                activity.requestFinishOnStop();
            } else {
                HwNotePadLog.info(TAG, "Receive close system dialogs, finishAcvitityRemoveTask");
                NotepadUtils.finishAndRemoveTask(activity);
            }
        } else {
            HwNotePadLog.error(TAG, "other action");
        }
    }
}
