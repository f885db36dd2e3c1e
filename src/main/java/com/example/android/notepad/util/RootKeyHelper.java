/*
 * Assembles a key from three components and stores it, together with an IV, in static fields that
 * decryptAes then uses for AES/CBC/PKCS5Padding decryption. The components come from a string
 * resource, an XML resource and an asset file. getRootKey must run before decryptAes, because
 * until then both fields are null. If any component is missing or not exactly 32 bytes, the stored
 * key becomes an empty array.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Base64;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.reminder.EncryptUtil;
import com.huawei.notepad.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RootKeyHelper {

    /**
     * Shared by every caller; written only by getRootKey and read by decryptAes.
     */
    private static byte[] rootKey;
    private static byte[] iv;

    /**
     * Any exception, including a missing key or IV or bad padding, is logged and yields an empty
     * array instead of being thrown.
     */
    public static byte[] decryptAes(byte[] data) {
        byte[] encodeRules = new byte[0];
        try {
            KeyGenerator keyGenerator = EncryptUtil.createKgen(rootKey);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKey secretKey = keyGenerator.generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //解密模式
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (NumberFormatException e) {
            HwNotePadLog.error("RootKey", "decryptAes, NameNotFoundException.");
        }catch (Exception e) {
            HwNotePadLog.error("RootKey", "decryptAes, Exception.");
        }
        return encodeRules;
    }

    public static void getRootKey(Context context) {
        byte[] cmpt1 = AppUtils.getComponentFromResource(context, R.string.notepad_rk1);
        String cmpt2Str = null;
        XmlResourceParser parser = null;
        try {
            // 资源id有效
            if (context != null) {
                parser = context.getResources().getXml(R.xml.notepad_rk2);
            }
            if (parser != null) {
                int type;
                // Advances until the first config start tag or the end of the document. The value
                // attribute is read only if a config tag was found; otherwise cmpt2Str stays null.
                do {
                    type = parser.next();
                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                } while (type != XmlPullParser.START_TAG || !"config".equals(parser.getName()));
                if (type != XmlPullParser.END_DOCUMENT) {
                    cmpt2Str = parser.getAttributeValue(null, "value");
                }
            }
        } catch (XmlPullParserException e) {
            HwNotePadLog.error("KeyUtil", "Xml Exception1");
        } catch (IOException e) {
            HwNotePadLog.error("KeyUtil", "Xml Exception2");
        } finally {
            // The parser is closed on every path, including parse errors.
            if(parser != null) {
                parser.close();
            }
        }
        byte[] cmpt2 = AppUtils.decodeBase64(cmpt2Str);

        InputStream input = null;
        byte[] cmpt3 = null;
        try {
            if(context != null) {
                input = context.getAssets().open("note_rk3.dat");
                cmpt3 = Base64.decode(AppUtils.readStreamToBytes(input), Base64.DEFAULT);
            }
        } catch (IOException e) {
            HwNotePadLog.error("KeyUtil", "Assets Exception1");
        } finally {
            AppUtils.closeStreamSilently(input);
        }

        // A missing asset or a null context leaves an empty array here, which then fails the
        // length check below.
        cmpt3 = cmpt3 != null ? cmpt3 : new byte[0];


        boolean invalidCmpt1 = (cmpt1 == null) || (cmpt1.length != 32) ? true : false;
        boolean invalidCmpt2 = (cmpt2 == null) || (cmpt2.length != 32) ? true : false;
        boolean invalidCmpt3 = (cmpt3 == null) || (cmpt3.length != 32) ? true : false;
        boolean invalidResult = invalidCmpt1 || invalidCmpt2 ? true : false;

        if (invalidResult || invalidCmpt3) {
            HwNotePadLog.info("RootKey", "cmpt1 len:" + (cmpt1 == null ? 0 : cmpt1.length));
            HwNotePadLog.info("RootKey", "cmpt2 len:" + (cmpt2 == null ? 0 : cmpt2.length));
            HwNotePadLog.info("RootKey", "cmpt3 len:" + (cmpt3 == null ? 0 : cmpt3.length));
            HwNotePadLog.error("RootKey", "one or more is invalid");
        }

        // A key is derived only when all three components are exactly 32 bytes; otherwise rootKey
        // is set to an empty array.
        byte[] key = !invalidResult && !invalidCmpt3
                ? generateRootKey(cmpt1, cmpt2, cmpt3) : new byte[0];
        rootKey = key;

        // The IV is loaded even when the key is invalid, and it gets no length check of its own.
        iv = AppUtils.getComponentFromResource(context, R.string.notepad_iv_conf);
    }

    /**
     * Reads the first component as an unsigned number, shifts it left 4 bits, XORs it with the
     * second and hashes the result with SHA-256. That digest is read as a signed number, shifted
     * right 6 bits, XORed with the unsigned third component and hashed again. The result is the
     * 32-byte SHA-256 output, or an empty array if SHA-256 is unavailable.
     */
    private static byte[] generateRootKey(byte[] cmpt1, byte[] cmpt2, byte[] cmpt3) {
        byte[] encodeRules;
        BigInteger bigInt1 = new BigInteger(1, cmpt1);
        BigInteger bigInt2 = new BigInteger(1, cmpt2);
        BigInteger xorResult = bigInt1.shiftLeft(4).xor(bigInt2);
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("sha-256");
        } catch (NoSuchAlgorithmException e) {
            HwNotePadLog.error("RootKey", "Exception1");
        }
        if (messageDigest == null) {
            HwNotePadLog.error("RootKey", "MessageDigest is null");
            encodeRules = new byte[0];
        } else {
            BigInteger digest1 = new BigInteger(messageDigest.digest(xorResult.toByteArray()));
            byte[] digest2 = messageDigest.digest(
                    digest1.shiftRight(6).xor(new BigInteger(1, cmpt3)).toByteArray());
            encodeRules = digest2;
        }
        return encodeRules;
    }
}
