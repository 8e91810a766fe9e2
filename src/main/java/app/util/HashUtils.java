/*
 * Computes the MD5 digest of a string as lowercase hexadecimal text.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Returns an empty string for null or empty input or on any failure. Otherwise it returns 32
     * hex characters computed from the text's bytes in the platform default charset.
     */
    public static String computeMd5(String text) {
        String md5 = "";
        try {
            if (TextUtils.isEmpty(text))
                return md5;
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Log.d("CF", "md5: " + e.getLocalizedMessage());
                return md5;
            }
            byte[] digestBytes = digest.digest(text.getBytes());
            for (int aByte : digestBytes) {
                // Masking with 0xFF undoes sign extension, and single digits get a leading zero:
                // byte -1 becomes ff, and byte 10 becomes 0a.
                String part = Integer.toHexString(0xFF & aByte);
                if (part.length() == 1) part = "0" + part;
                md5 += part;
            }
        } catch (Exception ex) {
            Log.d("CF", "md5: " + ex.getMessage());
            md5 = "";
        }
        return md5;
    }
}
