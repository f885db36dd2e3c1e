package com.huawei.hiai.asr.batchrecognize.util;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Turns streams and files into Observable streams of byte chunks.
 */
public final class Bytes {
    private Bytes() {
    }

    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    private static final class InputStreamCloseHolder {
        static final Consumer<InputStream> INSTANCE = InputStream::close;
    }

    // Emits the stream content in chunks of at most bufferSize bytes, completing at end of stream.
    public static Observable<byte[]> from(final InputStream inputStream, final int bufferSize) {
        // Each generator call reads once, so one read may return fewer bytes than a full buffer
        // before the end.
        return Observable.generate((emitter) -> {
            byte[] buffer = new byte[bufferSize];
            int read = inputStream.read(buffer);

            if (read == -1) {
                emitter.onComplete();
                return;
            }

            // Short reads are trimmed so that subscribers never see stale trailing bytes.
            if (read < bufferSize) {
                emitter.onNext(Arrays.copyOf(buffer, read));
                return;
            }

            // Full buffers are sent without copying; a new buffer is made per call, so earlier
            // chunks are not overwritten.
            emitter.onNext(buffer);
        });
    }

    // Opens the file for the lifetime of the subscription and closes it eagerly when done.
    public static Observable<byte[]> from(final File file, final int bufferSize) {
        // Using-style resource: the stream is opened per subscription and closed by the consumer,
        // eagerly (true), before completion is signalled.
        return Observable.using(
                () -> new BufferedInputStream(new FileInputStream(file), bufferSize),
                stream -> from(stream, bufferSize), InputStreamCloseHolder.INSTANCE, true);
    }
}
