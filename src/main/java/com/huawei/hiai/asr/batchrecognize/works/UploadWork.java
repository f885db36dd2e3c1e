/*
 * Uploads the un-uploaded split chunks of a batch recognition job, one after another. prepare
 * checks the listener, the spec and the chunk files, and work then streams the chunks through
 * handleOnNext, which encrypts each chunk, fetches an upload URL, uploads and persists progress.
 * The uploadedSize total is shared across chunks and saved to the spec after each upload, so an
 * interrupted job resumes from its stored total. handleComplete marks the spec's state and reports
 * success once every chunk has gone through.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.annotation.SuppressLint;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.event.BatchUploadEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;
import com.huawei.hiai.asr.batchrecognize.util.CipherUtil;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;
import com.huawei.hiai.asr.batchrecognize.util.transformers.BatchResponseTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * work for uploading
 *
*/
public class UploadWork extends BaseBatchWork {

    private static final String TAG = "UploadWork";

    /**
     * Running byte total reported as upload progress; work seeds it from the persisted spec so it
     * is cumulative across runs.
     */
    private long uploadedSize = 0L;

    @Override
    protected boolean prepare() {
        if (listener == null) {
            HwNotePadLog.error(TAG, "listener is null ");
            return false;
        }

        // A missing spec is reported to the listener, unlike a missing listener, which can only be
        // logged.
        if (batchRecSpec == null) {
            listener.onError(12, uri);
            return false;
        }

        List<SplitFile> files = SplitFileDao.getUnUploadFiles(uri);
        if (files.size() == 0) {
            HwNotePadLog.warn(TAG, "no files to upload ");
            return false;
        }

        // Every pending chunk must still exist on disk before any upload starts, so a partial set
        // fails the whole job up front.
        for (SplitFile f: files) {
            if (!new File(f.getPath()).exists()) {
                listener.onError(1, uri);
                return false;
            }
            // Stale encrypted copies from an earlier run are removed; encryptFile recreates them
            // with a fresh key.
            String encryptPath = f.getPath() + "_encrypt";
            FileUtils.deleteQuietly(new File(encryptPath));
        }
        return true;
    }

    @Override
    @SuppressLint({ "CheckResult" })
    protected void work() {
        uploadedSize = batchRecSpec.getUpLoadedSize();
        // The chunks are processed one at a time on the calling thread; if handleOnNext throws,
        // the subscription goes to handleError, the remaining chunks are skipped and
        // handleComplete is not called.
        Observable
            .fromIterable(SplitFileDao.getUnUploadFiles(uri))
            .subscribe(this::handleOnNext, this::handleError, this::handleComplete);
    }

    @SuppressLint({ "CheckResult" })
    private void handleOnNext(SplitFile splitFile) throws IOException {
        // Each chunk gets its own key, stored on the chunk record along with the task id before
        // the URL request that receives the chunk.
        String key = CipherUtil.generateKey();
        splitFile.setKey(key);
        splitFile.setTaskId(batchRecSpec.getTaskId());
        splitFile.setEncryptPath(encryptFile(key, splitFile.getPath()));
        apiClient
            .getUploadUrl(splitFile, data, batchRecSpec)
            .map(new BatchResponseTransformer<UploadUrlEnvelope>())
            .map(payload -> payload.get())
            .doOnNext(envelope -> {
                splitFile.setUrlEnvelope(envelope);
                return;
            })
            .flatMap(envelope -> apiClient.upload(splitFile, data))
            // Waits for the upload; a failed or empty upload throws here and reaches handleError
            // before the chunk is marked as uploaded.
            .blockingFirst();

        // Progress grows by the configured split size per chunk, for example 2000 persisted plus a
        // split size of 1000 gives 3000 after this chunk.
        uploadedSize += data.getSplitSize();
        splitFile.setIsUpload(1);
        batchRecSpec.setUpLoadedSize(uploadedSize);
        // Marking and saving the chunk before the spec keeps it out of getUnUploadFiles on a later
        // run.
        SplitFileDao.updateSplitFile(splitFile);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);

        if (listener != null) {
            BatchUploadEvent uploadEvent =
                new BatchUploadEvent(
                        4,
                        State.UPLOADING,
                        data.getUri(),
                        batchRecSpec.getFileLength(),
                        uploadedSize
                );
            listener.onEvent(4, environment.getGson().toJson(uploadEvent));
        }

        HwNotePadLog.debug(TAG, "upload split file end!");
    }

    @SuppressLint({ "CheckResult" })
    private String encryptFile(String key, String srcPath) throws IOException {
        // The whole source chunk is read into memory, encrypted in one pass and written to the
        // "_encrypt" sibling path, which the caller stores as the chunk's encrypt path.
        String destPath = srcPath + "_encrypt";
        OutputStream encryptOutputStream = FileUtils.openOutputStream(new File(destPath));
        File srcFile = new File(srcPath);
        long startTime = System.currentTimeMillis();
        Observable
            .just(FileUtils.readFileToByteArray(srcFile))
            .map(bytes -> CipherUtil.encrypt(key, bytes))
            .doOnError(error -> FileUtil.closeStream(encryptOutputStream))
            .blockingForEach(encryptOutputStream::write);
        FileUtil.closeStream(encryptOutputStream);
        long endTime = System.currentTimeMillis();

        HwNotePadLog.info(TAG, "file length is" + srcFile.length() + ", and encryptFile cost time is: " + (endTime - startTime) + "ms");
        return destPath;
    }

    @Override
    protected void handleComplete() {
        batchRecSpec.setState(State.UPLOADWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        BatchStateEvent stateEvent =
            new BatchStateEvent(5,
                    batchRecSpec.getState(),
                    uri);
        // The listener cannot be null here because prepare returns false without it.
        listener.onEvent(5, environment.getGson().toJson(stateEvent));
        status = TaskData.TaskStatus.SUCCESS;
    }
}
