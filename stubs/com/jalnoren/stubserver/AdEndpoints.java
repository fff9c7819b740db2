package com.jalnoren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ad server: switch, placement config, public key, token and the encrypted ad
 * list, speaking the app's protocol (RSA key exchange, AES-encrypted parameters and answer).
 * <p>
 * Data it works from, in {@link StubServer#data}:
 * "ad.switch" (JSON of the switch data object) and "ad.config" (JSON of the config data list),
 * each answered with status "1", or 404 when absent; "ad.list" (JSON of the ad list) and
 * "ad.list.status" (status to answer, "1" when absent). Its own state is kept there too:
 * "ad.keyPair" (the server's RSA key pair), "ad.tokens" (issued tokens; a token not in it is
 * answered "1008", so clearing it expires them), "ad.clients" (client public keys) and
 * "ad.list.request" (the decrypted parameters of the last list request).
 */
class AdEndpoints {

    static void register() {
        StubServer.endpoint("/ad/switch", wrap("ad.switch"));
        StubServer.endpoint("/ad/config", wrap("ad.config"));
        StubServer.endpoint("/ad/pubkey", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.params(exchange);
                String pub = Base64.getMimeEncoder().encodeToString(keyPair().getPublic().getEncoded());
                StubServer.reply(exchange, 200, "{\"status\":\"1\",\"data\":{\"pubkey\":\"-----BEGIN PUBLIC KEY-----\\n"
                        + pub.replace("\r\n", "\\n") + "\\n-----END PUBLIC KEY-----\"}}");
            }
        });
        StubServer.endpoint("/ad/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StubServer.params(exchange);
                try {
                    String aesKey = new String(rsa(Cipher.DECRYPT_MODE, keyPair().getPrivate(), Base64.getDecoder().decode(p.get("key"))), StandardCharsets.UTF_8);
                    aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(p.get("dsn")));
                    String token = UUID.randomUUID().toString();
                    tokens().add(token);
                    clients().add(p.get("pubkey"));
                    StubServer.reply(exchange, 200, "{\"status\":\"1\",\"data\":{\"token\":\"" + token + "\"}}");
                } catch (Exception e) {
                    StubServer.reply(exchange, 200, "{\"status\":\"0\"}");
                }
            }
        });
        StubServer.endpoint("/ad/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StubServer.params(exchange);
                String aesKey;
                try {
                    aesKey = new String(rsa(Cipher.DECRYPT_MODE, keyPair().getPrivate(), Base64.getDecoder().decode(p.get("key"))), StandardCharsets.UTF_8);
                    StubServer.data.put("ad.list.request", new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(p.get("p"))), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    StubServer.reply(exchange, 400, "bad request");
                    return;
                }
                String status = tokens().contains(token(p.get("token"))) ? (String) StubServer.data.get("ad.list.status") : "1008";
                Object list = StubServer.data.get("ad.list");
                String json = "{\"status\":\"" + (status == null ? "1" : status) + "\",\"data\":" + (list == null ? "[]" : list) + "}";
                try {
                    StubServer.reply(exchange, 200, Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, json.getBytes(StandardCharsets.UTF_8))));
                } catch (Exception e) {
                    StubServer.reply(exchange, 500, e.toString());
                }
            }
        });
    }

    /** Answers {"status":"1","data":<the data under key>}, or 404 when the test gave none. */
    private static HttpHandler wrap(final String key) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.params(exchange);
                Object data = StubServer.data.get(key);
                if (data == null) {
                    StubServer.reply(exchange, 404, "{}");
                } else {
                    StubServer.reply(exchange, 200, "{\"status\":\"1\",\"data\":" + data + "}");
                }
            }
        };
    }

    /** The token as sent: server-public encryption of the client-private encryption of it. */
    private static String token(String sent) {
        try {
            byte[] inner = rsa(Cipher.DECRYPT_MODE, keyPair().getPrivate(), Base64.getDecoder().decode(sent));
            byte[] clientEncrypted = Base64.getDecoder().decode(new String(inner, StandardCharsets.UTF_8));
            for (String client : clients()) {
                try {
                    Key pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(client)));
                    return new String(rsa(Cipher.DECRYPT_MODE, pub, clientEncrypted), StandardCharsets.UTF_8);
                } catch (Exception ignored) {
                    // another client's key
                }
            }
        } catch (Exception ignored) {
            // not a token of this server
        }
        return "";
    }

    private static synchronized KeyPair keyPair() {
        KeyPair pair = (KeyPair) StubServer.data.get("ad.keyPair");
        if (pair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                pair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StubServer.data.put("ad.keyPair", pair);
        }
        return pair;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Set<String> tokens() {
        if (!StubServer.data.containsKey("ad.tokens")) {
            StubServer.data.put("ad.tokens", Collections.synchronizedSet(new HashSet<String>()));
        }
        return (Set<String>) StubServer.data.get("ad.tokens");
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<String> clients() {
        if (!StubServer.data.containsKey("ad.clients")) {
            StubServer.data.put("ad.clients", new CopyOnWriteArrayList<String>());
        }
        return (List<String>) StubServer.data.get("ad.clients");
    }

    /** RSA/ECB/PKCS1Padding over 128-byte blocks (1024-bit keys), as the app sends. */
    private static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        int block = mode == Cipher.DECRYPT_MODE ? 128 : 117;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
