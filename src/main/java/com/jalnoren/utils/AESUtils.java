/*
 * Generates 16-character keys, and encrypts or decrypts UTF-8 text with AES in ECB mode with PKCS5
 * padding, carrying the ciphertext as single-line Base64. The key string's UTF-8 bytes are the raw
 * key. Encrypt and Decrypt therefore need the same string, and it must come to 16, 24 or 32 bytes
 * or init throws.
 */
package com.jalnoren.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/ECB/PKCS5Padding，16位密钥，密文为Base64）
 */
public class AESUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 生成16位随机密钥
     */
    public static String getAESKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // The alphabet has 62 symbols, all single-byte in UTF-8, so the 16 characters make
            // exactly a 128-bit AES key.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String Encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 pads to whole 16-byte blocks: "hello" (5 bytes) becomes one block, which NO_WRAP
        // Base64 turns into 24 characters without line breaks.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String Decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Invalid Base64, or padding that fails its check after decryption, throws from decode or
        // doFinal, and the exception reaches the caller.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
