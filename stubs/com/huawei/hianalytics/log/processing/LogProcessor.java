package com.huawei.hianalytics.log.processing;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's log processor: gathers the collected log files into a work
 * folder, encrypts them with the given AES key and moves them back when needed, all on the
 * device. There is no log server here: an upload always answers "not sent".
 */
public class LogProcessor {
    private static final String TAG = "LogProcessor";

    private static final int IV_BYTES = 12;

    private static final int TAG_BITS = 128;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Moves the files of {@code zipPath} into {@code tempDir + appId}; true when any file moved.
     */
    public boolean packageLogs(String zipPath, String appId, String tempDir) {
        File[] files = new File(zipPath).listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        File target = new File(tempDir + appId);
        if (!target.isDirectory() && !target.mkdirs()) {
            HwNotePadLog.warn(TAG, "cannot create work folder");
            return false;
        }
        boolean isMoved = false;
        for (File file : files) {
            if (file.isFile() && file.renameTo(new File(target, file.getName()))) {
                isMoved = true;
            }
        }
        return isMoved;
    }

    /**
     * Writes each file of {@code sourceDir}, AES-GCM encrypted (IV first), to {@code targetDir}.
     */
    public void encryptFiles(String sourceDir, String targetDir, SecretKeySpec key) {
        File[] files = new File(sourceDir).listFiles();
        File target = new File(targetDir);
        if (files == null || key == null || (!target.isDirectory() && !target.mkdirs())) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                encryptFile(file, new File(target, file.getName()), key);
            }
        }
    }

    private void encryptFile(File source, File target, SecretKeySpec key) {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        try (InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(target)) {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            out.write(iv);
            try (CipherOutputStream cipherOut = new CipherOutputStream(out, cipher)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    cipherOut.write(buffer, 0, read);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            HwNotePadLog.error(TAG, "encrypt failed: ", e.getClass().getSimpleName());
            if (target.exists() && !target.delete()) {
                HwNotePadLog.warn(TAG, "cannot delete partial file");
            }
        }
    }

    /**
     * Moves the files of {@code tempAppDir} back into {@code zipPath}.
     */
    public void restoreFiles(String zipPath, String tempAppDir) {
        File[] files = new File(tempAppDir).listFiles();
        File target = new File(zipPath);
        if (files == null || (!target.isDirectory() && !target.mkdirs())) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.renameTo(new File(target, file.getName()))) {
                HwNotePadLog.warn(TAG, "cannot restore ", file.getName());
            }
        }
    }

    /**
     * No log server is reached here: nothing is sent and the answer is false.
     */
    public boolean uploadBigZip(String bigZipDir, String hexKey, Context context) {
        HwNotePadLog.info(TAG, "log upload not available: nothing sent");
        return false;
    }
}
