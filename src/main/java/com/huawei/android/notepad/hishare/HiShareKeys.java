/*
 * Builds a key string from app assets and resources, reads an IV string from manifest metadata,
 * and encrypts bytes with AES in CBC mode with PKCS5 padding. getRootKey does every asset read
 * through getFromAssets. The asset key6 gives slash-separated part lengths, each numbered asset
 * supplies a prefix of that length, and a suffix from an XML resource fills the rest toward 128
 * characters. encryptAes takes the key and IV as string arguments and calls neither helper, and
 * the class keeps no state.
 */
package com.huawei.android.notepad.hishare;

import app.common.util.AppUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;



import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParserException;

import app.log.HwNotePadLog;
/**
 * HiShare密钥
 *
 */
public class HiShareKeys {
    /**
     * 从assets中读出保存的结果
     *
     * @param imageName 文件名称
     * @return String 保存的结果
     */
    private static String getFromAssets(Context mContext, String imageName) {
        // Lines are joined with no separator, so line breaks in the asset are dropped. On
        // IOException the method returns whatever was read so far, possibly an empty string.
        StringBuffer buff = new StringBuffer();
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(mContext.getResources().getAssets().open(imageName),
                    "UTF-8");
            reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
            return buff.toString();
        } catch (IOException e) {
            HwNotePadLog.error("", "getFromAssets IOException");
        } finally {
            AppUtils.closeQuietly(reader);
            AppUtils.closeQuietly(inputReader);
        }
        return buff.toString();
    }

    /**
     * 获取IV
     *
     * @return 种子
     */
    public static String getMetaDataIv(Context mContext) {
        // Reads the key_str entry from the app's own manifest metadata, where Bundle.getString
        // gives null if the entry is absent. A missing package or metadata bundle gives the empty
        // string.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    return metaData.getString("key_str");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("", "get IV failed");
        }
        return "";
    }

    /**
     * 获取key
     *
     * @param mContext 上下文
     * @return key
     */
    public static String getRootKey(Context mContext) {
        String keyPart = "";
        int[] keyPartIndex;
        // key6 holds the part lengths separated by slashes, e.g. "3/4/5" gives keyPartIndex
        // {3,4,5} and three parts taken from key1, key2 and key3.
        String fileName = getFromAssets(mContext, "key6");
        int keyPartLength = 0;
        // An empty or unreadable key6 still splits into one empty item, which fails parseInt and
        // returns the empty string, as does any non-numeric item.
        String[] indexs = fileName.split("/");
        if (indexs.length > 0) {
            keyPartIndex = new int[indexs.length];
            try {
                for (String item : indexs) {
                    keyPartIndex[keyPartLength] = Integer.parseInt(item);
                    keyPartLength++;
                }
            } catch (NumberFormatException e) {
                return "";
            }
        } else {
            HwNotePadLog.error("", "getRootKey getindex fail");
            return "";
        }
        StringBuffer strBuffer = new StringBuffer();
        int key_index = 0;
        int indexLength = keyPartIndex.length;
        // Part i is read from asset key(i+1) and cut to keyPartIndex[i] characters. The last-part
        // test runs first, so with one or two parts the character shift is never applied.
        while (key_index < indexLength) {
            keyPart = getFromAssets(mContext, new StringBuilder().append("key").append(key_index + 1).toString());
            keyPart = NotesUtils.safeSubstring(keyPart, 0, keyPartIndex[key_index]);
            if (key_index == indexLength - 1) {
                // For the last part the asset text is discarded, and the prefix of the
                // notepad_key_part string resource is used instead.
                keyPart = mContext.getString(R.string.notepad_key_part).substring(0, keyPartIndex[key_index]);
                strBuffer.append(keyPart);
            } else if (key_index == indexLength / 2) {
                char[] temChars = keyPart.toCharArray();
                char[] snChars = new char[temChars.length];
                int nSnLength = 0;
                for (char ch : temChars) {
                    snChars[nSnLength] = (char) (ch - 2);
                    nSnLength++;
                }
                strBuffer.append(String.copyValueOf(snChars));
            } else {
                strBuffer.append(keyPart);
            }
            key_index++;
        }
        // The suffix fills the room left up to 128 characters, so with parts of 3, 4 and 5
        // characters it may add up to 116.
        int substPartLength = 128 - strBuffer.length();
        String keySuffix = null;
        XmlResourceParser parser = null;
        try {
            parser = mContext.getResources().getXml(R.xml.key_substring);
            if (parser != null) {
                // Stops at the first config start tag (event 2, START_TAG) and takes its value
                // attribute. Reaching END_DOCUMENT (event 1) first leaves keySuffix null.
                while (true) {
                    int event = parser.next();
                    if (event == 1) {
                        break;
                    }
                    String tagName = parser.getName();
                    if (event == 2 && "config".equals(tagName)) {
                        keySuffix = parser.getAttributeValue(null, "value");
                        break;
                    }
                }

            }
        } catch (XmlPullParserException e) {
            HwNotePadLog.error("", "Xml XmlPullParserException");
        } catch (IOException e) {
            HwNotePadLog.error("", "Xml IOException");
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        keyPart = NotesUtils.safeSubstring(keySuffix, 0, substPartLength);
        strBuffer.append(keyPart);
        return strBuffer.toString();
    }

    /**
     * 对数据进行AES对称加密
     *
     * @param content 待加密的数据
     * @param key     密钥
     * @return 对文件内容进行加密
     */
    public static byte[] encryptAes(byte[] content, String key, String vector) {
        byte[] encryptByteArray = new byte[0];
        byte[] keyByte = new byte[0];
        byte[] cipherText = new byte[0];
        // A null content or an empty key or vector returns an empty array without encrypting, so
        // callers can detect failure only by the zero length.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(vector) || content == null) {
            HwNotePadLog.error("", "get seed param invalid");
            return encryptByteArray;
        }
        try {
            keyByte = key.getBytes("UTF-8");
            cipherText = vector.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            HwNotePadLog.error("", "getSeed UnsupportedEncodingException");
        }
        try {
            // The cipher key is what kgen generates from the key bytes. The vector's UTF-8 bytes
            // become the CBC IV, which must be 16 bytes, or init throws
            // InvalidAlgorithmParameterException and an empty array is returned.
            KeyGenerator kgen = EncryptUtil.createKgen(keyByte);
            IvParameterSpec ivSpec = new IvParameterSpec(cipherText);
            SecretKey skey = kgen.generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
            // PKCS5 padding always adds 1 to 16 bytes, so 20 input bytes give 32 output bytes and
            // 32 give 48.
            return cipher.doFinal(content);// 加密
        } catch (NumberFormatException e) {
            HwNotePadLog.error("", "decryptAes, NameNotFoundException.");
        } catch (NoSuchAlgorithmException e) {
            HwNotePadLog.error("", "decryptAes, NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            HwNotePadLog.error("", "decryptAes, InvalidKeyException.");
        } catch (InvalidAlgorithmParameterException e) {
            HwNotePadLog.error("", "decryptAes, InvalidAlgorithmParameterException.");
        } catch (NoSuchPaddingException e) {
            HwNotePadLog.error("", "decryptAes, NoSuchPaddingException.");
        } catch (BadPaddingException e) {
            HwNotePadLog.error("", "decryptAes, BadPaddingException.");
        } catch (IllegalBlockSizeException e) {
            HwNotePadLog.error("", "decryptAes, IllegalBlockSizeException.");
        }
        return encryptByteArray;
    }
}
