/*
 * Wraps one AES/CBC/PKCS5Padding cipher, set up once for decryption with the given key and the
 * shared static IV from CipherKeys, so each decrypt call runs one complete doFinal over its whole
 * input.
 */
package app.clean.junk;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public Cipher cipher;

    public AesDecryptor(byte[] keyBytes) {

        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(CipherKeys.ivBytes);
            // Any exception from building the key, getting the cipher or initializing it is caught
            // and ignored.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (Exception e) {
        }
    }

    public byte[] decrypt(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException {
        if (cipher != null) {
            return cipher.doFinal(encrypted);
        }
        // Reached only when getInstance failed, so callers must handle null.
        return null;
    }
}
