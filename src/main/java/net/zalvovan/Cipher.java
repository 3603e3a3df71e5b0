package net.zalvovan;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One cipher the sign-in gave keys for. The key and the initial vector are hex text (RC4_40: a
 * 5-byte key; AES_128_CBC: a 16-byte key and a 16-byte vector). Text is encrypted as its UTF-8
 * bytes and handed out as Base64; decrypt is the inverse. A failure gives null.
 */
public class Cipher {
    private static final String TAG = Cipher.class.getName();

    private final CipherType type;
    private final String secretKey;
    private final String aesInitialVector;

    public Cipher(CipherType type, String secretKey, String aesInitialVector) {
        this.type = type;
        this.secretKey = secretKey;
        // RC4 has no initial vector.
        this.aesInitialVector = type == CipherType.AES_128_CBC ? aesInitialVector : null;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAESInitialVector() {
        return aesInitialVector;
    }

    public String encrypt(String message) {
        try {
            byte[] out = run(javax.crypto.Cipher.ENCRYPT_MODE, message.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed : " + e);
            return null;
        }
    }

    public String decrypt(String message) {
        try {
            byte[] out = run(javax.crypto.Cipher.DECRYPT_MODE, Base64.decode(message, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed : " + e);
            return null;
        }
    }

    private byte[] run(int mode, byte[] input) throws Exception {
        javax.crypto.Cipher cipher;
        if (type == CipherType.AES_128_CBC) {
            cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(hex(secretKey), "AES"), new IvParameterSpec(hex(aesInitialVector)));
        } else {
            // A fresh key stream for every message.
            cipher = javax.crypto.Cipher.getInstance("ARCFOUR");
            cipher.init(mode, new SecretKeySpec(hex(secretKey), "ARCFOUR"));
        }
        return cipher.doFinal(input);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Override
    public String toString() {
        return "Cipher [type=" + type + "]";
    }
}
