/*
 * Builds an encrypted archive of the chosen notes and hands it to the instant-share app through a
 * send intent. shareNotes checks its inputs, the host activity and free storage, then runs
 * prepare, generate, zip and encrypt steps from the model behind a loading dialog. Its result is
 * kept in sharedFile, which onShareFinished reads as the dialog's completion callback. That
 * callback reports the outcome to the host view and, when the file exists, sends a read-only
 * content URI for it to the share activity.
 */
package com.huawei.android.notepad.hishare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;



import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.util.NotepadUtils;
import app.common.util2.CommonUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * NoteSharePresenter
 *
 */
public class NoteSharePresenter {
    private static final String TAG = "NoteSharePresenter";

    private HiShareHost view;
    private ShareModel model;
    /**
     * Written inside the task passed to the dialog and read in onShareFinished, so volatile makes
     * that write visible there. Nothing here clears it, so it keeps the last encrypted file
     * between shares.
     */
    private volatile File sharedFile;

    public NoteSharePresenter(HiShareHost viewInstance) {
        view = viewInstance;
        model = new NoteShareModel();
    }

    /**
     * notify share finished
     */
    public void onShareFinished() {
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("share end = ")));
        if (view != null) {
            // A null or absent file reports failure; an existing file calls onShareCancel, and
            // then the send intent below is still started.
            if (sharedFile == null || !sharedFile.exists()) {
                view.onShareFailed();
            } else {
                view.onShareCancel();
            }
        }

        if (sharedFile != null && sharedFile.exists()) {
            // 通过互传分享加密文件
            File fileToShare = sharedFile;
            // Copied into a local so the null check and the calls below use one value.
            HiShareHost viewInstance = view;
            if (viewInstance == null) {
                HwNotePadLog.error(TAG, "shareWithThirdShare viewInstance is null");
            } else {
                Activity activity = viewInstance.getHostActivity();
                if (activity != null && !activity.isFinishing()) {
                    // The authority must match a FileProvider declared for the app whose paths
                    // cover this file, or getUriForFile throws IllegalArgumentException.
                    Uri uriForFile = FileProvider.getUriForFile(activity, "com.huawei.notepad", fileToShare);
                    Intent intent = new Intent();
                    // Grants read access on the URI to the receiving package directly, in addition
                    // to the intent flag set below.
                    activity.grantUriPermission("com.huawei.android.instantshare", uriForFile,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("application/vnd.android.package-archive");
                    intent.putExtra("error_info",
                        activity.getString(R.string.notepad_share_fail_peer_version_earlier));
                    intent.putExtra("min_nearby_version", 5);
                    intent.setPackage("com.huawei.android.instantshare");
                    // Naming the package and activity makes this an explicit intent, so no app
                    // chooser appears.
                    intent.setClassName("com.huawei.android.instantshare",
                        "com.huawei.android.hwshare.ui.ThirdShareActivity");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    NotepadUtils.startActivitySafely(activity, intent);
                } else {
                    HwNotePadLog.error(TAG, "activity state is error");
                }
            }
        }
    }

    /**
     * share to other device
     */
    public void shareNotes(final List<Long> noteIdList) {
        // Each guard returns with only a log entry or a toast, before the dialog starts and before
        // sharedFile is touched.
        if ((view == null) || (model == null)) {
            HwNotePadLog.error(TAG, "shareToOtherDevice M V not ready");
            return;
        }

        if (noteIdList == null || noteIdList.isEmpty()) {
            HwNotePadLog.error(TAG, "shareToOtherDevice param invalid");
            return;
        }

        Activity activity1 = view.getHostActivity();
        if (activity1 == null || activity1.isFinishing()) {
            HwNotePadLog.error(TAG, "shareToOtherDevice fail activity state is error");
            return;
        }

        // Checked before the task runs, because it writes several files: the per-note files, the
        // zip and the encrypted copy.
        if (FileUtils.isStorageFull(activity1)) {
            Toast.makeText(activity1, activity1.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("share start = ")));

        // Async, do not block here
        final Activity activity = view.getHostActivity();
        AsyncDialog loadingDialog = new AsyncDialog(activity);
        // Each model call takes the previous result: the generated files are zipped, the zip is
        // encrypted, and onShareFinished runs afterwards as the callback.
        loadingDialog.runAsyncWithProgress(() -> {
            // The activity can finish between scheduling and running; returning here leaves
            // sharedFile as it was.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            model.prepareShare(activity);
            ArrayList<File> filesToShare = model.generateShareFiles(activity, noteIdList);
            File zipFile = model.zipFiles(activity, filesToShare);
            sharedFile = model.encryptZipFile(activity, zipFile);
            // Permissions are set on both the intermediate zip and the encrypted file that is
            // shared.
            FileUtils.setFilePermission(zipFile, activity);
            FileUtils.setFilePermission(sharedFile, activity);
        }, this::onShareFinished, R.string.loading, true);
    }
}
