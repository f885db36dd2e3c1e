/*
 * Receives a shared note package from a file path or a content/file Uri and turns it into a stored
 * note. The two public entry points check the view, model and activity, then start runWithLoading.
 * That runs processReceivedFile as the work step behind a loading dialog and onReceiveFinished as
 * the completion step. processReceivedFile copies the input to a fixed-name file in the receive
 * directory, has the model decrypt, unzip and insert it, and stores the inserted id in the shared
 * noteId field. onReceiveFinished reads that field to tell the view whether to open the note or
 * only hide progress.
 */
package com.huawei.android.notepad.hishare;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;



import com.example.android.notepad.ui.AsyncDialog;
import app.common.util2.CommonUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.common.util.AppUtils;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * NoteReceivePresenter
 *
 */
public class NoteReceivePresenter {
    private static final String TAG = "NoteReceivePresenter";
    private HiShareView view;
    private ReceiveModel model;
    /**
     * The work step writes this and the completion step reads it, hence volatile; -1 is the
     * initial value and the "nothing inserted" sentinel checked by reportResult and
     * onReceiveFinished.
     */
    private volatile long noteId = -1;

    public NoteReceivePresenter(HiShareView viewInstance) {
        view = viewInstance;
        // The model is always the receive implementation; it is not injected, so both entry points
        // share its decrypt/unzip/insert behaviour.
        model = new NoteReceiveModel();
    }

    /**
     * isForm is true only for path input and is passed through so the completion step knows
     * whether to delete the source file.
     */
    private void runWithLoading(final Object filePathObject, final boolean isForm) {
        final Activity activity = view.getViewActivity();

        AsyncDialog loadingDialog = new AsyncDialog(activity);
        // The completion step depends on the noteId set during the work step, so onReceiveFinished
        // must run after processReceivedFile finishes.
        loadingDialog.runAsyncWithProgress(() -> processReceivedFile(activity, filePathObject),
            () -> onReceiveFinished(isForm, filePathObject), R.string.loading, true);
    }

    /**
     * 通知界面接收结果
     */
    private void reportResult(long noteIdResult) {
        if (view == null) {
            return;
        }

        // Any id other than -1 counts as success, so the view gets onShareDone; otherwise it only
        // hides its progress indicator.
        if (noteIdResult != -1) {
            view.onShareDone();
        } else {
            view.hideProgress();
        }
    }

    /**
     * 通过路径接收文件
     */
    public void receiveFromPath(String filePath) {
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("receive start = ")));
        // The start timestamp is logged before validation, so it also appears for receives that
        // are rejected here.
        if ((view == null) || (model == null)) {
            HwNotePadLog.error(TAG, "handleReceiveFileByPath M V not ready");
            return;
        }

        // An empty path returns without notifying the view, so no progress or result callback
        // follows.
        if (TextUtils.isEmpty(filePath)) {
            HwNotePadLog.error(TAG, "handleReceiveFileByPath filePath is empty");
            return;
        }

        Activity activity = view.getViewActivity();
        if ((activity == null) || activity.isFinishing()) {
            HwNotePadLog.error(TAG, "handleReceiveFileByPath fail activity state is error");
            return;
        }

        // Passing true marks this as a path source, so the file at filePath is deleted once a note
        // is inserted.
        runWithLoading(filePath, true);
    }

    /**
     * 通过URI接收文件
     */
    public void receiveFromUri(Uri contentOrFileUri) {
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("receive start = ")));
        if ((view == null) || (model == null)) {
            HwNotePadLog.error(TAG, "hanldeReceiveFileByUri M V not ready");
            return;
        }

        Activity activity = view.getViewActivity();
        if ((activity == null) || activity.isFinishing()) {
            HwNotePadLog.error(TAG, "hanldeReceiveFileByUri fail activity state is error");
            return;
        }

        // Only Uri input is checked for low storage; the user sees a toast and nothing is copied.
        if (FileUtils.isStorageFull(activity)) {
            HwNotePadLog.error(TAG, "running low on storage space");
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344),
                Toast.LENGTH_SHORT).show();
            return;
        }

        // Async
        runWithLoading(contentOrFileUri, false);
    }

    /**
     * 处理数据回调
     */
    public void processReceivedFile(Activity activity, Object filePathObject) {
        // Checked again because the activity may have started finishing between scheduling and
        // running the work step.
        if ((activity == null) || activity.isFinishing()) {
            HwNotePadLog.error(TAG, "activity is null or activity isFinishing");
            return;
        }

        File target = null;
        if (filePathObject instanceof Uri) {
            HwNotePadLog.info(TAG, "filePath instanceof Uri");
            Uri contentOrFileUri = (Uri) filePathObject;
            // Path and Uri input both write to this same fixed name, so each receive overwrites
            // the previous copy.
            target = new File(FileUtils.getReceiveDir(activity), "notepad_share_encrypt.hdoc");

            // 指定目录下是否存在加密压缩包，不存在创建一个空文件
            if (contentOrFileUri != null) {
                boolean isTargetReady = true;
                // If createNewFile throws, isTargetReady stays true, so the copy is still
                // attempted and FileOutputStream creates the file itself.
                if (!target.exists()) {
                    HwNotePadLog.error(TAG, "target is not exists");
                    try {
                        boolean ret = target.createNewFile();
                        if (!ret) {
                            HwNotePadLog.warn(TAG, "create file fail");
                            isTargetReady = false;
                        }
                    } catch (IOException e) {
                        HwNotePadLog.warn(TAG, "create target file failed when copy file");
                    }
                }

                // copy input file data to output file
                if (isTargetReady) {
                    ParcelFileDescriptor descriptor = null;
                    FileInputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    FileChannel inChannel = null;
                    FileChannel outChannel = null;
                    try {
                        // The Uri is opened read-only; content and file Uris both go through the
                        // content resolver.
                        descriptor = activity.getContentResolver().openFileDescriptor(contentOrFileUri, "r");
                        if (descriptor == null) {
                            HwNotePadLog.error(TAG, "openFileDescriptor failed");
                        } else {
                            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                            inputStream = new FileInputStream(fileDescriptor);
                            outputStream = new FileOutputStream(target);
                            inChannel = inputStream.getChannel();
                            outChannel = outputStream.getChannel();
                            // Copies from offset 0 for the source's reported size, so the target
                            // ends up holding the whole shared package.
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        }
                    } catch (FileNotFoundException e) {
                        HwNotePadLog.error(TAG, "nioCopyFile, FileNotFoundException");
                    } catch (IOException e) {
                        HwNotePadLog.error(TAG, "copyImageFile, IOException");
                    } finally {
                        // Each stream, channel and the descriptor is closed in finally whether or
                        // not the copy succeeded; any of them may still be null here.
                        AppUtils.closeQuietly(inChannel);
                        AppUtils.closeQuietly(inputStream);
                        AppUtils.closeQuietly(outputStream);
                        AppUtils.closeQuietly(outChannel);
                        AppUtils.closeQuietly(descriptor);
                    }
                }
            } else {
                // Reached only when the Uri is null; after logging, processing continues to
                // decryption with the empty or stale target.
                HwNotePadLog.error(TAG, "uri is null" + (contentOrFileUri == null) + "target is null"
                    + (target == null) + "activity is null " + (activity == null));
            }
        } else if (filePathObject instanceof String) {
            HwNotePadLog.info(TAG, "filePath instanceof String");
            String filePath = (String) filePathObject;
            target = new File(FileUtils.getReceiveDir(activity), "notepad_share_encrypt.hdoc");
            // The caller's file is copied rather than moved; the original is deleted later in
            // onReceiveFinished.
            FileUtils.copyFile(new File(filePath), target);
            FileUtils.setFilePermission(target, activity);
        } else {
            // Returning here skips decryption and leaves noteId unchanged.
            HwNotePadLog.info(TAG, "filePath not match any type");
            return;
        }

        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("decryptFile start = ")));
        // Errors in decryption and unzipping are only logged; each later step still runs with
        // whatever the previous one returned.
        File zipFile = model.decryptFile(activity, target);
        FileUtils.setFilePermission(zipFile, activity);
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("decryptFile end = ")));

        if (zipFile == null) {
            HwNotePadLog.error(TAG, "decryptFile error");
        }

        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("unzipFile start = ")));
        String rootPath = model.unzipFile(activity, zipFile);
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("unzipFile end = ")));

        if (TextUtils.isEmpty(rootPath)) {
            HwNotePadLog.error(TAG, "unzipFile error");
        }

        // This stored value is what onReceiveFinished passes to the view, so a failed insert shows
        // up as -1 there.
        noteId = model.insertNote(activity, rootPath);
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("insertData id is").append(noteId).toString());

        // endReceive runs after every receive that reaches this point, successful or not.
        model.endReceive(activity);
    }

    /**
     * 接收完毕
     */
    public void onReceiveFinished(boolean isForm, Object filePathObject) {
        HwNotePadLog.warn(TAG, CommonUtils.appendTimestamp(
            CommonUtils.newBuilderFrom("receive end = ")));
        // The view gets onShareDone or hideProgress first, and only then is asked to open the
        // note.
        reportResult(noteId);
        if (view == null || noteId == -1) {
            return;
        }
        view.showNoteById(noteId);

        // Uri sources are never deleted; only path-based receives remove their source file.
        if (!isForm) {
            return;
        }

        if (filePathObject instanceof String) {
            String filePath = (String) filePathObject;
            FileUtils.deleteFile(new File(filePath));
        }
    }
}
