/*
 * Encrypts text with RSA using either a server public key given as Base64 X.509 or the private
 * half of a key pair generated on the client. init() must run and succeed before getClentPubKey()
 * or clientPriEncrypt(), since both read the keyPair field it sets; each init replaces that pair.
 * Both public encrypt methods route through encrypt(), which chunks, encrypts and Base64-encodes,
 * and each logs any failure instead of throwing.
 */
package com.jalnoren.helper;

import android.util.Base64;

import com.jalnoren.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：客户端密钥对（init时生成）与服务器公钥
 * 数据按117字节分段以RSA/ECB/PKCS1Padding加密，密文拼接后为Base64
 */
public class RSACodeHelper {

    /**
     * Null until init() succeeds; while null, getClentPubKey throws NullPointerException and
     * clientPriEncrypt falls into its catch.
     */
    private KeyPair keyPair;

    /**
     * 生成客户端密钥对
     */
    public void init() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit modulus gives 128-byte cipher blocks; PKCS#1 v1.5 padding takes 11 bytes
            // of each, leaving the 117-byte plaintext chunk size used in encrypt().
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 用服务器公钥（Base64，X.509）加密，失败时为空串
     */
    public String serverPubEncrypt(String data, String serverPubKey) {
        try {
            // Malformed Base64 or key bytes throw here into the catch, so a bad server key yields
            // the fallback return rather than an exception.
            Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(serverPubKey, Base64.DEFAULT)));
            return encrypt(data, key);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        }
    }

    /**
     * 客户端公钥（Base64，X.509）
     */
    public String getClentPubKey() {
        // Requires a successful init(); NO_WRAP keeps the key on one line with no line breaks.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * 用客户端私钥加密，失败时为空串
     */
    public String clientPriEncrypt(String data) {
        try {
            return encrypt(data, keyPair.getPrivate());
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        }
    }

    private String encrypt(String data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Chunking works on UTF-8 bytes, not characters, so a block boundary can fall inside a
        // multi-byte character; the receiver must join all decrypted blocks before decoding.
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes become chunks 0–116, 117–233 and 234–299 (117, 117 and 66 bytes),
        // giving three cipher blocks concatenated before Base64. Empty input writes no blocks.
        for (int i = 0; i < bytes.length; i += 117) {
            // doFinal returns the cipher to its initialized state, so one Cipher encrypts every
            // chunk independently; each block is as long as the key modulus (128 bytes for the
            // client key). A larger server key still accepts 117-byte chunks, while one under 1024
            // bits would reject them.
            out.write(cipher.doFinal(bytes, i, Math.min(117, bytes.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
