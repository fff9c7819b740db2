/*
 * Fetches the ad list configuration from the server through asynchronous Retrofit calls. It passes
 * a good reply to a plugin handler and otherwise falls back to local configuration. requestAdList
 * posts the token, the encrypted key and the params, decrypts the reply with TokenManager's AES
 * key and parses it with Gson. requestGoogleAdList posts only the ad item and parses the body as
 * it is. Both record a request event first and hand the data on for status "1". Any other status,
 * malformed JSON or a transport failure records an error code and calls useLocalData.
 * ApkUtil.isInternationalApp() decides which analytics backend and which local handler run.
 */
package com.jalnoren.plugin.admanager.manager;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.bean.RequestGoogleJsonBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.b.RetryCallback;
import com.jalnoren.plugin.admanager.bean.RequestJsonBean;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 广告列表请求器
 * 负责从服务器请求广告列表数据，处理响应结果，并根据不同情况进行相应的处理
 */
public class AdListRequester {

    private AdListRequester() {
    }

    /**
     * Lazy holder idiom: the JVM creates the single instance the first time InstanceHolder is
     * initialized, so no explicit locking is needed.
     */
    public static AdListRequester getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdListRequester instance = new AdListRequester();
    }

    /**
     * 请求广告列表
     *
     * @param adItem 广告项名称
     * @param token 令牌
     * @param key 经服务器公钥加密的密钥
     * @param params 参数
     * @param retryCallback 重试回调接口
     */
    public void requestAdList(String adItem, String token, String key, String params, RetryCallback retryCallback) {
        // Recorded before the call is enqueued, so the attempt is counted whatever the outcome.
        recordRequestEvent();
        BaseManager.getStringInstance()
                .postADList(UrlUtil.getUrl4Json(), token, key, params)
                .enqueue(new BBCallback<String>() {
                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            LogUtil.t(response.body());
                            // 解密响应数据
                            String rawResponse = TokenManager.getInstance().decryptData(response.body());
                            RequestJsonBean adListBean = new Gson().fromJson(rawResponse, RequestJsonBean.class);
                            LogUtil.t(adListBean.toString());
                            // The status is matched as a string; for example, "1008" takes the
                            // retry branch and records "-997_1008", while "42" takes the default
                            // branch and records "-996_42".
                            switch (adListBean.getStatus()) {
                                case "1": // 请求成功
                                    handleAdList(adListBean.getData(), adItem);
                                    break;
                                case "0":
                                    recordErrorEvent("-994");
                                    useLocalData(adItem); // 使用本地配置
                                    break;
                                case "1007":
                                case "1008":
                                case "1009":
                                    recordErrorEvent("-997_" + adListBean.getStatus());
                                    // onRetry is called before the local fallback, so the caller
                                    // is notified and local configuration is still applied for
                                    // this response.
                                    retryCallback.onRetry(); // 触发重试
                                    useLocalData(adItem); // 使用本地配置
                                    break;
                                default:
                                    recordErrorEvent("-996_" + adListBean.getStatus());
                                    useLocalData(adItem); // 使用本地配置
                                    break;
                            }
                        } catch (JsonSyntaxException e) { // 返回json格式错误
                            recordErrorEvent("-995");
                            useLocalData(adItem); // 使用本地配置
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(String code) {
                        useLocalData(adItem); // 使用本地配置
                        LogUtil.e("onFail === " + code);
                        // Only the part of the failure code before the first underscore is
                        // reported; for example, "404_Not Found" records "404".
                        recordErrorEvent(code.substring(0, code.indexOf("_")));
                    }
                });
    }

    /**
     * 请求Google广告列表
     *
     * @param adItem 广告项名称
     */
    public void requestGoogleAdList(String adItem) {
        recordRequestEvent();
        BaseManager.getStringInstance()
                .postGoogleADList(UrlUtil.getUrl4Json(), adItem)
                .enqueue(new BBCallback<String>() {
                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            LogUtil.t("requestGoogleAdList = " + response.body());
                            // Unlike requestAdList, this reply is parsed directly with no
                            // decryption step.
                            RequestGoogleJsonBean googleBean = new Gson().fromJson(response.body(), RequestGoogleJsonBean.class);
                            LogUtil.t("requestGoogleAdList bean.getStatus() = " + googleBean.getStatus());
                            // Appending "" turns the status into its string form, so the switch
                            // compares text; a status of 1 becomes "1".
                            switch (googleBean.getStatus() + "") {
                                case "1": // 请求成功
                                    LogUtil.t("requestGoogleAdList SUCCESS");
                                    handleGoogleAdData(googleBean.getData(), adItem);
                                    break;
                                case "0":
                                    LogUtil.t("requestGoogleAdList FAIL");
                                    recordErrorEvent("-994");
                                    useLocalData(adItem); // 使用本地配置
                                    break;
                                default:
                                    recordErrorEvent("-996_" + googleBean.getStatus());
                                    useLocalData(adItem); // 使用本地配置
                                    break;
                            }
                        } catch (JsonSyntaxException e) { // 返回json格式错误
                            recordErrorEvent("-995");
                            useLocalData(adItem); // 使用本地配置
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(String code) {
                        useLocalData(adItem); // 使用本地配置
                        LogUtil.e("onFail === " + code);
                        recordErrorEvent(code.substring(0, code.indexOf("_")));
                    }
                });
    }

    /**
     * 使用本地数据
     *
     * @param adItem 广告项名称
     */
    private void useLocalData(String adItem) {
        // Every fallback path in both request methods ends here; the build flavor picks the plugin
        // that supplies local data.
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.handleLocalData(adItem);
        } else {
            BBAdSystemPao.handleLocalData(adItem);
        }
    }

    /**
     * 处理广告列表数据
     *
     * @param adDataList 广告数据列表
     * @param adItem 广告项名称
     */
    private void handleAdList(List<JsonInfoBean> adDataList, String adItem) {
        // This path always sends its success event to UmengAnalytics, whatever the build flavor,
        // and does so before passing the list on.
        UmengAnalytics.get().sendEvent("1412D5C906AC3C4A0B8F0C8DE2CB92E8");
        BBAdSystemPao.onHandleData(adDataList, adItem);
    }

    /**
     * 处理Google广告列表数据
     *
     * @param adDataList 广告数据列表
     * @param adItem 广告项名称
     */
    private void handleGoogleAdData(GoogleDataBean adDataList, String adItem) {
        // Data is handed on first and the success event goes to AiolosAnalytics, which reverses
        // both the order and the backend used in handleAdList.
        GoogleAdPao.onHandleGoogleData(adDataList, adItem);
        AiolosAnalytics.get().recordEvent("1412D5C906AC3C4A0B8F0C8DE2CB92E8");
    }

    /**
     * 记录错误事件
     *
     * @param errorCode 错误代码
     */
    private void recordErrorEvent(String errorCode) {
        // The same event id is used for every failure, and the error code travels as its argument;
        // the backend follows the build flavor, as in useLocalData.
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("343EA1D44C7481F635EF26419EE3FEB9", errorCode);
        } else {
            UmengAnalytics.get().sendEvent("343EA1D44C7481F635EF26419EE3FEB9", errorCode);
        }
    }

    /**
     * 记录请求事件
     */
    private void recordRequestEvent() {
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("638B09EBED74EC990B04258AB7E0DA8F");
        } else {
            UmengAnalytics.get().sendEvent("638B09EBED74EC990B04258AB7E0DA8F");
        }
    }

}
