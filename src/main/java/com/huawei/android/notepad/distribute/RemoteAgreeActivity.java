/*
 * Asks the user whether a request from another device may open the note editor or the document
 * camera, and refuses on its own after 60 seconds with no answer. onCreate reads the device id,
 * token, device name and operation from the starting intent. onResume shows the dialog and starts
 * a one-second timer whose ticks lower countdown. Allowing starts the target activity with the
 * same extras the direct RemoteMethod calls use; refusing, cancelling or timing out sends
 * cancelAddImage to the requesting device. Every path ends in finishActivity, and onDestroy stops
 * the timer.
 */
package com.huawei.android.notepad.distribute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;


import app.language.LanguageUtils;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.notepad.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.log.HwNotePadLog;
public class RemoteAgreeActivity extends Activity {
    /**
     * Package-visible, like countdown, so the countdown tick can relabel its button and call back
     * into this activity.
     */
    AlertDialog dialog;
    private Context context;
    private String deviceId;
    private String deviceName;
    /**
     * Seconds left before the request is refused.
     */
    int countdown;
    private String operation;
    private Timer timer;
    private TimerTask timerTask;
    private String token;

    final void cancelRemoteRequest() {
        // The proxy is built with the local device id, as CameraActivity does, and not with the token
        // received in the intent.
        new IRemoteMethodProxy(this.context, this.deviceId, RemoteDeviceHelper.getLocalDeviceId()).cancelAddImage();
    }

    private void dismissDialog() {
        HwNotePadLog.info("RemoteAgreeActivity", "dismissDialog");
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Clearing the field makes the next resume build a new dialog, and makes countdown
            // ticks skip the label update.
            this.dialog = null;
        }
    }

    final void finishActivity() {
        dismissDialog();
        // The buttons, the cancel listener and the countdown can each reach this; the isFinishing
        // check stops a later call from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    private void onDialogCanceled(DialogInterface dialogInterface) {
        cancelRemoteRequest();
        finishActivity();
    }

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        HwNotePadLog.info("RemoteAgreeActivity", "onCreate");
        this.context = this;
        this.deviceId = NotesUtils.getStringExtraSafe(getIntent(), RemoteMethod.KEY_OF_DEVICE_ID);
        this.token = NotesUtils.getStringExtraSafe(getIntent(), "token");
        this.deviceName = NotesUtils.getStringExtraSafe(getIntent(), RemoteMethod.KEY_OF_DEVICE_NAME);
        this.operation = NotesUtils.getStringExtraSafe(getIntent(), "operation");
    }

    protected void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info("RemoteAgreeActivity", "onDestroy");
        dismissDialog();
        // Cancelling both the timer and its task and clearing them means no further tick is
        // scheduled after destruction.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    protected void onResume() {
        super.onResume();
        // Each resume restarts the count at 60, but the timer below is created only once, so ticks
        // keep their existing schedule.
        this.countdown = 60;
        if (this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            // Only "takePicture" selects the photo message; any other operation, including a
            // missing one, gets the scan message.
            if ("takePicture".equals(this.operation)) {
                builder.setMessage(String.format(Locale.ROOT, getString(R.string.agree_launch_remote), this.deviceName));
            } else {
                builder.setMessage(String.format(Locale.ROOT, getString(R.string.agree_launch_remote_scan), this.deviceName));
            }
            // The label is a plural resource filled with the seconds left, and the countdown
            // rewrites it on each tick.
            builder.setNegativeButton(getResources().getQuantityString(R.plurals.forbid_launch, this.countdown, Integer.valueOf(this.countdown)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    HwNotePadLog.info("RemoteAgreeActivity", "onClick -> disagree launch notepad");
                    RemoteAgreeActivity.this.cancelRemoteRequest();
                    RemoteAgreeActivity.this.finishActivity();
                }
            });
            builder.setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    HwNotePadLog.info("RemoteAgreeActivity", "onClick -> agree launch notepad");
                    Intent intent = new Intent();
                    // Same rule as the message: "takePicture" opens the note editor, anything else
                    // opens the camera activity.
                    if ("takePicture".equals(RemoteAgreeActivity.this.operation)) {
                        intent.setClass(RemoteDeviceHelper.getContext(), NoteEditor.class);
                    } else {
                        intent.setClass(RemoteDeviceHelper.getContext(), CameraActivity.class);
                    }
                    intent.putExtra(RemoteMethod.KEY_OF_IS_FROM_OTHER_DEVICE, true);
                    intent.putExtra("token", RemoteAgreeActivity.this.token);
                    intent.putExtra(RemoteMethod.KEY_OF_DEVICE_ID, RemoteAgreeActivity.this.deviceId);
                    // Started from RemoteDeviceHelper's context with FLAG_ACTIVITY_NEW_TASK, as
                    // RemoteMethod does for the direct calls.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotepadUtils.startActivitySafely(RemoteDeviceHelper.getContext(), intent);
                    RemoteAgreeActivity.this.finishActivity();
                }
            });
            this.dialog = builder.create();
            // Touches outside do nothing; the back key still cancels the dialog and reaches the
            // listener below.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    RemoteAgreeActivity.this.cancelRemoteRequest();
                    RemoteAgreeActivity.this.finishActivity();
                }
            });
            // Skips showing when the activity is already closing.
            if (!isFinishing()) {
                this.dialog.show();
            }
        } else if (!this.dialog.isShowing()) {
            this.dialog.show();
        } else {
            HwNotePadLog.warn("RemoteAgreeActivity", "showDialog -> mDialog is showing and ignore");
        }
        if (this.timer == null) {
            this.timer = new Timer();
            this.timerTask = new RemoteAgreeTimerTask(this);
            // First tick after 1 second, then every second. The timer runs on its own thread, so
            // RemoteAgreeTimerTask moves to the UI thread through CountdownRunnable.
            this.timer.schedule(this.timerTask, 1000L, 1000L);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Resources are refreshed for the current language before the base class handles the
        // change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }
}
