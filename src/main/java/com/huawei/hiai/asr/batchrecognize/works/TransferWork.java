/*
 * Copies an audio file named by a URI into the app's files directory and converts it to an m4a
 * file, as one step in a batch recognition chain. prepare builds both local paths from the URI and
 * the task's order id, rejects paths that resolve outside the files directory, clears old outputs
 * and copies the source bytes locally. work runs the converter on those paths and, on a zero
 * result, handleComplete saves a record pointing at the converted file, deletes the local copy and
 * reports a state event to the listener.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.util.AudioConvertLib;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * 音频转码任务
 *
*/
public class TransferWork extends BaseBatchWork {

    private static final String TAG = "TransferTask";

    private String srcPath;

    private String destPath;

    private AudioConvertLib audioConvert;

    @Override
    protected boolean prepare() {

        if (listener == null) {
            HwNotePadLog.warn(TAG, "listener is null ");
            return false;
        }
        if (data == null) {
            HwNotePadLog.warn(TAG, "data is null ");
            return false;
        }

        Uri fileUri = Uri.parse(uri);
        srcPath =
                context.getFilesDir()
                        + File.separator
                        + fileUri.getEncodedAuthority()
                        + FilenameUtils.getFullPath(fileUri.getEncodedPath())
                        + data.getOrderId();
        destPath = srcPath + "_transfer." + "m4a";
        srcPath += '.' + FilenameUtils.getExtension(fileUri.getEncodedPath());

        File filesDir = context.getFilesDir();
        // The authority and path come from the URI, so segments such as ".." could point
        // elsewhere; both paths are checked after canonical resolution before anything is deleted
        // or written.
        if (!isInsideDir(filesDir, srcPath) || !isInsideDir(filesDir, destPath)) {
            HwNotePadLog.warn(TAG, "local path is outside files dir");
            return false;
        }

        // Leftovers from an earlier run with the same order id are removed so the copy and the
        // conversion start from empty files.
        FileUtils.deleteQuietly(new File(srcPath));
        FileUtils.deleteQuietly(new File(destPath));
        if (!copyUriFileToLocal(uri, srcPath)) {
            return false;
        }
        audioConvert = new AudioConvertLib();
        return true;
    }

    @Override
    protected void work() {
        // Any nonzero result from the converter is treated as failure and passed on as the
        // exception's code.
        int ret = audioConvert.convertAudio(srcPath, destPath);
        if (ret != 0) {
            handleError(new BatchRecognizeException(ret, "Transfer work failed"));
            return;
        }
        handleComplete();
    }

    @Override
    protected void handleComplete() {
        // An existing session id is kept; a missing record or empty id gets a fresh random UUID,
        // and the record is then rebuilt from scratch for this URI.
        String sessionId = batchRecSpec != null ? batchRecSpec.getSessionId() : "";
        sessionId = TextUtils.isEmpty(sessionId) ? UUID.randomUUID().toString() : sessionId;
        batchRecSpec = new BatchRecSpec(uri);
        batchRecSpec.setSessionId(sessionId);
        batchRecSpec.setPath(destPath);
        batchRecSpec.setState(State.TRANSFERWORK);
        batchRecSpec.setFileLength(new File(destPath).length());
        batchRecSpec.setCreateTime(System.currentTimeMillis());
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);

        // The local source copy is deleted only after the record with the converted path has been
        // saved.
        FileUtils.deleteQuietly(new File(srcPath));
        BatchStateEvent stateEvent = new BatchStateEvent(
                1,
                batchRecSpec.getState(),
                uri);
        listener.onEvent(1,
                environment.getGson().toJson(stateEvent));
        status = TaskData.TaskStatus.SUCCESS;

        HwNotePadLog.debug(TAG, "work handle Completed");
    }

    private static boolean isInsideDir(File baseDir, String path) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling such as files2 does not pass as inside files,
            // and the base directory itself is not accepted as a target.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean copyUriFileToLocal(String fileUri, String destFilePath) {
        HwNotePadLog.info(TAG, "copy uri file to local file...");

        InputStream srcInputStream = null;
        FileOutputStream destFileOutputStream = null;
        byte readBuffer[] = new byte[1024 * 1024];
        try {
            Uri uri = Uri.parse(fileUri);
            String scheme = uri.getScheme();
            HwNotePadLog.info(TAG, "scheme:" + scheme);

            // Any non-empty scheme other than file is opened through the content resolver; a file
            // scheme or no scheme is read straight from the URI's path.
            if (!TextUtils.isEmpty(scheme) && !"file".equals(scheme)) {
                srcInputStream = context.getContentResolver()
                    .openInputStream(Uri.parse(fileUri));
            } else {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    srcInputStream = new FileInputStream(file);
                } else {
                    HwNotePadLog.info(TAG, "fileUri getPath is null");
                    return false;
                }
            }

            File destFile = new File(destFilePath);
            // The commons-io helper creates missing parent directories, which the auth/dir part of
            // the local path needs.
            destFileOutputStream = FileUtils.openOutputStream(destFile);
            int length;
            // Data is copied in chunks of up to 1 MiB until read reports end of stream.
            while (srcInputStream != null && (length = srcInputStream.read(readBuffer)) >= 0) {
                destFileOutputStream.write(readBuffer, 0, length);
            }
        } catch (IOException e) {
            // Any I/O failure while opening or copying is reported to the listener with code 10
            // and the URI, and prepare then fails.
            listener.onError(10, fileUri);
            return false;
        } finally {
            FileUtil.closeStream(srcInputStream);
            FileUtil.closeStream(destFileOutputStream);
        }
        return true;
    }

}
