/*
 * Checks this app's signing identity. The certificates come from PackageManager: on API 28 and
 * later from signingInfo, earlier from the deprecated signatures field. Each is hashed with SHA-1
 * into colon-separated uppercase hex, the form the expected value uses, and the check is true at
 * the first case-insensitive match. A missing package or an empty result gives false and is
 * logged.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.lornevel.library.util.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Compares the SHA-1 fingerprint of this app's signing certificate with the expected one, given as
 * colon-separated hex ("AB:CD:..."). The check fails when the package has no signature.
 */
public class SignatureVerifier {

    private final Context context;
    private final String expectedSha1;

    public SignatureVerifier(Context context, String expectedSha1) {
        this.context = context;
        this.expectedSha1 = expectedSha1;
    }

    public boolean isSignatureValid() {
        Signature[] signatures = getSignatures();
        if (signatures == null || signatures.length == 0) {
            Logger2.error("SignatureVerifier: no signature");
            return false;
        }
        for (Signature signature : signatures) {
            String fingerprint = sha1Fingerprint(signature.toByteArray());
            // equalsIgnoreCase lets an expected value in lower-case hex match; a null fingerprint
            // (no SHA-1 provider) never matches.
            if (fingerprint != null && fingerprint.equalsIgnoreCase(expectedSha1)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private Signature[] getSignatures() {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo == null) {
                    return null;
                }
                // With several signers the current APK signers are compared; with one signer its
                // certificate history is, so any certificate in that lineage can match.
                return info.signingInfo.hasMultipleSigners()
                        ? info.signingInfo.getApkContentsSigners()
                        : info.signingInfo.getSigningCertificateHistory();
            }
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // isSignatureValid treats this null like an empty array and returns false.
            return null;
        }
    }

    private static String sha1Fingerprint(byte[] certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                // digest[i] & 0xff gives the byte as 0..255 and %02X pads to two uppercase digits,
                // so 10 prints "0A" and 255 prints "FF".
                builder.append(String.format("%02X", digest[i] & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
