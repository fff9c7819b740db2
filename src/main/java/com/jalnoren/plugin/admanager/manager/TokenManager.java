/*
 * Holds one AES key and one RSA helper for the process and builds the token, encrypted key and
 * params that AdListRequester sends. decryptData uses the same AES key to read the ad list reply.
 * requestToken answers through the stored TokenCallback. International builds get a fixed token,
 * an empty key and plain JSON params at once. Other builds reuse the stored public key and token
 * when both exist; otherwise they fetch a public key, post the encrypted device id for a token,
 * store the results and call back. The storage location follows App.writeSDCard, and resetToken
 * clears the stored token so the next request fetches everything again.
 */
package com.jalnoren.plugin.admanager.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.helper.RSACodeHelper;
import com.jalnoren.plugin.admanager.b.TokenCallback;
import com.jalnoren.utils.AESUtils;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 令牌管理器
 * 负责处理API请求的加密和解密，获取和管理安全令牌
 */
public class TokenManager {

    /**
     * Generated once when the singleton is built; buildEncryptedParams, decryptData and every key
     * sent to the server all use this value.
     */
    private String aesKey;
    private RSACodeHelper rsaHelper;
    /**
     * 是否已经请求
     */
    private boolean requested = false;
    /**
     * 用于回调获取token和publickey
     */
    private TokenCallback callback;

    private TokenManager() {
        initKeys();
    }

    /**
     * 初始化加密密钥
     * 生成AES密钥和初始化RSA助手
     */
    private void initKeys() {
        // 生成AES对称密钥
        aesKey = AESUtils.getAESKey();
        // 初始化RSA非对称加密助手
        rsaHelper = new RSACodeHelper();
        rsaHelper.init();
    }

    public static TokenManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final TokenManager instance = new TokenManager();
    }

    /**
     * 请求令牌
     * 获取或更新加密请求所需的令牌
     *
     * @param callback 令牌回调
     * @param listData 列表数据
     */
    public void requestToken(TokenCallback callback, String listData) {
        // Kept in a field so the asynchronous fetch callbacks report to the latest caller; each
        // new call replaces the previous callback.
        this.callback = callback;
        // 请求加密数据
        LogUtil.ad("token:request encrypted data", 3);

        if (ApkUtil.isInternationalApp()) {
            // 国际版使用固定token和空公钥
            String token = "jalnoren";
            String publicKey = "";
            String encryptedParams = buildEncryptedParams(listData);
            callback.onTokenReceived(token, publicKey, encryptedParams);
            return;
        }

        // 尝试获取已存储的公钥和令牌
        String pubKey = getStoredKey("pubKey20169");
        String enToken = getStoredKey("enToken20169");

        // Both stored values must be non-empty; if either is missing, the whole key-and-token
        // fetch runs. On the cached path, the AES key is RSA-encrypted again on each call.
        if (!TextUtils.isEmpty(pubKey) && !TextUtils.isEmpty(enToken)) {
            // 将对称密钥通过服务器公钥加密
            String serverEncryptedKey = rsaHelper.serverPubEncrypt(aesKey, pubKey);
            String encryptedParams = buildEncryptedParams(listData);
            callback.onTokenReceived(enToken, serverEncryptedKey, encryptedParams);
        } else {
            // 如果没有缓存的密钥和令牌，请求公钥
            requestPublicKey();
        }
    }

    /**
     * 请求加密数据
     */
    private void requestPublicKey() {
        LogUtil.ad("token:request encrypted data", 3);
        // A failed fetch or resetToken clears this flag, so otherwise the key and token fetch runs
        // at most once per process.
        if (requested) {
            // 已经请求过了，不再请求
            LogUtil.ad("token:has requested,return", 3);
            return;
        }

        requested = true;
        BaseManager.get()
                .getPubKey(UrlUtil.getUrl4PublicKey())
                .enqueue(new BBCallback<PubKeyBean>() {
                    @Override
                    protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                        LogUtil.ad("token:request encrypted data success", 2);
                        if ("1".equals(response.body().getStatus())) {
                            // 提取公钥（去掉头尾标记）
                            String pubKey = response.body().getData().getPubkey();
                            // Strips the PEM header and footer and trims after each one, so a key
                            // spread over several lines reduces to its base64 body.
                            String trimmedPubKey = pubKey
                                    .replace("-----BEGIN PUBLIC KEY-----", "")
                                    .trim()
                                    .replace("-----END PUBLIC KEY-----", "")
                                    .trim();
                            storeKey("pubKey20169", trimmedPubKey);
                            // The public key is stored before the token request, so a later retry
                            // after a token failure still finds it, although requestToken only
                            // uses it together with a stored token.
                            postToken(trimmedPubKey);
                        } else {
                            requested = false;
                            callback.onTokenFail("getPubKey code error");
                        }
                    }

                    @Override
                    protected void onFail(String code) {
                        LogUtil.ad("token:request encrypted data fail", 2);
                        LogUtil.e(code);
                        requested = false;
                        callback.onTokenFail("getPubKey fail");
                    }
                });
    }

    /**
     * 请求令牌
     *
     * @param pubKey 公钥
     */
    private void postToken(String pubKey) {
        try {
            LogUtil.ad("token:request token", 3);
            // The device id is sent AES-encrypted, together with the AES key encrypted under the
            // server public key and the client public key from the RSA helper.
            String dsn = UIUtil.getDsn();
            // 使用AES密钥加密设备ID
            String encryptedDsn = AESUtils.Encrypt(dsn, aesKey);
            // 使用服务器公钥加密AES密钥
            String encryptedAesKey = rsaHelper.serverPubEncrypt(aesKey, pubKey);
            // 获取客户端公钥
            String clientPubKey = rsaHelper.getClentPubKey();

            // 发送请求获取令牌
            BaseManager.get()
                    .postToken(
                            UrlUtil.getUrl4Token(),
                            encryptedDsn,
                            encryptedAesKey,
                            clientPubKey
                    )
                    .enqueue(new BBCallback<TokenBean>() {
                        @Override
                        protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                            LogUtil.ad("token:request token success", 2);
                            if ("1".equals(response.body().getStatus())) {
                                String token = response.body().getData().getToken();
                                // 使用客户端私钥加密令牌
                                String clientEncryptedToken = rsaHelper.clientPriEncrypt(token);
                                if (!TextUtils.isEmpty(clientEncryptedToken)) {
                                    // 使用服务器公钥加密令牌
                                    String encryptedToken = rsaHelper.serverPubEncrypt(clientEncryptedToken, pubKey);
                                    storeKey("enToken20169", encryptedToken);
                                    // 构建加密参数并回调
                                    String encryptedParams = buildEncryptedParams("0");
                                    callback.onTokenReceived(encryptedToken, encryptedAesKey, encryptedParams);
                                } else {
                                    requested = false;
                                    callback.onTokenFail("postToken encrypt error");
                                }
                            } else {
                                requested = false;
                                callback.onTokenFail("postToken code error");
                            }
                        }

                        @Override
                        protected void onFail(String code) {
                            LogUtil.ad("token:request token fail", 2);
                            LogUtil.e(code);
                            requested = false;
                            callback.onTokenFail("postToken fail");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            requested = false;
            callback.onTokenFail("postToken fail");
        }
    }

    /**
     * 构建加密参数
     *
     * @param listData 列表数据
     * @return 加密参数
     */
    public String buildEncryptedParams(String listData) {
        try {
            // The language code goes into the list string; in international builds only, a code of
            // 1 becomes 100.
            int languageCode = UIUtil.getLanguageInt();

            // 国际版中语言代码1映射为100
            if (languageCode == 1 && ApkUtil.isInternationalApp()) {
                languageCode = 100;
            }

            String userAge = ApkUtil.isInternationalApp() ? "0" : UserUtil.getAge4SelfAd();
            // Non-international example: packName "a", channel "c", language 2 and age "18" give
            // "a|2|c|2|0|18". International builds pass listData through unchanged.
            String requestList = ApkUtil.isInternationalApp()
                    ? listData
                    : App.get().packName + "|2|" + App.get().channel + "|" + languageCode + "|0|" + userAge;

            JSONObject params = new JSONObject();
            params.put("list", requestList);

            // 国际版不需要加密
            if (ApkUtil.isInternationalApp()) {
                // International builds return plain JSON of the form {"list":"..."}; other builds
                // return the AES ciphertext of that same JSON.
                return params.toString();
            }

            // 使用AES加密参数JSON字符串
            return AESUtils.Encrypt(params.toString(), aesKey);
        } catch (Exception e) {
            // On any exception the empty string goes back to the caller, and requestToken passes
            // it to the callback unchanged.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密数据
     *
     * @param encryptedData 加密数据
     * @return 解密后的数据
     */
    public String decryptData(String encryptedData) {
        try {
            // Decryption succeeds only for data encrypted with this process's aesKey; on any
            // exception the method returns an empty string.
            return AESUtils.Decrypt(encryptedData, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 令牌失效：清除缓存的令牌，下次请求重新获取
     */
    public void resetToken() {
        // Only the token is cleared and the public key stays stored, but requestToken needs both,
        // so the next call fetches the public key and the token again.
        storeKey("enToken20169", "");
        requested = false;
    }

    /**
     * 获取存储的密钥
     *
     * @param key 密钥名称
     * @return 密钥值
     */
    private String getStoredKey(String key) {
        // Must read from the same store that storeKey writes to; both pick KeyChainUtil or SpUtil
        // from App.writeSDCard, and SpUtil defaults to an empty string.
        return App.writeSDCard
                ? KeyChainUtil.get().getKeyChain(key)
                : SpUtil.getString(key, "");
    }

    /**
     * 存储密钥
     *
     * @param key 密钥名称
     * @param value 密钥值
     */
    private void storeKey(String key, String value) {
        if (App.writeSDCard) {
            KeyChainUtil.get().setKeyChain(key, value);
        } else {
            SpUtil.putString(key, value);
        }
    }

}
