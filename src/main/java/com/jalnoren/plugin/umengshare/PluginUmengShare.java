/*
 * Connects the game to the share SDK in both directions. The constructor subscribes to
 * SHARE_ACTION events on RxBus and passes most results back to the game through
 * GameCallbackManager. shareOne builds a JSON share request and hands it to ShareHelper on the UI
 * thread. dataComplete checks manifest metadata for each platform group, and onActivityResult
 * passes results to UMShareAPI.
 */
package com.jalnoren.plugin.umengshare;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ShareActionBean;
import com.jalnoren.plugin.umengshare.share.ShareHelper;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.UIUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 友盟分享插件
 */
public class PluginUmengShare extends BasePlugin {

    /**
     * 分享结果交给游戏：平台编号和结果（"1"成功 "2"失败 "0"取消），点击和分享框的动作不交
     */
    public PluginUmengShare() {
        RxBus.get().register("SHARE_ACTION", ShareActionBean.class).subscribe(new Action1<ShareActionBean>() {
            @Override
            public void call(ShareActionBean bean) {
                // Events with action "3" or platform "1000" are dropped; all other events go to
                // the game as platform followed by action.
                if (!"3".equals(bean.getAction()) && !"1000".equals(bean.getPlatform())) {
                    GameCallbackManager.gameCallback("SHARE_CALLBACK", bean.getPlatform(), bean.getAction());
                }
            }
        });
    }

    /**
     * 引擎分享：组装成H5的分享数据，在UI线程打开分享框
     */
    public void shareOne(int platform, String title, String text, String imagePath, String url) {
        final JSONObject json = new JSONObject();
        try {
            // shareFromJs is false on this path, and the platform number becomes the single entry
            // of shareTagList.
            json.put("shareFromJs", false);
            json.put("url", url);
            json.put("shareTagList", String.valueOf(platform));
            json.put("imageUrl", imagePath);
            json.put("webViewTitle", title);
            json.put("description", text);
        } catch (Exception e) {
            return;
        }
        // The posted runnable reads the final json, so toString and the share call both run on the
        // UI thread.
        UIUtil.postTask(new Runnable() {
            @Override
            public void run() {
                ShareHelper.getInstance().shareFromJson(json.toString());
            }
        });
    }

    /**
     * 平台的分享参数（manifest meta-data）是否齐全：3 微信，2 QQ，1 新浪
     */
    public boolean dataComplete(int group) {
        // Any other group number returns false.
        switch (group) {
            case 3:
                return hasMeta("WEIXIN_APPID") && hasMeta("WEIXIN_SECRET");
            case 2:
                return hasMeta("QQ_APPID") && hasMeta("QQ_APPKEY");
            case 1:
                return hasMeta("SINA_APPKEY") && hasMeta("SINA_SECRET");
        }
        return false;
    }

    private static boolean hasMeta(String key) {
        Object value = App.get().METADATA.get(key);
        // The value is turned into a String first, so a numeric ID counts as present, while null
        // or an empty string does not.
        return value != null && !TextUtils.isEmpty(String.valueOf(value));
    }

    /**
     * 分享客户端的结果交给分享SDK
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
