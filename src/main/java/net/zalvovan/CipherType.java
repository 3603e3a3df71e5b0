package net.zalvovan;

/**
 * The ciphers the sign-in hands keys for.
 */
public enum CipherType {
    RC4_40,
    AES_128_CBC
}
