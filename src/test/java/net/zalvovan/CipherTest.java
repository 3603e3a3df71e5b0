package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The cipher: the keys the sign-in gave encrypt and decrypt Unity's text with real RC4 (40-bit
 * key) and AES-128-CBC, handed over as Base64.
 */
public class CipherTest extends UnityTestBase {
    private static final String TEXT = "Hello, 세계 $1";

    @Test
    public void unityEncryptsAndDecryptsWithTheSignInKeys() {
        createSession();
        NMUnityPlayerActivity.nm_session_signIn(1);
        await("nm_session_signIn_callback");

        String rc4 = NMUnityPlayerActivity.nm_cipher_encrypt(TEXT, 0);
        String aes = NMUnityPlayerActivity.nm_cipher_encrypt(TEXT, 1);
        assertNotEquals(rc4, aes);
        assertEquals(TEXT, NMUnityPlayerActivity.nm_cipher_decrypt(rc4, 0));
        assertEquals(TEXT, NMUnityPlayerActivity.nm_cipher_decrypt(aes, 1));

        // The keys used are the ones Unity is given: "1$32$<key>$32$<iv>$".
        String[] keys = NMUnityPlayerActivity.nm_session_getCipherData(1).split("\\$");
        assertEquals(aes, new Cipher(CipherType.AES_128_CBC, keys[2], keys[4]).encrypt(TEXT));
    }

    /** RC4: RFC 6229's key 0102030405, first 16 key-stream bytes. AES: made with OpenSSL. */
    @Test
    public void ciphersMatchKnownVectors() {
        Cipher rc4 = new Cipher(CipherType.RC4_40, "0102030405", null);
        assertEquals("sjljBfA9wCfMw1JKChEYqA==", rc4.encrypt(new String(new char[16])));
        Cipher aes = new Cipher(CipherType.AES_128_CBC, "000102030405060708090a0b0c0d0e0f", "0f0e0d0c0b0a09080706050403020100");
        assertEquals("MfQdETO5hFBAoJZ48SxKnA==", aes.encrypt("Hello, 세계"));
        assertEquals("Hello, 세계", aes.decrypt("MfQdETO5hFBAoJZ48SxKnA=="));
    }
}
