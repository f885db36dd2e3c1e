package com.huawei.hiai.asr.batchrecognize.constant;

import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the speech SDK's list of audio formats batch transcription accepts.
 */
public final class FileFormat {
    private static final Set<String> FORMATS = Set.of("wav", "pcm", "mp3", "m4a", "aac", "amr", "flac", "ogg", "3gp");

    private FileFormat() {
    }

    /**
     * Whether the file extension names an accepted audio format.
     *
     * @param format extension without the dot
     * @return true when accepted
     */
    public static boolean isFormatLegal(String format) {
        return format != null && FORMATS.contains(format.toLowerCase(Locale.ROOT));
    }
}
