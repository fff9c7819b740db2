/*
 * Fetches promotional push entries and posts one as a system notification, limiting requests by
 * day. init() requests when SD writing is allowed, Wi-Fi is on and the saved daily map allows it.
 * The response's common list, then its age-specific list, is scanned for the first entry whose app
 * is not installed, kept in notifyInfo. show() later posts that entry. A JSON map in KeyChainUtil
 * records the last request day per age key, with "0" used when the common list supplied the pick.
 */
package com.jalnoren.plugin.notification.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.notification.a.NotificationApiHolder;
import com.jalnoren.plugin.notification.bean.NotifyBean;
import com.jalnoren.plugin.notification.bean.NotifyInfoBean;
import com.jalnoren.plugin.notification.service.ClickService;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationPusher {

    /**
     * Shared between the response callback and show(): dataBean holds the last response data and
     * notifyInfo the chosen entry. show() does nothing while notifyInfo is null.
     */
    private NotifyBean.DataBean dataBean;
    private NotifyInfoBean notifyInfo;

    private NotificationManager notificationManager;
    /**
     * A fixed request code with FLAG_UPDATE_CURRENT makes each new PendingIntent of the same kind
     * replace the previous one's extras instead of adding another.
     */
    private int requestCode = 1;
    private int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * One fixed id, so each posted notification replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 100;
    private String today;
    private String age;
    /**
     * Set when the common list supplies the pick. It decides whether saveMap records the day under
     * "0" or under the age key.
     */
    private boolean useCommonList;

    private NotificationPusher() {

    }

    public static NotificationPusher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final NotificationPusher instance = new NotificationPusher();
    }

    public void init() {
        age = UserUtil.getAge4SelfAd();
        today = DateUtil.getCurDate();
        // Age and date are read first because shouldRequest compares them with the saved map.
        if ((App.get().writeSDCard) && NetUtil.isWiFiActive() && shouldRequest()) {
            requestPush();
        }
    }

    /**
     * Returns false when "0" or the current age already maps to today. For example, with {"3":
     * today} saved, age "3" skips and age "4" requests. No saved data or an empty map means
     * request.
     */
    private boolean shouldRequest() {
        String raws = KeyChainUtil.get().getKeyChain("REQUEST_NOTIFICATION_SAVE_DATA");
        if (TextUtils.isEmpty(raws)) {
            return true;
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = new Gson().fromJson(raws, type);
        if (map == null || map.isEmpty()) {
            return true;
        } else if (map.containsKey("0") && TextUtils.equals(today, map.get("0"))) {
            return false;
        } else {
            return !map.containsKey(age) || !TextUtils.equals(today, map.get(age));
        }
    }

    private String getPushUrl() {
        return "" + UrlUtil.getURL4JalnorenManager() + "api.php/v4/msg_push";
    }

    private void requestPush() {
        initManager();
        String pushUrl = getPushUrl();
        String channel = App.get().channel;
        String lang = "" + UIUtil.getLanguageInt();
        NotificationApiHolder.getApi()
                .fetchPushMessages(pushUrl, "2", channel, lang, age)
                .enqueue(new BBCallback<NotifyBean>() {
                    @Override
                    public void onSuccess(Call<NotifyBean> call, Response<NotifyBean> response) {
                        NotifyBean notifyBean = response.body();
                        // Only a status "1" response is used, and only then is the request day
                        // saved, so a failed request is retried on a later init().
                        if (TextUtils.equals("1", notifyBean.getStatus())) {
                            handleData(notifyBean.getData());
                            // Runs after handleData, so useCommonList already shows which list
                            // supplied the pick.
                            saveRequestTime();
                        }
                    }

                    @Override
                    public void onFail(String exception) {

                    }
                });
    }

    private void handleData(NotifyBean.DataBean data) {
        dataBean = data;
        if (dataBean == null) {
            return;
        }
        // The common list comes first. handleSpecial runs when the common list is empty, or
        // through pickInstalled when every app in it is installed.
        if (dataBean.getCommon() != null && dataBean.getCommon().size() > 0) {
            List<NotifyInfoBean> lists = dataBean.getCommon();
            pickInstalled(lists, true);
        } else {
            handleSpecial();
        }
    }

    private void pickInstalled(List<NotifyInfoBean> lists, boolean common) {
        Iterator<NotifyInfoBean> iterator = lists.iterator();
        while (iterator.hasNext()) {
            NotifyInfoBean infoBean = iterator.next();
            // Takes the first entry whose app key is not installed and stops. When the age list
            // finds none, no fallback remains and notifyInfo keeps whatever value it had.
            if (!ApkUtil.isInstalled(getAppKey(infoBean))) {
                notifyInfo = infoBean;
                if (common) {
                    useCommonList = true;
                }
                break;
            }
        }
        if (common && !useCommonList) {
            handleSpecial();
        }
    }

    private void handleSpecial() {
        if (dataBean.getSpecage() != null && dataBean.getSpecage().size() > 0) {
            List<NotifyInfoBean> lists = dataBean.getSpecage();
            pickInstalled(lists, false);
        }
    }

    private void initManager() {
        // Requires mainActivity to be set. The manager is kept for show().
        notificationManager = (NotificationManager) App.get().mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent buildPendingIntent() {
        String type = notifyInfo.getOpenType();
        // Open type "0" wraps an Intent with no component, "2" starts ClickService with type and
        // url, and "1" adds the app key and name. Any other type gives null, so the notification
        // has no tap action.
        if ("0".equals(type)) {
            return activityIntent();
        } else if ("2".equals(type)) {
            return serviceIntent();
        } else if ("1".equals(type)) {
            return serviceIntentWithKey();
        }
        return null;
    }

    private PendingIntent activityIntent() {
        Intent intent = new Intent();
        return PendingIntent.getActivity(App.get().mainActivity, requestCode, intent, pendingFlags);
    }

    private PendingIntent serviceIntent() {
        Intent intent = new Intent(App.get().mainActivity, ClickService.class);
        intent.putExtra("type", notifyInfo.getOpenType());
        intent.putExtra("url", notifyInfo.getOpenUrl());
        return PendingIntent.getService(App.get().mainActivity, requestCode, intent, pendingFlags);
    }

    private PendingIntent serviceIntentWithKey() {
        Intent intent = new Intent(App.get().mainActivity, ClickService.class);
        intent.putExtra("type", notifyInfo.getOpenType());
        intent.putExtra("url", notifyInfo.getOpenUrl());
        String key = getAppKey(notifyInfo);
        intent.putExtra("appKey", key);
        intent.putExtra("appName", notifyInfo.getAppName());
        return PendingIntent.getService(App.get().mainActivity, requestCode, intent, pendingFlags);
    }

    public void show() {
        if (ADUtil.isMediaPushOpen() && notifyInfo != null) {
            // The event uses the entry's standard app key, not the channel-dependent one from
            // getAppKey.
            UmengAnalytics.get().sendEvent("E6589AE37E0ADC0B51932974271FEBD1", notifyInfo.getAppKey());

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(App.get().mainActivity);
            mBuilder.setContentTitle(notifyInfo.getTitle()).setContentText(notifyInfo.getIntro())
                    .setContentIntent(buildPendingIntent())
                    .setAutoCancel(true)
                    .setTicker(notifyInfo.getTitle())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(UIUtil.getId("drawable", "icon"));

            // notificationManager is set at the start of requestPush, before any entry can be
            // picked, so it is non-null once notifyInfo is.
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    private void saveRequestTime() {
        // The day is also stored on its own key, but shouldRequest reads only the map.
        KeyChainUtil.get().setKeyChain("REQUEST_NOTIFICATION_TIME", today);
        String raws = KeyChainUtil.get().getKeyChain("REQUEST_NOTIFICATION_SAVE_DATA");
        if (TextUtils.isEmpty(raws)) {
            saveMap(new HashMap<String, String>());
        } else {
            restoreSaved(raws);
        }
    }

    /**
     * Saved entries are kept so other age keys survive. JSON that parses to null or an empty map
     * starts a new map.
     */
    private void restoreSaved(String raws) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> lastMap = new Gson().fromJson(raws, type);
        if (lastMap == null || lastMap.isEmpty()) {
            saveMap(new HashMap<String, String>());
        } else {
            saveMap(lastMap);
        }
    }

    private void saveMap(Map<String, String> map) {
        if(map == null) {
            return;
        }

        // Overwrites only one key's day. A common pick sets "0" to today, otherwise the current
        // age is set to today.
        if (useCommonList) {
            map.put("0", today);
        } else {
            map.put(age, today);
        }

        String mapJson = new Gson().toJson(map);
        KeyChainUtil.get().setKeyChain("REQUEST_NOTIFICATION_SAVE_DATA", mapJson);
    }

    private String getAppKey(NotifyInfoBean notifyInfo) {
        // On channel "A016", a non-empty alternate key from the entry replaces the standard one.
        // It is used both for the installed check and for ClickService's appKey extra.
        if (TextUtils.equals(App.get().channel, "A016") && !TextUtils.isEmpty(notifyInfo.getOppoAppKey())) {
            return notifyInfo.getOppoAppKey();
        }
        return notifyInfo.getAppKey();
    }
}
