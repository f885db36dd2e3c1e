/*
 * Cuts the recorded audio file into numbered split files named path_1, path_2 and so on, and
 * records each one through SplitFileDao. Each file is built from splitSize / 8192 chunks read 8192
 * bytes at a time, and the last file may hold fewer chunks. On completion it saves the split count
 * with the SPLITWORK state and emits event 2. prepare checks the listener, the stored record and
 * that the source file exists, and clears numbered files left from a previous run.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.util.Pair;

import app.common.util2.CommonUtils;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.util.Bytes;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SplitWork extends BaseBatchWork {
    private static final String TAG = "SplitTask";
    /**
     * Counts the files written in handleOnNext; handleComplete stores it as the record's split
     * count, which EndUploadWork sends to the server.
     */
    private int splitCount;
    private File rawFile;

    @Override
    protected boolean prepare() {
        if (listener == null) {
            HwNotePadLog.error(TAG, "listener is null ");
            return false;
        }

        if (batchRecSpec == null) {
            HwNotePadLog.error(TAG, "batchRecSpec is null ");
            listener.onError(12, uri);
            return false;
        }

        final String path = batchRecSpec.getPath();
        if (!CommonUtils.fileExists(path)) {
            // A missing source file is reported with code 1.
            listener.onError(1, uri);
            return false;
        }
        // remove split files left over from an earlier run
        int i = 1;
        // Stops at the first index with no file to delete, so a gap in the numbering leaves later
        // files in place.
        while (FileUtils.deleteQuietly(new File(path + "_" + i))) {
            i++;
        }

        return true;
    }

    @Override
    protected void work() {
        rawFile = new File(batchRecSpec.getPath());
        int lengthPerChunk = 8 * 1024;
        // Integer division, so a split size of 1048576 gives 128 chunks per file; a size under
        // 8192 gives 0, and buffer(0) throws IllegalArgumentException, which is caught below.
        int chunkPerFile = data.getSplitSize() / lengthPerChunk;
        try {
            // zipWith pairs each buffered group with 1, 2, 3 and so on, and those numbers become
            // the file suffixes; the range is drawn only as far as groups arrive.
            Bytes.from(rawFile, lengthPerChunk).buffer(chunkPerFile).zipWith(Observable.range(1, Integer.MAX_VALUE),
                    (k, v) -> Pair.create(k, v)).subscribe(this::handleOnNext, this::handleError, this::handleComplete);
        } catch (IllegalArgumentException e) {
            handleError(e);
        }
    }

    private void handleOnNext(Pair<List<byte[]>, Integer> chunkAndIndex) {
        FileOutputStream outputStream = null;
        try {
            String splitPathString = batchRecSpec.getPath() + "_" + chunkAndIndex.second;
            File splitFile = new File(splitPathString);
            outputStream = FileUtils.openOutputStream(splitFile);

            for (byte[] block : chunkAndIndex.first) {
                outputStream.write(block);
            }

            SplitFileDao.insertSplitFile(
                    new SplitFile(splitPathString, chunkAndIndex.second, uri));
            splitCount++;
        } catch (IOException e) {
            // Throwing from onNext makes RxJava cancel the stream and deliver the exception to
            // handleError, so later groups are not written.
            throw new BatchRecognizeException(10, e.getMessage());
        } finally {
            // The stream is closed whether or not the write succeeded; a file that was opened but
            // failed before insertSplitFile stays on disk and is not recorded.
            FileUtil.closeStream(outputStream);
        }
    }

    @Override
    protected void handleComplete() {
        batchRecSpec.setState(State.SPLITWORK);
        batchRecSpec.setSplitCount(splitCount);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        BatchStateEvent event = new BatchStateEvent(2, batchRecSpec.getState(), uri);
        listener.onEvent(2, environment.getGson().toJson(event));
        status = TaskData.TaskStatus.SUCCESS;
    }
}
