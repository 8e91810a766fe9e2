package app.clean.junk;

public class CipherKeys {


    public static byte[] keyBytes = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * Used by AesDecryptor as the CBC IV, so it must stay 16 bytes, the AES block size.
     */
    public static byte ivBytes[] = {
            0x08, 0x08, 0x23, 0x34,
            0x24, 0x39, 0x58, 0x65,
            0x76, 0x28, 0x72, 0x49,
            0x15, 0x38, 0x74, 0x2B
    };

    // Each stored byte is 0x7F minus the real key byte; byte 4 is then overwritten.
    public static byte[] deriveKey() {
        // Output length equals keyBytes length, which must be a valid AES key size.
        byte[] bytes = new byte[keyBytes.length];
        for (int i = 0; i < keyBytes.length; i++) {
            bytes[i] = (byte) (0x7F - keyBytes[i]);
        }
        bytes[4] = 'h';
        return bytes;
    }
}
