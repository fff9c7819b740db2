/*
 * Fetches on/off switches for four sections (ad, media, third-party ad, payment) and stores them
 * in local preferences. requestAdSwitch posts channel, package, language, manufacturer and
 * version. On success applyOpenType flattens each section into a string map, merges the maps and
 * writes them with SpUtil.putStringMap, then sends one analytics event per entry, grouped by
 * section. Only after that does it call callback.onSuccess. On failure only callback.onFail runs
 * and previously stored switches stay as they were.
 */
package com.jalnoren.plugin.admanager.manager;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.b.AdSwitchCallback;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AdSwitchRequester {

    /**
     * 获取数据
     */
   public void requestAdSwitch(final AdSwitchCallback callback) {
        String url = UrlUtil.getAdSwitchUrl();
        String ch = App.get().channel;
        String pk = App.get().packName;
        String lan = UIUtil.getLanguageInt() + "";
        String board = UIUtil.getDeviceManufacturer();

        // Logs the same values the request sends, joined by "|"; the leading "2" mirrors the
        // literal passed as the second argument below.
        LogUtil.e("requestOpenType data = 2|" + ch + "|" + pk + "|" + lan + "|" + board + "|" + App.get().versionCode);

        LogUtil.ad("request ad switch", 2);
        // Argument order here is channel, package, language, manufacturer, version, which differs
        // from the package-first order used for the config request.
        Call<OpenTypeBean> call = BaseManager.get().postOpenType(url, "2", App.get().channel, App.get().packName, UIUtil.getLanguageInt() + "", UIUtil.getDeviceManufacturer(), App.get().versionCode + "");
        call.enqueue(new BBCallback<OpenTypeBean>() {
            @Override
            public void onSuccess(Call<OpenTypeBean> call, Response<OpenTypeBean> response) {
                LogUtil.ad("request ad switch success", 2);
                // onSuccess is also called when applyOpenType returns early on a non-"1" status or
                // missing data, so it only signals that a reply arrived.
                applyOpenType(response.body());
                callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                LogUtil.ad("request ad switch fail", 2);
                callback.onFail("request ad switch fail");
            }
        });
    }


    /**
     * 以上数据本地化记录
     *
     * @param openType 服务器返回的内容
     */
    private void applyOpenType(OpenTypeBean openType) {
        // Any status other than "1" leaves the stored switches untouched.
        if (!"1".equals(openType.getStatus())) {
            return;
        }
        String data = new Gson().toJson(openType, OpenTypeBean.class);
        LogUtil.ad(data, 3);
        // A reply without a data section also stores and reports nothing.
        OpenTypeBean.DataBean dataBean = openType.getData();
        if (dataBean == null) {
            return;
        }
        OpenTypeBean.DataBean.AdBean ad = dataBean.getAd();
        OpenTypeBean.DataBean.MediaBean media = dataBean.getMedia();
        OpenTypeBean.DataBean.ThirdAdBean thirdAd = dataBean.getThirdAd();
        OpenTypeBean.DataBean.PayBean pay = dataBean.getPay();
        //整理各类开关状态
        Map<String, String> adStateMap = buildAdStateMap(ad);
        Map<String, String> mediaStateMap = buildMediaStateMap(media);
        Map<String, String> thirdAdMap = buildThirdAdStateMap(thirdAd);
        Map<String, String> payMap = buildPayStateMap(pay);
        // The key sets built below do not overlap (ad keys carry "ad_", third-party keys
        // "thirdad_", and pay uses "pay4ad_state2" beside media's "pay4ad_state"). So the putAll
        // calls never overwrite one another.
        adStateMap.putAll(mediaStateMap);
        adStateMap.putAll(thirdAdMap);
        adStateMap.putAll(payMap);
        // All merged switches are written in a single call under the keys chosen in the builders.
        SpUtil.putStringMap(adStateMap);

        // adStateMap now holds the merged set, so the "直客" event takes the ad entries afresh.
        sendStatsEvents("直客",buildAdStateMap(ad));
        sendStatsEvents("自媒体",mediaStateMap);
        sendStatsEvents("第三方广告",thirdAdMap);
        sendStatsEvents("支付",payMap);
    }

    private void sendStatsEvents(String event,Map<String, String> adStateMap ){
        // Sends one event per entry, labelled key_value. For example, ad_banner with value "1"
        // sends "ad_banner_1". The order follows HashMap iteration, not insertion order.
        for (Map.Entry<String, String> entry : adStateMap.entrySet()) {
            UmengAnalytics.get().sendEventWithMap("D56965EB25FC413890D66E3A2FFDC85D", event,
                    entry.getKey() + "_" + entry.getValue());
        }
    }

    private Map<String, String> buildAdStateMap(OpenTypeBean.DataBean.AdBean ad) {
        Map<String, String> adStateMap = new HashMap<>();
        // The ad section's keys carry an "ad_" prefix, which keeps them apart from media keys such
        // as "banner" after the merge.
        adStateMap.put("ad_banner", ad.getBanner());
        adStateMap.put("ad_startup_state", ad.getStartUp());
        adStateMap.put("ad_infix_state", ad.getInfix());
        adStateMap.put("ad_parent_banner_state", ad.getParentBanner());
        adStateMap.put("ad_paster_state", ad.getPaster());
        adStateMap.put("ad_rest_state", ad.getRest());
        adStateMap.put("ad_unlock_state", ad.getUnlock());
        adStateMap.put("ad_custom_state", ad.getCustom());
        return adStateMap;
    }

    private Map<String, String> buildMediaStateMap(OpenTypeBean.DataBean.MediaBean media) {
        Map<String, String> mediaStateMap = new HashMap<>();
        // Media keys have no section prefix; other code reads these switches from preferences by
        // exactly these names.
        mediaStateMap.put("banner", media.getBanner());
        mediaStateMap.put("startup_state", media.getStartUp());
        mediaStateMap.put("shutdown_state", media.getShutDown());
        mediaStateMap.put("infix_state", media.getInfix());
        mediaStateMap.put("welcome_re_state", media.getWelcomeRe());
        mediaStateMap.put("game_re_state", media.getGameRe());
        mediaStateMap.put("push_state", media.getPush());
        mediaStateMap.put("box_state", media.getBox());
        mediaStateMap.put("introduction_state", media.getIntroduction());
        mediaStateMap.put("natural_state", media.getNatural());
        mediaStateMap.put("mv_re_state", media.getMvRe());
        mediaStateMap.put("download_state", media.getDonwloadType());
        mediaStateMap.put("pay4ad_state", media.getPay4Ad());
        mediaStateMap.put("ad_wall_state", media.getAdWallState());
        mediaStateMap.put("box_style", media.getBoxStyle());


        return mediaStateMap;
    }

    private Map<String, String> buildThirdAdStateMap(OpenTypeBean.DataBean.ThirdAdBean thirdAd) {
        Map<String, String> thirdAdMap = new HashMap<>();
        thirdAdMap.put("thirdad_banner_state", thirdAd.getBanner());
        thirdAdMap.put("thirdad_startup_state", thirdAd.getStartUp());
        // Only three third-party switches are taken from this section.
        thirdAdMap.put("thirdad_network_state", thirdAd.getNetWork());
        return thirdAdMap;
    }

    private Map<String, String> buildPayStateMap(OpenTypeBean.DataBean.PayBean pay) {
        Map<String, String> payMap = new HashMap<>();
        // The VIP state is stored under "pay4ad_state2", so it sits beside media's "pay4ad_state"
        // instead of replacing it.
        payMap.put("pay4ad_state2", pay.getVipState());
        // Side effect while building the map: a VIP state of "1" deletes "TAG_SOLD_OUT" from
        // preferences before putStringMap runs.
        if ("1".equals(pay.getVipState())) {
            SpUtil.remove("TAG_SOLD_OUT");
        }
        payMap.put("ali_pay_state", pay.getAliPayState());
        payMap.put("baidu_pay_state", pay.getBdPayState());
        payMap.put("weixin_pay_state", pay.getWxPayState());
        LogUtil.ad(pay.getVipState() + " == " + pay.getAliPayState() + " == " + pay.getBdPayState() + " == " + pay.getWxPayState(), 3);
        return payMap;
    }


    /**
     * Holder idiom, giving one lazily created shared instance.
     */
    private static class InstanceHolder {
        private static final AdSwitchRequester INSTANCE = new AdSwitchRequester();
    }

    private AdSwitchRequester() {
    }

    public static AdSwitchRequester getInstance() {
        return AdSwitchRequester.InstanceHolder.INSTANCE;
    }
}
