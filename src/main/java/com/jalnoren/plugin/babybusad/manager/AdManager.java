/*
 * Coordinates remote ad sources through one shared instance, holding one lazily created object per
 * ad type code. handleJsonData takes parsed config entries, keeps the first entry's province and
 * city, and sends matching entries through dispatchAd to each type's load method. Each load method
 * checks its ADUtil switch, and for some types a plugin, before calling requestAdList.
 * getAdDataByType later reads a source's self-ad JSON without those checks. buildKey, saveAdValue
 * and getAdValue give a shared key scheme, with storage in AdLocalStore or SpUtil chosen by
 * App.writeSDCard.
 */
package com.jalnoren.plugin.babybusad.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.babybusad.adlist.ArchiveAd;
import com.jalnoren.plugin.babybusad.adlist.BannerAdSource;
import com.jalnoren.plugin.babybusad.adlist.CustomAdSource;
import com.jalnoren.plugin.babybusad.adlist.ImageAd;
import com.jalnoren.plugin.babybusad.adlist.InfixAdSource;
import com.jalnoren.plugin.babybusad.adlist.PackageAd;
import com.jalnoren.plugin.babybusad.adlist.PcBannerAdSource;
import com.jalnoren.plugin.babybusad.adlist.PictureAd;
import com.jalnoren.plugin.babybusad.adlist.RestAdSource;
import com.jalnoren.plugin.babybusad.adlist.StartUpAdSource;
import com.jalnoren.plugin.babybusad.adlist.WelcomeAdSource;
import com.jalnoren.plugin.babybusad.storage.AdLocalStore;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UserUtil;

import java.util.List;

public class AdManager {
    /**
     * Fixed to "2" in initBaseInfo and used as the first segment of every key from buildKey.
     */
    private String platform;
    private int languageCode;

    /**
     * Overwritten on each non-empty handleJsonData call, taken from the first config entry.
     */
    public String province;
    public String city;
    /**
     * Age segment that buildKey appends for most types; it is set only in initBaseInfo.
     */
    public String age;

    private InfixAdSource infixAdSource;

    private StartUpAdSource startUpAdSource;

    private PictureAd pictureAd;

    private WelcomeAdSource welcomeAdSource;

    private PackageAd packageAd;

    private RestAdSource restAdSource;

    private CustomAdSource customAdSource;

    private ImageAd imageAd;

    private ArchiveAd archiveAd;

    private BannerAdSource bannerAdSource;

    private PcBannerAdSource pcBannerAdSource;

    /**
     * The fully qualified class name, used as the log tag.
     */
    public String logTag = this.getClass().getName();

    /**
     * Base info is read only here, and the instance is never recreated, so language and age keep
     * their values from first access.
     */
    private AdManager() {
        initBaseInfo();
    }

    /**
     * The instance is created once, when InstanceHolder is first initialised on the first call.
     */
    public static synchronized AdManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    private void initBaseInfo() {
        platform = "2";
        languageCode = UIUtil.getLanguageInt();
        age = UserUtil.getAge4SelfAd();
        // If the user age is empty, the APP_AGE metadata integer is used as a string, so 3 becomes
        // "3".
        if (TextUtils.isEmpty(age)) {
            age = "" + App.get().METADATA.getInt("APP_AGE");
        }
    }

    /**
     * Types 9, 10, 11, 16, 17 and 18 get keys without age, and all other types end with the age.
     * Example: with platform "2", language 1 and age "3", type "9" gives "2_1_9" and type "4"
     * gives "2_1_4_3".
     */
    public String buildKey(String type) {
        String key;
        if (TextUtils.equals("11", type) ||
                TextUtils.equals("9", type) ||
                TextUtils.equals("10", type) ||
                TextUtils.equals("16", type) ||
                TextUtils.equals("18", type) ||
                TextUtils.equals("17", type)) {
            key = platform + "_" + languageCode + "_" + type;
        } else {
            key = platform + "_" + languageCode + "_" + type + "_" + age;
        }
        return key;
    }

    /**
     * Returns the matching source's self-ad JSON, creating the source if needed but skipping the
     * switch and plugin checks of the load methods. Type "14" and unknown codes give "", and a
     * null type throws NullPointerException.
     */
    public String getAdDataByType(String type) {
        String json;
        switch (type) {
            case "1"://开机广告
                json = getStartUpData();
                break;
            case "2"://关机广告
                json = getShutDownData();
                break;
            case "4"://欢迎广告
                json = getWelcomeData();
                break;
            case "3":
                json = getInfixData();
                break;
            case "9"://一键安装类 广告
                json = getUnlockData();
                break;
            case "10"://休息广告
                json = getRestData();
                break;
            case "11"://自定义广告
                json = getCustomData();
                break;

            case "14":
                json = emptyData();
                break;
            case "22"://视频广告
                json = getMvData();
                break;
            case "16":
                json = getMvPasterData();
                break;
            case "17":
                json = getBannerData();
                break;
            case "18":
                json = getPcBannerData();
                break;
            default:
                json = "";
                break;
        }
        return json;
    }

    /**
     * Reloads only when data lives on external storage; in preference mode it does nothing.
     */
    public void refreshLocalStore() {
        if (App.writeSDCard) initLocalStore();
    }

    /**
     * Loads the ad, self-ad and blacklist files, in that order; failures are only printed so
     * startup continues.
     */
    private void initLocalStore() {
        try {
            AdLocalStore.getInstance().initAdInfos();
            AdLocalStore.getInstance().initSelfAdInfos();
            AdLocalStore.getInstance().initBlacklist();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "0" runs all eleven loaders with no config entry. Any other code goes to dispatchAd
     * with a null entry, so the code alone picks the loader.
     */
    public void loadAds(String type) {
        if (!TextUtils.equals("0", type)) {
            dispatchAd(null, type);
        } else {
            loadAllAds();
        }
    }

    /**
     * The loaders run in this fixed order, each behind its own switch.
     */
    private void loadAllAds() {
        loadStartUpAd(null);
        loadShutDownAd(null);
        loadInfixAd(null);
        loadWelcomeAd(null);
        loadUnlockAd(null);
        loadRestAd(null);
        loadCustomAd(null);
        loadMvAd(null);
        loadMvPasterAd(null);
        loadBannerAd(null);
        loadPcBannerAd(null);
    }

    public void handleJsonData(List<JsonInfoBean> dic, String type) {
        // A null or empty list, or a null first entry, returns before province and city are
        // touched.
        if (dic == null||dic.size()<=0||dic.get(0) ==null) return;
        province = dic.get(0).getProvince();
        city = dic.get(0).getCity();
        LogUtil.e(logTag, "mProvince = " + province);
        LogUtil.e(logTag, "mCity = " + city);
        if (!TextUtils.equals("0", type)) {
            loadAdsForType(dic, type);
        } else {
            loadAllListAds(dic, type);
        }
    }

    private void loadAdsForType(List<JsonInfoBean> dic, String type) {
        // Code "101" is a combined request that loads entries of type "3" and then type "18".
        if (TextUtils.equals("101", type)) {
            loadMatchingAds(dic, "3");
            loadMatchingAds(dic, "18");
        } else {
            loadMatchingAds(dic, type);
        }
    }

    /**
     * Every entry whose ad type equals the code is loaded, so duplicate entries each trigger a
     * request.
     */
    private void loadMatchingAds(List<JsonInfoBean> dic, String type) {
        for (JsonInfoBean item : dic) {
            if (TextUtils.equals(item.getAdType(), type)) {
                dispatchAd(item, type);
            }
        }
    }

    /**
     * The type argument is ignored for non-null entries, since dispatchAd uses each entry's own
     * type. A null entry keeps "0", which matches no case and is skipped.
     */
    private void loadAllListAds(List<JsonInfoBean> dic, String type) {
        for (JsonInfoBean item : dic) {
            dispatchAd(item, type);
        }
    }

    /**
     * An entry's own ad type overrides the argument. Codes without a case, such as "14", load
     * nothing, and a null ad type throws NullPointerException from the switch.
     */
    private void dispatchAd(JsonInfoBean item, String type) {
        if (item != null) type = item.getAdType();
        switch (type) {
            case "1":
                loadStartUpAd(item);
                break;
            case "2":
                loadShutDownAd(item);
                break;
            case "3":
                loadInfixAd(item);
                break;
            case "4":
                loadWelcomeAd(item);
                break;
            case "9":
                loadUnlockAd(item);
                break;
            case "10":
                loadRestAd(item);
                break;
            case "11":
                loadCustomAd(item);
                break;
            case "22":
                loadMvAd(item);
                break;
            case "16":
                loadMvPasterAd(item);
                break;
            case "17":
                loadBannerAd(item);
                break;
            case "18":
                loadPcBannerAd(item);
                break;
        }
    }

    /**
     * Each load method checks its switch first and only then creates the source, so a closed type
     * never builds one.
     */
    private void loadStartUpAd(JsonInfoBean item) {
        if (ADUtil.isStartUpOpen()) {
            initStartUpSource();
            startUpAdSource.requestAdList(item);
        }
    }

    private void loadShutDownAd(JsonInfoBean item) {
        if (ADUtil.isMediaShutDownOpen()) {
            initShutDownSource();
            pictureAd.requestAdList(item);
        }
    }

    /**
     * Infix and PC banner also need the ParentCenter plugin, while video ads and video pasters
     * need VideoOl.
     */
    private void loadInfixAd(JsonInfoBean item) {
        if (PluginManager.get().checkPluginIsExist("ParentCenter") && ADUtil.isInfixOpen()) {
            initInfixSource();
            infixAdSource.requestAdList(item);
        }
    }

    private void loadWelcomeAd(JsonInfoBean item) {
        if (ADUtil.isMediaWelcomReOpen()) {
            initWelcomeSource();
            welcomeAdSource.requestAdList(item);
        }
    }

    private void loadUnlockAd(JsonInfoBean item) {
        if (ADUtil.isAdUnlockOpen()) {
            initUnlockSource();
            packageAd.requestAdList(item);
        }
    }

    private void loadRestAd(JsonInfoBean item) {
        if (ADUtil.isAdRestOpen()) {
            initRestSource();
            restAdSource.requestAdList(item);
        }
    }

    private void loadCustomAd(JsonInfoBean item) {
        if (ADUtil.isAdCustomOpen()) {
            initCustomSource();
            customAdSource.requestAdList(item);
        }
    }

    private void loadMvAd(JsonInfoBean item) {
        if (PluginManager.get().checkPluginIsExist("VideoOl") && ADUtil.isMediaMvReOpen()) {
            initMvSource();
            imageAd.requestAdList(item);
        }
    }

    private void loadMvPasterAd(JsonInfoBean item) {
        if (PluginManager.get().checkPluginIsExist("VideoOl") && ADUtil.isAdMvPasterOpen()) {
            initMvPasterSource();
            archiveAd.requestAdList(item);
        }
    }

    private void loadBannerAd(JsonInfoBean item) {
        if (ADUtil.isBannerOpen()) {
            initBannerSource();
            bannerAdSource.requestAdList(item);
        }
    }

    private void loadPcBannerAd(JsonInfoBean item) {
        if (PluginManager.get().checkPluginIsExist("ParentCenter") && ADUtil.isAdPCBannerOpen()) {
            initPcBannerSource();
            pcBannerAdSource.requestAdList(item);
        }
    }

    private String getWelcomeData() {
        initWelcomeSource();
        return welcomeAdSource.getSelfAd();
    }

    private String getRestData() {
        initRestSource();
        return restAdSource.getSelfAd();
    }

    private String getCustomData() {
        initCustomSource();
        return customAdSource.getSelfAd();
    }

    private String getMvData() {
        initMvSource();
        return imageAd.getSelfAd();
    }

    /**
     * Reuses an existing instance, whereas initMvPasterSource always replaces it, so reading keeps
     * the state from the last load.
     */
    private String getMvPasterData() {
        if (archiveAd == null) {
            archiveAd = new ArchiveAd();
        }
        return archiveAd.getSelfAd();
    }

    private String getBannerData() {
        initBannerSource();
        return bannerAdSource.getSelfAd();
    }

    /**
     * Same as getMvPasterData: reading reuses the instance, while loading through
     * initPcBannerSource replaces it.
     */
    private String getPcBannerData() {
        if (pcBannerAdSource == null) {
            pcBannerAdSource = new PcBannerAdSource();
        }
        return pcBannerAdSource.getSelfAd();
    }

    private String getUnlockData() {
        initUnlockSource();
        return packageAd.getSelfAd();
    }

    private String getShutDownData() {
        initShutDownSource();
        return pictureAd.getSelfAd();
    }

    private String getStartUpData() {
        initStartUpSource();
        return startUpAdSource.getSelfAd();
    }

    private String getInfixData() {
        if (infixAdSource == null) {
            infixAdSource = new InfixAdSource();
        }
        return infixAdSource.getSelfAd();
    }

    /**
     * Handles only type "1", and only once the start-up source exists from a load or from
     * getStartUpData; otherwise nothing opens. The current ad id is passed as the title text.
     */
    public void openAdWebView(String type) {
        if (TextUtils.equals("1", type) && startUpAdSource != null) {
            openWebView("1", startUpAdSource.getCurrentAdOpenUrl(), startUpAdSource.getCurrentAdId(), startUpAdSource.getSystemBrowserFlag());
        }
    }

    private void openWebView(String adType, String url, String titleTxt, String browserFlag) {
        BBAdSystemPao.openAdWebView(adType, url, titleTxt, browserFlag);
    }

    /**
     * The second underscore-separated segment picks the source, so "x_4" goes to the welcome
     * source, and the whole string is passed on. Fewer than two segments return at once. Only
     * codes 1, 2, 3, 4 and 22 are handled, and the matching source must already exist, because it
     * is used without a null check.
     */
    public void handleAdClick(String type, String point, String subType) {
        String[] typeStr = type.split("_");
        if (typeStr.length < 2) return;
        String adType = typeStr[1];

        if (TextUtils.equals("1", adType)) {
            startUpAdSource.handleShowCount(type, point, subType);
        } else if (TextUtils.equals("2", adType)) {
            pictureAd.handleShowCount(type, point, subType);
        } else if (TextUtils.equals("3", adType)) {
            infixAdSource.handleShowCount(type, point, subType);
        } else if (TextUtils.equals("4", adType)) {
            welcomeAdSource.handleShowCount(type, point, subType);
        } else if (TextUtils.equals("22", adType)) {
            imageAd.handleShowCount(type, point, subType);
        }
    }

    public void handleBannerClick(String key, String downloadUrl, String imgUrl, String type) {
        // Only key "17" is recorded, and the banner source must have been created by an earlier
        // load or read.
        if (TextUtils.equals("17", key)) {
            bannerAdSource.recordShowNum(downloadUrl, imgUrl, type);
        }
    }

    /**
     * The store is chosen by App.writeSDCard at call time, so a value saved in one mode is not
     * read back in the other.
     */
    public void saveAdValue(String key, String value) {
        if (App.writeSDCard) {
            AdLocalStore.getInstance().saveValue(key, value);
        } else {
            SpUtil.putString(key, value);
        }
    }

    public String getAdValue(String key) {
        String value;
        if (App.writeSDCard) {
            value = AdLocalStore.getInstance().readValue(key);
        } else {
            value = SpUtil.getString(key, "");
        }
        // Missing and empty values both read as "0", so callers never get an empty string.
        if (TextUtils.isEmpty(value)) value = "0";
        return value;
    }

    private void initStartUpSource() {
        if (startUpAdSource == null) {
            startUpAdSource = new StartUpAdSource();
        }
    }

    private void initShutDownSource() {
        if (pictureAd == null) {
            pictureAd = new PictureAd();
        }
    }

    /**
     * Always builds a new instance, discarding any earlier one and its loaded state, so each load
     * starts fresh.
     */
    private void initInfixSource() {
        if (infixAdSource != null) {
            infixAdSource = null;
        }
        infixAdSource = new InfixAdSource();
    }


    private void initWelcomeSource() {
        if (welcomeAdSource == null) {
            welcomeAdSource = new WelcomeAdSource();
        }
    }

    private void initUnlockSource() {
        if (packageAd == null) {
            packageAd = new PackageAd();
        }
    }

    private void initRestSource() {
        if (restAdSource == null) {
            restAdSource = new RestAdSource();
        }
    }

    private void initCustomSource() {
        if (customAdSource == null) {
            customAdSource = new CustomAdSource();
        }
    }

    private void initMvSource() {
        if (imageAd == null) {
            imageAd = new ImageAd();
        }
    }

    /**
     * Replaces the instance on every load, like initInfixSource and initPcBannerSource.
     */
    private void initMvPasterSource() {
        if (archiveAd != null) {
            archiveAd = null;
        }
        archiveAd = new ArchiveAd();
    }

    private void initBannerSource() {
        if (bannerAdSource == null) {
            bannerAdSource = new BannerAdSource();
        }
    }

    private void initPcBannerSource() {
        if (pcBannerAdSource != null) {
            pcBannerAdSource = null;
        }
        pcBannerAdSource = new PcBannerAdSource();
    }

    //获取缓存数据
    public String getCachedAdData(String key) {
        String adValue = "";
        switch (key) {
            case "4":
                initWelcomeSource();
                adValue = welcomeAdSource.getEmptyJson();
                break;
        }
        return adValue;
    }

    private String emptyData() {
        return "";
    }

    /**
     * Named values for the first three type codes used by the switches above; the other codes
     * appear only as literals.
     */
    public class AdType {
        public static final String TYPE_STARTUP = "1";
        public static final String TYPE_SHUTDOWN = "2";
        public static final String TYPE_INFIX = "3";
    }
}
