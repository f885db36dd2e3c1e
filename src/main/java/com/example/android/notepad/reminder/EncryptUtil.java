/*
 * Static AES/CBC/PKCS5Padding helpers for strings and files, plus hex encoding of bytes. No key is
 * stored: each call builds a 128-bit key from a seed through createKgen, which seeds a SHA1-based
 * SecureRandom and draws the key from it, so decryption depends on the same seed giving back the
 * same key. The string methods read the static sIv and sSeed, which getSecretKeyFromFile must fill
 * first; until then createKgen sees a null seed and both return "". Encrypted strings travel as
 * lowercase hex through asHex and asBin. The file methods take their seed and iv as arguments and
 * stream data through 1024-byte buffers.
 */
package com.example.android.notepad.reminder;

import app.common.util.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;


import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.RootKeyHelper;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import com.huawei.android.notepad.utils.FileUtils;

public final class EncryptUtil {
    private static final String AES_CBC_PKCS_5_PADDING = "AES/CBC/PKCS5Padding";
    private static final int CODING_MAX_LENGTH = 16;
    private static final int FILE_CACHE_SZIE = 1024;
    private static final int KEY_SIZE = 128;
    private static final int LITERAL_VALUE = 0xff;
    private static final int MIN_VERSION = 17;
    private static final int NUM_ONE = 1;
    private static final int NUM_SIXTEEN = 16;
    private static final String TAG = "EncryptUtil";
    /**
     * Number of hex characters per byte.
     */
    private static final int TWO_TIMES = 2;

    /**
     * IV shared by encryptAES and decryptAES; null until getSecretKeyFromFile has run.
     */
    private static byte[] sIv;

    /**
     * Seed for the string key, set together with sIv.
     */
    private static byte[] sSeed;

    private EncryptUtil() {
        // DO NOTHING
    }

    /**
     * Decode EnCode String To Byte[].
     *
     * @param str
     *            Encoded String
     * @return Byte[] of the String
     */
    public static byte[] asBin(String str) {
        if (str == null || str.length() < 1) {
            return new byte[0];
        }
        // Each pair of characters becomes one byte, so an odd trailing character is dropped
        // because the length is floored.
        byte[] encrypted = new byte[str.length() / TWO_TIMES];
        for (int i = 0, j = str.length() / TWO_TIMES; i < j; i++) {
            // High digit times 16 plus low digit, e.g. "0a" gives 10 and "ff" gives 255, stored as
            // the byte -1.
            encrypted[i] = (byte) (NotepadUtils.parseIntWithRadix(str.substring(i * TWO_TIMES,
                    i * TWO_TIMES + 1), NUM_SIXTEEN) * NUM_SIXTEEN + NotepadUtils.parseIntWithRadix(str
                    .substring(i * TWO_TIMES + 1, i * TWO_TIMES + TWO_TIMES), NUM_SIXTEEN));
        }
        return encrypted;
    }

    /**
     * Encode Byte[] To HexString Code
     *
     * @param buf
     *            Byte[] to be encoded
     * @return HexString Code
     */
    public static String asHex(byte[] buf) {
        StringBuffer strBuf = new StringBuffer(buf.length * TWO_TIMES);
        for (int i = 0; i < buf.length; i++) {
            int intTmp = buf[i];
            // get the lower 8 digits
            intTmp = intTmp & LITERAL_VALUE;
            // Pads values below 16 so every byte takes exactly two characters: 10 becomes "0a",
            // not "a". That fixed width is what lets asBin split the string back into pairs.
            if (intTmp < NUM_SIXTEEN) {
                // if it less than 16, supplement 0
                strBuf.append(new StringBuffer("0"));
            }
            strBuf.append(new StringBuffer(Long.toString(intTmp, NUM_SIXTEEN)));

        }
        return strBuf.toString();
    }

    /**
     * Create a KeyGenerator in given Seed and Key Generator Algorithms.
     *
     * @param seedBytes
     *            Key Seed Bytes
     * @return KeyGenerator
     */
    public static KeyGenerator createKgen(byte[] seedBytes) {
        // Returns null on a null seed or a missing algorithm. Callers such as encryptAES and
        // decryptAES treat null as failure.
        if (seedBytes == null) {
            HwNotePadLog.info(TAG, "seed is null");
            return null;
        }
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
        SecureRandom random = null;
        try {
            // the SecureRandom is built around the SHA1 implementation; an anonymous subclass
            // reaches SecureRandom's protected (spi, provider) constructor without reflection
            random = new SecureRandom(new SHA1SecureRandomImpl(), null) {
            };
        } catch (NoSuchAlgorithmException exp) {
            HwNotePadLog.error(TAG, "create Kgen error");
            return null;
        }
        // The seed is given before the generator produces any bytes, and kgen.init draws the key
        // from this source. That is what lets decryptAES undo encryptAES with a key it rebuilds
        // itself.
        random.setSeed(new String(seedBytes, Charset.defaultCharset()).getBytes(Charset.defaultCharset()));
        kgen.init(KEY_SIZE, random);
        return kgen;
    }

    /**
     * DeCrypt input string with symmetry AES algorithm , the results are
     * accurate
     *
     * @param eString
     *            to be decrypted
     * @return string
     */
    public static String decryptAES(String eString) {
        // null or "" gives "" without trying to decrypt.
        if (null == eString || NUM_ONE > eString.length()) {
            HwNotePadLog.error(TAG, "encrypted input String is null or zero "
                    + "length String!!");
            return "";
        }
        KeyGenerator keyGen = createKgen(sSeed);
        if (null == keyGen) {
            return "";
        }
        // Must match the IV and seed used by encryptAES, or doFinal fails on the padding and the
        // method returns "".
        IvParameterSpec iv = new IvParameterSpec(sIv);
        SecretKey key = keyGen.generateKey();
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The input is expected as hex from asHex; the plaintext bytes are read back with the
            // default charset, as encryptAES wrote them.
            byte[] byteCode = asBin(eString);
            return new String(cipher.doFinal(byteCode), Charset
                    .defaultCharset());
        } catch (NoSuchAlgorithmException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        } catch (NoSuchPaddingException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        } catch (InvalidKeyException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        } catch (InvalidAlgorithmParameterException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        } catch (IllegalBlockSizeException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        } catch (BadPaddingException ex) {
            HwNotePadLog.error(TAG, "decryptAES error");
            return "";
        }
    }

    /**
     * Decrypt File With AES.
     *
     * @param keyBytes
     *            the key need to be decrypt
     * @param iv
     *            iv is the initialization vection
     * @param sourceFilePath
     *            SourceFile Path to be decrypted
     * @param destFilePath
     *            DestFile Path after source file was decrypted
     * @return File the return File instance of destFilePath
     */
    public static File decryptFile(byte[] keyBytes, byte[] iv, String sourceFilePath,
            String destFilePath) {
        // destFile is returned on every path, even when nothing was written, so callers cannot
        // tell success from the result.
        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        CipherOutputStream cipherOutStream = null;
        try {
            // Nothing is decrypted if the source is missing or is not a regular file.
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                return destFile;
            }
            if (!destFile.getParentFile().exists() && !destFile.getParentFile().mkdirs()) {
                return destFile;
            }
            // If destFile already exists, createNewFile is false and the existing file is returned
            // untouched.
            if (!destFile.createNewFile()) {
                return destFile;
            }
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(destFile);
            Cipher cipher = initAESCipher(keyBytes, iv, Cipher.DECRYPT_MODE);
            if (cipher == null) {
                HwNotePadLog.error(TAG, "decryptFile cipher not ready");
                return destFile;
            }
            cipherOutStream = new CipherOutputStream(outputStream, cipher);
            byte[] cache = new byte[FILE_CACHE_SZIE];
            int nRead;
            // Reads until read returns -1; each chunk goes through the cipher as it is written.
            while ((nRead = inputStream.read(cache)) >= 0) {
                cipherOutStream.write(cache, 0, nRead);
            }
        } catch (IOException ioe) {
            HwNotePadLog.error(TAG, "decryptFile IOException");
        } finally {
            // Closing the cipher stream first writes the last block and strips the padding before
            // the file stream closes. After an IOException, a partly written file remains.
            AppUtils.closeQuietly(cipherOutStream);
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }
        return destFile;
    }

    /**
     * EnCrypt input string with symmetry AES algorithm.
     *
     * @param dString
     *            to be encrypted
     * @return Encrypt string
     */
    public static String encryptAES(String dString) {
        // Unlike decryptAES, a cipher failure here returns the text "encryptAES error" rather than
        // "", so callers must check for both.
        if (null == dString || NUM_ONE > dString.length()) {
            HwNotePadLog.error(TAG, "encrypted input String is null or zero "
                    + "length String!!");
            return "";
        }
        KeyGenerator keygen = createKgen(sSeed);
        if (null == keygen) {
            return "";
        }
        IvParameterSpec iv = new IvParameterSpec(sIv);
        SecretKey key = keygen.generateKey();
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Bytes come from the default charset; decryptAES decodes with the same charset.
            byte[] byteCode = dString.getBytes(Charset.defaultCharset());
            byte[] byteCodeResult = cipher.doFinal(byteCode);
            return asHex(byteCodeResult);
        } catch (NoSuchAlgorithmException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        } catch (NoSuchPaddingException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        } catch (InvalidKeyException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        } catch (InvalidAlgorithmParameterException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        } catch (IllegalBlockSizeException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        } catch (BadPaddingException ex) {
            HwNotePadLog.error(TAG, "");
            return "encryptAES error";
        }
    }

    /**
     * Encrypt File With AES CBC PKCS5Padding Algorithm.
     *
     * @param keyBytes
     *            the key need to be encrypt
     * @param iv
     *            iv is the initialization vection
     * @param sourceFilePath
     *            SourceFile Path to be Encrypted
     * @param destFilePath
     *            DestFile Path after source file was encrypted
     */
    public static void encryptFile(byte[] keyBytes, byte[] iv, String sourceFilePath,
            String destFilePath) {
        // Empty or null paths return at once and only log, without creating any file.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            HwNotePadLog.error(TAG, "sourceFilePath or destFilePath is empty");
            return;
        }
        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);
        if (!FileUtils.isFileLegal(sourceFile)) {
            HwNotePadLog.error(TAG, "sourceFile is illegal");
            return;
        }
        try {
            FileUtils.createFile(destFile, true);
            Cipher cipher = initAESCipher(keyBytes, iv, Cipher.ENCRYPT_MODE);
            if (cipher == null) {
                HwNotePadLog.error(TAG, "encryptFile cipher not ready");
                return;
            }
            // Try-with-resources closes the streams in reverse order: the output file, then the
            // cipher stream, then the source file. The cipher stream encrypts while reading and
            // adds the padded final block when the source ends.
            try (FileInputStream inputStream = new FileInputStream(sourceFile);
                 CipherInputStream cipherIn = new CipherInputStream(inputStream, cipher);
                 FileOutputStream outputStream = new FileOutputStream(destFile)) {
                byte[] cache = new byte[FILE_CACHE_SZIE];
                int nRead = 0;
                while ((nRead = cipherIn.read(cache)) != -1) {
                    outputStream.write(cache, 0, nRead);
                    // Flushes after each chunk, so the bytes already encrypted are in the file if
                    // a later read fails.
                    outputStream.flush();
                }
            }
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "create destFile exception");
        }
    }

    /**
     * Get iv and seed Item from config file.
     *
     * @param context context of the application
     */
    public static void getSecretKeyFromFile(Context context) {
        // A null context leaves sIv and sSeed as they were.
        if (context == null) {
            return;
        }
        RootKeyHelper.getRootKey(context);
        // Each value is a hex string resource: asBin turns it into bytes, RootKeyHelper.decryptAes
        // decrypts them, and Base64 decoding gives the raw IV. getRootKey is called before these
        // two steps. Each call overwrites both statics.
        sIv = Base64.decode(RootKeyHelper.decryptAes(asBin(context
                .getString(R.string.notepad_workiv_conf))), Base64.DEFAULT);
        sSeed = Base64.decode(RootKeyHelper.decryptAes(asBin(context
                .getString(R.string.notepad_workseed_conf))), Base64.DEFAULT);
    }

    /**
     * init AES cipher.
     *
     * @param keyBytes
     *            to process key byte[]
     * @param iv
     *            the initialization vector
     * @param cipherMode
     *            which mode of Cipher ENCRYPT_MODE or DECRYPT_MODE
     * @return Cipher
     */
    private static Cipher initAESCipher(byte[] keyBytes, byte[] iv, int cipherMode) {
        Cipher cipher = null;
        try {
            // keyBytes is used as a seed for createKgen, not as the raw key, so encryptFile and
            // decryptFile need the same keyBytes and iv to match.
            KeyGenerator keygen = createKgen(keyBytes);
            SecretKey key = keygen.generateKey();
            IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
            // Only a cipher whose init succeeded is handed out; on any failure the result is null.
            Cipher candidate = Cipher.getInstance(AES_CBC_PKCS_5_PADDING);
            candidate.init(cipherMode, key, ivParamSpec);
            cipher = candidate;
        } catch (NoSuchAlgorithmException e) {
            HwNotePadLog.error(TAG, "initAESCipher NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwNotePadLog.error(TAG, "initAESCipher NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwNotePadLog.error(TAG, "initAESCipher InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            HwNotePadLog.error(TAG, "initAESCipher InvalidAlgorithmParameterException");
        }
        return cipher;
    }

}
