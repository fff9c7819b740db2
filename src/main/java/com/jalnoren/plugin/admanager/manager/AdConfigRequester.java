/*
 * Fetches the per-channel ad configuration from the SDK server and hands the banner and startup
 * lists to an AdConfigCallback. requestAdConfig posts the app's package, version, channel,
 * language and device manufacturer. On success it reads the first map of the response data and
 * dispatches its lists through the stored listener. Every failure path reports through
 * onBannerFail. getChannelAdConfig gives a local default chosen only by channel, and one shared
 * instance is reached through getInstance.
 */
package com.jalnoren.plugin.admanager.manager;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.b.AdConfigCallback;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:SDK服务器请求，获取每个passageway的设置
 */
public class AdConfigRequester {

    public static AdConfigRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdConfigCallback listener;

    private AdConfigRequester() {
    }

    /**
     * 按渠道返回默认的广告配置。
     */
    public static AdConfigItemBean getChannelAdConfig() {
        // Channels A023_SDK, A017 and A016 get first argument "0", A023 gets "12", and any other
        // channel falls through to "2". The second argument is "7" in every case. Calling equals
        // on the literal keeps a null channel from throwing.
        if ("A023_SDK".equals(App.get().channel) || "A017".equals(App.get().channel) || "A016".equals(App.get().channel)) {
            return new AdConfigItemBean("0", "7");
        } else if ("A023".equals(App.get().channel)) {
            return new AdConfigItemBean("12", "7");//A023显示天戈的广告
        }
        return new AdConfigItemBean("2", "7");
    }

    public void requestAdConfig(AdConfigCallback callback) {
        // The listener is set again when each answer arrives, so each request dispatches to its own
        // callback.
        listener = callback;

        String url = UrlUtil.getAdConfigUrl();
        String pk = App.get().packName;
        String ch = App.get().channel;
        String ver = App.get().versionCode + "";
        String lan = UIUtil.getLanguageInt() + "";
        String val = UIUtil.getDeviceManufacturer();

        LogUtil.ad("request ad config", 2);
        // The call is only enqueued, so requestAdConfig returns at once and the answer arrives
        // later in the callback below.
        Call<AdConfigBean> request = BaseManager.get().postSDKKey(url, "2", pk, ver, ch, lan, val);
        request.enqueue(new BBCallback<AdConfigBean>() {
            @Override
            protected void onSuccess(Call<AdConfigBean> call, Response<AdConfigBean> response) {
                LogUtil.t("requestAdConfig onSuccess");
                listener = callback;
                AdConfigBean bean = response.body();
                // Only status "1" counts as success; any other status ends in "response code
                // error".
                if ("1".equals(bean.getStatus())) {
                    LogUtil.ad(new Gson().toJson(bean, AdConfigBean.class), 2);
                    List<Map<String, List<AdConfigItemBean>>> dataList = bean.getData();
                    if (dataList != null && !dataList.isEmpty()) {
                        // Only the first element of data is read. If its "17" list is missing or
                        // empty, onBannerFail is reported, but the "1" list below is still
                        // dispatched.
                        List<AdConfigItemBean> bannerList = dataList.get(0).get("17");
                        if (bannerList != null && !bannerList.isEmpty()) {
                            //分发banner数据。
                            dispatchBannerList(bannerList);
                        } else {
                            callback.onBannerFail("response banner data empty");
                        }

                        List<AdConfigItemBean> openList = dataList.get(0).get("1");
                        // The "1" list is passed on as it is, null or empty included, so
                        // onStartUpSuccess must accept either.
                        dispatchOpenScreenList(openList);
                    } else {
                        callback.onBannerFail("response data empty");
                    }
                } else {
                    callback.onBannerFail("response code error");
                }
            }

            @Override
            protected void onFail(String msg) {
                LogUtil.t("requestAdConfig onFail");
                // On a network failure only onBannerFail is called; onStartUpSuccess never runs.
                callback.onBannerFail("request ad fail");

            }
        });
    }

    /**
     * 分发数据
     */
    private void dispatchOpenScreenList(List<AdConfigItemBean> list) {
        // Uses the listener field rather than the callback argument; onSuccess sets the field just
        // before dispatching, so it holds the callback of the request being answered.
        listener.onStartUpSuccess(list);
    }

    private void dispatchBannerList(List<AdConfigItemBean> list) {
        listener.onBannerSuccess(list);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * loading makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final AdConfigRequester INSTANCE = new AdConfigRequester();
    }

}
