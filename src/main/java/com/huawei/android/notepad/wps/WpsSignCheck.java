/*
 * Decides whether an installed package is signed by an expected certificate. The expected
 * fingerprint is read from the "wps_sign_cert" key of the config.properties asset. The actual
 * fingerprint is the hex form of a SHA-256 digest over the package's first signing certificate.
 * Any failed step leaves a fingerprint empty, which makes the check return false; otherwise it
 * returns true only when the two strings match after trimming.
 */
package com.huawei.android.notepad.wps;

import app.common.util.AppUtils;


import com.example.android.notepad.util.NotepadUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;
import java.util.Properties;

import app.log.HwNotePadLog;
public class WpsSignCheck {
    public static boolean checkWpsSignature(Context context) {
        // Both start empty so that any failure below leaves an empty value, which the final
        // comparison rejects.
        String localWpsCertificate = "";
        String targetWpsCertificate = "";
        if (context == null) {
            HwNotePadLog.error("WpsDomUtils", "get sign cert info context is null");
        } else {
            InputStream configis = null;
            Properties properties = new Properties();
            try {
                configis = context.getAssets().open("config.properties");
                properties.load(configis);
                // A missing key returns null; TextUtils.isEmpty treats null as empty, so the check
                // then returns false.
                targetWpsCertificate = properties.getProperty("wps_sign_cert");
            } catch (IOException e) {
                HwNotePadLog.error("WpsDomUtils", "get sign cert info exception");
            } finally {
                // Runs whether loading succeeded or threw, so the asset stream is released on both
                // paths.
                AppUtils.closeStreamSilently(configis);
            }
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Requests package info that includes signatures, read below from signatures[0]; an
            // uninstalled package throws, leaving packageInfo null and returning false.
            packageInfo = pm.getPackageInfo("cn.wps.moffice_eng", 64);
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("WpsSignCheck", "getCertificateSHA256Fingerprint NameNotFoundException.");
        }
        if (packageInfo == null) {
            HwNotePadLog.error("WpsSignCheck", "get wps certificate failed.");
            return false;
        }
        // Only the first signature is compared; any further signatures are ignored.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(cert);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            Certificate x509Cert = certFactory.generateCertificate(byteArrayInputStream);
            if (x509Cert instanceof X509Certificate) {
                // The digest covers the full encoded certificate, not only its public key, so a
                // re-issued certificate with the same key gives a different fingerprint.
                localWpsCertificate = NotepadUtils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(((X509Certificate) x509Cert).getEncoded()));
            }
        } catch (CertificateException e) {
            HwNotePadLog.error("WpsSignCheck", "getCertificateSHA256Fingerprint CertificateException");
        } catch (ConcurrentModificationException e) {
            HwNotePadLog.error("WpsSignCheck", "ConcurrentModificationException");
        } catch (NoSuchAlgorithmException e) {
            HwNotePadLog.error("WpsSignCheck", "NoSuchAlgorithmException");
        } finally {
            AppUtils.closeQuietly(byteArrayInputStream);
        }
        if (TextUtils.isEmpty(targetWpsCertificate) || TextUtils.isEmpty(localWpsCertificate)) {
            HwNotePadLog.error("WpsSignCheck", "get wps certificate failed.");
            return false;
        } else if (localWpsCertificate.trim().equals(targetWpsCertificate.trim())) {
            return true;
        } else {
            return false;
        }
    }
}
