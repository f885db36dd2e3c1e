package com.huawei.hiai.asr.batchrecognize.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's native audio converter. No native converter ships here: a WAV file
 * is passed through unchanged (copied to the destination); any other format answers
 * {@link #ERROR_UNSUPPORTED}.
 */
public class AudioConvertLib {
    /** Result: converted. */
    public static final int SUCCESS = 0;

    /** Result: the format cannot be converted here. */
    public static final int ERROR_UNSUPPORTED = 13;

    /** Result: the files could not be read or written. */
    public static final int ERROR_IO = 14;

    private static final String TAG = "AudioConvertLib";

    private static final int HEADER_BYTES = 12;

    /**
     * Converts the source audio file into the destination file.
     *
     * @param srcPath source path
     * @param destPath destination path
     * @return {@link #SUCCESS} or an error code
     */
    public int convertAudio(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return ERROR_IO;
        }
        File src = new File(srcPath);
        try {
            if (!isWave(src)) {
                HwNotePadLog.warn(TAG, "convertAudio: no audio converter available for this format");
                return ERROR_UNSUPPORTED;
            }
            Files.copy(src.toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return SUCCESS;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "convertAudio: io error");
            return ERROR_IO;
        }
    }

    private static boolean isWave(File file) throws IOException {
        byte[] header = new byte[HEADER_BYTES];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != HEADER_BYTES) {
                return false;
            }
        }
        return header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'A' && header[10] == 'V' && header[11] == 'E';
    }
}
