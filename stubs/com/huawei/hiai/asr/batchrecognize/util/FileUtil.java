package com.huawei.hiai.asr.batchrecognize.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's file helpers: closing streams and digests of a file.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Digest kinds.
     */
    public enum TypeEnum {
        MD5("MD5"),
        SHA256("SHA-256");

        private final String algorithm;

        TypeEnum(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }

    private FileUtil() {
    }

    /**
     * Closes a stream, logging a failure.
     *
     * @param closeable stream, may be null
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "closeStream failed");
        }
    }

    /**
     * Digest of the file's content as lower-case hex.
     *
     * @param file file
     * @param type digest kind
     * @return hex digest, empty when the file cannot be read
     */
    public static String getFileSignature(File file, TypeEnum type) {
        if (file == null || type == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(type.getAlgorithm());
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            HwNotePadLog.error(TAG, "getFileSignature failed");
            return "";
        }
    }
}
