/*
 * Loads the ad list for one ad position from a zipped JSON file, sorts its entries into display
 * slots, works out which ad images still need downloading, and keeps the caches, show counts and
 * blacklists that later calls read. A request runs requestAdList, then handleJsonInfo or
 * checkExistingJson, then downloadJsonZip and unzipJson when the stored update time differs, then
 * parseJsonData. parseJsonData calls the subclass hooks onAdJsonParsed and onAdListReady, then
 * classifyAdList and showFirstAd. initKeys must run first, because every storage key and both slot
 * limits come from it. Many stored values switch between AdLocalStore or KeyChainUtil and SpUtil
 * on App.writeSDCard, while saveAdListByKey, the show-count list and getPrivateAdJson use SpUtil
 * only. The pending, cached, filtered, blacklisted and default lists are read here but never
 * assigned in this class.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.bean.RegionListBean;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.plugin.babybusad.bean.AdShowNumBean;
import com.jalnoren.plugin.babybusad.bean.BlackAppBean;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.babybusad.storage.AdLocalStore;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 广告列表
 */
public abstract class AdListLoader {

    /**
     * Used as the tag on every LogUtil call in this class; it is not assigned here.
     */
    public String logTag;
    /**
     * Inserted into both the JSON folder path (buildPaths) and each ad's base path (getBasePath),
     * so two loaders that share this suffix read and write the same folders. It is not assigned in
     * this class.
     */
    protected String storageSuffix;
    String selfAdKeyFirst;//自身广告缓存(避免跨年龄)
    String selfAdKeyVersioned;//自身广告缓存(带上年龄)
    String adKey;//APP广告缓存

    private JsonInfoBean jsonInfo;
    private String jsonFileName;
    /**
     * Holds the ads that occupy display slots for the current request. resetAdLists replaces it
     * with a new list, addSelfAd and addIndependentAd append to it, and isFull compares its size
     * with the sum of the two limits.
     */
    List<ADDetailBean> assembleDataList;
    /**
     * These three lists and independentSelfAdList are recreated by classifyAdList on each parse,
     * so they only hold entries from the most recent JSON.
     */
    List<ADDetailBean> adDetailList;
    List<ADDetailBean> allAgeSelfAdList;
    List<ADDetailBean> oneAgeSelfAdList;
    /**
     * Never assigned in this class. getDefaultAdJson checks it for null before use, and
     * releaseDefaultBlacklistIfDone iterates it without a null check, so that method is only
     * reached through getDefaultAdJson.
     */
    List<DefaultDataBean> defaultAdList;

    /**
     * The counts start at 0 in resetAdLists and only grow in addSelfAd and addIndependentAd.
     * Neither count can pass its limit, because both methods check before incrementing.
     */
    int selfAdCount;//小格子的个数
    int selfAdLimit;//小格子的上限
    int independentAdCount;
    int independentAdLimit;

    String independentSelfAdKey;//独立的自身广告缓存
    private List<ADDetailBean> independentSelfAdList;

    private String showNumListKey;//投放标签缓存
    /**
     * Loaded from storage only as a side effect of isUnderShowLimit. recordShow and recordShowNum
     * update whatever list that call left here.
     */
    List<AdShowNumBean> showNumList;
    /**
     * Index into showAdList of the ad last handed to onAdShown. showFirstAd sets it to 0 and
     * showNextAd advances it.
     */
    private int currentIndex;

    boolean isRequesting = false;//防止接口重复调用标识

    private String defaultBlacklistKey;//默认图广告黑名单缓存
    private String selfBlacklistKey;//自身广告黑名单缓存

    private String adPosition;

    private String relativePath;//json保存路径（相对路径和绝对路径）
    private String folderPath;

    /**
     * Collects the ads whose local files still need downloading, in the order APP ads,
     * independent, all-age, one-age. classifyAdList fills it through filterByServerData, and
     * showFirstAd and showNextAd walk it.
     */
    private List<ADDetailBean> showAdList;
    private String jsonSaveKey;//解压后保存时间key
    ADDetailBean currentAd;

    /**
     * The four lists below are read by the process and filter methods but are never assigned in
     * this class, so each is null until something outside this class sets it. Every reader checks
     * them with hasItems first.
     */
    List<ADDetailBean> pendingSelfAdList;//大图标签
    List<ADDetailBean> cachedAdList;//网络广告的缓存
    List<ADDetailBean> filteredSelfAdList;//缓存黑名单过滤后的自身广告
    List<ADDetailBean> blacklistedSelfAdList;//自身广告的缓存黑名单

    /**
     * Must run before any request. Example with pos "4" and age 2: adKey "ad_4", selfAdKeyFirst
     * "selfad_4_0", selfAdKeyVersioned "selfad_4_2", independentSelfAdKey "selfad_independent_4",
     * blacklist keys "bl_self_4" and "bl_def_4", show-count key "ad_show_num_list_4".
     */
    protected void initKeys(String pos) {
        adPosition = pos;

        adKey = "ad_" + pos;//APP广告
        selfAdKeyFirst = "selfad_" + pos + "_" + 0;//自身广告(避免跨年龄)
        // The age is read once here, so the versioned key and jsonSaveKey keep the age from init
        // time. buildPaths, by contrast, reads the current age on every request.
        selfAdKeyVersioned = "selfad_" + pos + "_" + AdManager.getInstance().age;//自身广告(带上年龄)
        independentSelfAdKey = "selfad_independent_" + pos;//独立开屏
        selfBlacklistKey = "bl_self_" + pos;//自身广告黑名单
        defaultBlacklistKey = "bl_def_" + pos;//默认图黑名单
        showNumListKey = "ad_show_num_list_" + pos;//投放标签key
        // The JSON file that gets read is folderPath + jsonFileName + ".json", so this name must
        // match the file inside the downloaded zip.
        jsonFileName = AdManager.getInstance().buildKey(pos);//文件名
        jsonSaveKey = "json_save_" + jsonFileName + "_" + AdManager.getInstance().age;//保存时间key

        initLimits(pos);
    }

    /**
     * Sets how many slots isFull allows: one independent slot plus a number of self slots that
     * depends on the position.
     */
    private void initLimits(String pos) {
        //默认都是一个独立开屏
        independentAdLimit = 1;

        // For position "4" the total is 5 + 1 = 6 slots. For any other position it is 2 + 1 = 3.
        if ("4".equals(pos)) {
            selfAdLimit = 5;
        } else {
            selfAdLimit = 2;
        }
    }

    /**
     * 请求广告列表（通过下载链接请求）
     */
    public void requestAdList(JsonInfoBean jsonInfo) {
        LogUtil.e(logTag, "canRequestAdList =" + canRequestAdList());
        // isRequesting is set here and only WelcomeAdSource clears it again (in endRequest), so
        // for the other sources a later call does nothing.
        if (canRequestAdList()) {
            // The flag is set before any work. Paths are rebuilt before the lists are reset, and
            // both happen before either branch, because both branches read folderPath and
            // relativePath and fill assembleDataList.
            markRequesting();
            buildPaths();
            resetAdLists();
            // A null jsonInfo skips the download check and only reuses a JSON folder that is
            // already on disk.
            if (jsonInfo != null) {
                handleJsonInfo(jsonInfo);
            } else {
                //先检查本地是否有数据
                checkExistingJson();
            }
        }
    }

    /**
     * 重置广告列表
     */
    private void resetAdLists() {
        // Only the slot list and its counters are reset here. The category lists are recreated
        // later in classifyAdList.
        assembleDataList = new ArrayList<>();
        selfAdCount = 0;
        independentAdCount = 0;
    }

    /**
     * 构建 json 文件路径
     */
    public void buildPaths() {
        // Example with storageSuffix "welcome_" and age 2: the relativePath is
        // "/bb_data/welcome_2/" under C.Path.SELF_PATH, or JSON_FOLDER_PUB + "welcome_2/" under
        // C.Path.SD_PATH. Each age therefore gets its own folder.
        if (App.writeSDCard) {//是否存内置卡
            relativePath = PluginJalnorenAd.JSON_FOLDER_PUB
                    + storageSuffix
                    + AdManager.getInstance().age
                    + "/";
            folderPath = C.Path.SD_PATH + relativePath;
        } else {
            relativePath = "/bb_data/"
                    + storageSuffix
                    + AdManager.getInstance().age
                    + "/";
            folderPath = C.Path.SELF_PATH + relativePath;
        }
        LogUtil.e(logTag, "relativePath = " + relativePath);
        LogUtil.e(logTag, "folderPath = " + folderPath);
    }

    /**
     * Checks for the relative folder in the storage area chosen by App.writeSDCard. It parses when
     * the folder exists and otherwise ends the request. An IOException is logged and treated as
     * not found.
     */
    private void checkExistingJson() {
        boolean exits = false;
        try {
            if (App.writeSDCard) {
                exits = BBFileUtil.checkFileInSdcardDir(relativePath);
            } else {
                exits = BBFileUtil.checkFileInFilesDir(relativePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e(logTag, "exits =" + exits);
        // Existence is checked on the folder, not on the JSON file, so an empty folder still
        // reaches parseJsonData. There, readJsonFile returns "" and the request ends.
        if (exits) {
            parseJsonData();
        } else {
            endRequest();
        }
    }

    /**
     * Turns the server's relative zip name into a full URL and records both paths on the bean,
     * then chooses between downloading a new zip and reusing the local JSON.
     */
    private void handleJsonInfo(JsonInfoBean jsonInfo) {
        if (jsonInfo != null) {
            this.jsonInfo = jsonInfo;

            // This changes the caller's JsonInfoBean in place. Passing the same bean twice would
            // add the URL prefix a second time.
            this.jsonInfo.setFile(UrlUtil.getUrl4DefaultZip() + this.jsonInfo.getFile());
            this.jsonInfo.setRelativePath(relativePath);
            this.jsonInfo.setFolderPath(folderPath);

            LogUtil.e(logTag, "downloadUrl = " + this.jsonInfo.getFile());

            // isJsonOutdated runs first and may delete folderPath as a side effect. When it
            // returns false, the existence check decides whether the file is present.
            if (isJsonOutdated() || !isJsonFileExists()) {
                LogUtil.e(logTag, "要更新");
                //下载json
                downloadJsonZip();
            } else {
                LogUtil.e(logTag, "更新时间相同");
                checkExistingJson();
            }
        } else {
            endRequest();
        }
    }

    /**
     * 本地json文件是否是旧的
     */
    private boolean isJsonOutdated() {
        // Returns true when no update time is stored, or when the stored time differs from the
        // server's time. In the second case the whole JSON folder is deleted first, so stale files
        // never mix with the new download.
        String localUldateTime = getLocalUpdateTime();
        if (TextUtils.isEmpty(localUldateTime)) {
            return true;
        }
        String updatetime = jsonInfo.getUpdatetime();
        LogUtil.e(logTag, "文件更新时间 = " + updatetime);
        LogUtil.e(logTag, "本地文件更新时间 = " + localUldateTime);
        // The comparison is exact string equality, so any change in the server value counts as
        // outdated, even an older one.
        if (!TextUtils.equals(updatetime, localUldateTime)) {
            //更新时间不同，删除原来文件
            removeLocalResources(folderPath);
            return true;
        }
        return false;
    }

    /**
     * json文件是否存在
     */
    private boolean isJsonFileExists() {
        // Same path that readJsonFile opens, for example folderPath + "4_x.json" when jsonFileName
        // is "4_x".
        String jsonPath = folderPath + jsonFileName + ".json";
        return BBFileUtil.checkFile(jsonPath);
    }

    /**
     * 获取json的本地更新时间
     */
    private String getLocalUpdateTime() {
        // The update time is stored under jsonSaveKey, in KeyChainUtil when writing to the SD card
        // and in SpUtil otherwise. When nothing is stored, the JSON folder is deleted before
        // returning "", so a missing timestamp also clears the files it would have described.
        String value = "";
        if (App.writeSDCard) {
            value = KeyChainUtil.get().getKeyChain(jsonSaveKey);
        } else {
            value = SpUtil.getString(jsonSaveKey, "");
        }
        if (TextUtils.isEmpty(value)) {
            removeLocalResources(folderPath);
            value = "";
        }
        return value;
    }

    /**
     * 下载json的Zip
     */
    private void downloadJsonZip() {
        // Downloads the zip into the JSON folder. Only STATE_DONE continues, to unzipJson, and
        // only STATE_FAILED ends the request. Other states just log or are ignored.
        String url = jsonInfo.getFile();
        LogUtil.t("downloadJsonZip url:" + url);
        // A URL with no file name ends the request without downloading anything.
        String fileName = StringUtil.getFileNameWithOutExtension(jsonInfo.getFile());
        if (TextUtils.isEmpty(fileName)) {
            endRequest();
        } else {
            jsonInfo.setFileName(fileName);
            String path = jsonInfo.getFolderPath();
            // The two nulls are passed straight to DownloadManager. The target folder is the
            // folderPath that handleJsonInfo stored on the bean.
            DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(url, null, null, path);
            DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
                @Override
                public void doDownload(DownloadInfo info) {

                    // unzipJsonFile appends ".zip" to info.path, so the downloaded path is
                    // expected to come without that extension.
                    if (info.state == DownloadInfo.STATE_DONE) {
                        LogUtil.e(logTag, "json zip下载成功");
                        unzipJson(info);
                    } else if (info.state == DownloadInfo.STATE_FAILED) {
                        LogUtil.e(logTag, "json zip下载失败");
                        endRequest();
                    } else if (info.state == DownloadInfo.STATE_START) {
                        LogUtil.e(logTag, "json zip开始下载");
                    }
                }
            });
        }

    }

    /**
     * Unzipping and everything after it, including parseJsonData and the subclass hooks it calls,
     * runs on this new background thread.
     */
    private void unzipJson(DownloadInfo downloadInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzipJsonFile(downloadInfo.path, new JsonUnzipCallback() {
                    @Override
                    public void onSuccess() {
                        // On success the update time is queued to be saved before parsing starts.
                        // Because saveUpdateTime goes through UIUtil.postTaskSafely, parsing is
                        // not made to wait for the save.
                        LogUtil.e(logTag, "json 解压成功");
                        //保存更新时间
                        saveUpdateTime();
                        //解析json
                        parseJsonData();
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.e(logTag, "json 解压失败");
                        endRequest();
                    }
                });
            }
        }).start();
    }

    /**
     * 保存更新时间
     */
    private void saveUpdateTime() {
        // Writes the server update time under jsonSaveKey to the same store that
        // getLocalUpdateTime reads. The write runs through UIUtil.postTaskSafely rather than
        // inline.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                String updatetime = jsonInfo.getUpdatetime();

                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(jsonSaveKey, updatetime);
                } else {
                    SpUtil.putString(jsonSaveKey, updatetime);
                }
            }
        });

    }

    /**
     * 解析json文件
     */
    private void parseJsonData() {
        // The steps run in a fixed order: read, decode, onAdJsonParsed, onAdListReady,
        // classifyAdList, showFirstAd, endRequest. classifyAdList and showFirstAd depend on
        // assembleDataList and showAdList being filled by the earlier steps.
        try {
            String fileData = readJsonFile();
            if (TextUtils.isEmpty(fileData)) {
                endRequest();
                return;
            }
            LogUtil.e(logTag, "fileData = " + fileData);
            // Gson builds the whole ADJsonBean. Malformed JSON throws into the catch below.
            ADJsonBean adJsonBean = new Gson().fromJson(fileData, ADJsonBean.class);
            //json形式的广告数据
            onAdJsonParsed(adJsonBean);
            //队列形式的广告数据
            onAdListReady();

            // An empty slot list is only logged. classifyAdList still runs and saves empty caches,
            // which removes the stored category lists.
            if (!hasItems(assembleDataList)) {
                LogUtil.e(logTag, "mAssembleDataList无数据");
            }

            classifyAdList();

            showFirstAd();

            endRequest();
        } catch (Exception e) {
            // Any failure deletes the JSON folder. Without the folder, isJsonFileExists is false
            // on the next request, which forces a fresh download.
            removeLocalResources(folderPath);
            endRequest();
            e.printStackTrace();
        }
    }

    /**
     * 广告分类
     */
    protected void classifyAdList() {
        // Splits assembleDataList into APP ads and three kinds of self ad, then runs each category
        // through filterByServerData into showAdList. Each category is compared with its previous
        // cache before that cache is overwritten with the new list, so the order of the compare
        // and the save inside each process method must stay as it is.
        initAdDetailList();
        initIndependentList();
        initAllAgeList();
        initOneAgeList();
        //广告分类
        for (ADDetailBean bean : assembleDataList) {
            // The ad type decides first. Only non-ads are split by media type, and a self ad that
            // fits none of the three media checks is dropped.
            if (ADUtil.isAd(bean.getAdType())) {//广告
                adDetailList.add(bean);
            } else {//自身广告
                if (ADUtil.isIndependentSelfAd(bean.getMediaType())) {//独立开屏
                    independentSelfAdList.add(bean);
                } else if (ADUtil.isAllAgeSelfAd(bean.getMediaType())) {//通龄
                    allAgeSelfAdList.add(bean);
                } else if (ADUtil.isOneAgeSelfAd(bean.getMediaType())) {//单龄
                    oneAgeSelfAdList.add(bean);
                }
            }
        }

        //要展示的广告列表，都要先加到这个列表里面再展示
        showAdList = new ArrayList<>();
        //处理APP广告
        processAdList();
        //处理独立开屏
        processIndependentAds();
        //分龄广告
        processAllAgeAds();
        //单龄广告
        processOneAgeAds();

    }

    /**
     * 保存APP广告
     */
    void saveDefaultAdList() {
        // Like the APP-ad branch of classifyAdList, but it skips the download filtering and only
        // writes the ads to adKey, or removes the key when there are none.
        initAdDetailList();

        //广告分类
        for (ADDetailBean bean : assembleDataList) {
            if (ADUtil.isAd(bean.getAdType())) {//广告
                adDetailList.add(bean);
            }
        }
        saveAdListByKey(adKey, adDetailList);
    }

    /**
     * 显示第一个广告
     */
    private void showFirstAd() {
        // Does nothing when there is nothing to download. Otherwise it creates the first ad's
        // folder before onAdShown, so the subclass has a directory to download into.
        if (showAdList == null || showAdList.size() == 0) {
            return;
        }
        currentIndex = 0;
        ADDetailBean adDetailBean = showAdList.get(currentIndex);
        if (adDetailBean != null) {
            // Creating the folder can fail quietly, because createAdDir catches every exception.
            createAdDir(adDetailBean);
            onAdShown(adDetailBean);//显示广告
        }
    }

    /**
     * 读取json文件，读取出错时返回已读到的内容
     */
    private String readJsonFile() {

        // Joins all lines without their line breaks, which does not affect JSON parsing. Returns
        // "" when the file is missing. On a read error it returns whatever was read so far, which
        // parseJsonData then tries to decode.
        String jsonPath = folderPath + jsonFileName + ".json";
        LogUtil.e(logTag, "getDataFromFile path = " + jsonPath);
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            if (BBFileUtil.checkFile(jsonPath)) {
                fileInputStream = new FileInputStream(jsonPath);
                inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // readLine removes the line endings, so the text that is returned has no newlines
                // in it.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return builder.toString();
        } finally {
            IOUtil.close(bufferedReader);
            IOUtil.close(inputStreamReader);
            IOUtil.close(fileInputStream);
        }
        // Reached only when checkFile is false. The return inside the try and the return in the
        // catch both run the finally block first, which closes all three streams.
        return "";
    }

    /**
     * Each init method replaces its list instead of clearing it, so a reference to the old list
     * that is held elsewhere keeps its old contents.
     */
    void initAdDetailList() {
        adDetailList = new ArrayList<>();
    }

    private void initIndependentList() {
        independentSelfAdList = new ArrayList<>();
    }

    void initAllAgeList() {
        allAgeSelfAdList = new ArrayList<>();
    }

    void initOneAgeList() {
        oneAgeSelfAdList = new ArrayList<>();
    }

    /**
     * 处理缓存广告
     */
    protected void filterCachedAds() {
        // Filtering order for cached ads: remove ads that used up their show count, then ads whose
        // app is installed, then fill the free slots with the rest, typed "ad".
        if (hasItems(cachedAdList)) {

            //展示标签过滤
            filterByShowNum();

            //过滤已安装APP的广告
            removeInstalledApps(cachedAdList);
            //加入要展示的行列
            addAdsToShow(cachedAdList, "ad");
        }
    }

    /**
     * 展示标签过滤（展示次数）
     */
    void filterByShowNum() {

        // Compares the stored show counts with cachedAdList by ident. A stored entry whose update
        // time differs from the ad's is outdated and is deleted, which restarts the count. An ad
        // whose count reached its showNum is removed from cachedAdList. Ads with showNum "-1" are
        // never removed here.
        String showListJson = SpUtil.getString(showNumListKey, "");
        if (TextUtils.isEmpty(showListJson)) {
            return;
        }
        List<AdShowNumBean> adShowList = new Gson().fromJson(showListJson, new TypeToken<List<AdShowNumBean>>() {
        }.getType());
        if (adShowList == null || adShowList.isEmpty()) {
            return;
        }
        //过滤广告标签
        List<String> outdateList = new ArrayList<>();
        List<String> numLimitList = new ArrayList<>();

        // Example: a stored entry for ident "7" with curShowNum "3" and an ad "7" with showNum "3"
        // and the same updateTime gives 3 >= 3, so ad "7" is removed. With updateTime changed,
        // only the stored entry is deleted and the ad stays.
        for (AdShowNumBean adShowNumBean : adShowList) {
            for (ADDetailBean adDetailBean : cachedAdList) {
                if (TextUtils.equals(adShowNumBean.getIdent(), adDetailBean.getIdent())) {
                    //过期（更新时间不同说明修改了广告，展示次数要重新开始）
                    if (!TextUtils.equals(adShowNumBean.getUpdateTime(), adDetailBean.getUpdateTime())) {
                        LogUtil.e(logTag, "更新时间不同 adShowNumBean =" + adShowNumBean.getUpdateTime());
                        LogUtil.e(logTag, "更新时间不同 adDetailBean =" + adDetailBean.getUpdateTime());

                        outdateList.add(adShowNumBean.getIdent());

                    } else {
                        //跳过不限制展示次数的
                        if (isUnlimitedShow(adDetailBean.getShowNum())) {
                            // Unlimited ads are skipped before the numbers are compared, so their
                            // stored entries are neither checked nor removed here.
                            continue;
                        }
                        //看看当前广告是否被展示过了
                        if (IntegerUtil.str2Int(adShowNumBean.getCurShowNum()) >= IntegerUtil.str2Int(adDetailBean.getShowNum())) {
                            LogUtil.e(logTag, "展示次数满足条件 adShowNumBean =" + adShowNumBean.getCurShowNum());
                            LogUtil.e(logTag, "展示次数满足条件 adDetailBean =" + adDetailBean.getShowNum());
                            //当前广告的展示次数超过了最大值了，全都被干掉了
                            numLimitList.add(adDetailBean.getIdent());
                        }
                    }
                }
            }
        }
        //更新展示标签
        if (outdateList.size() > 0) {
            // Outdated entries are removed from the decoded copy, and that copy is saved again, or
            // the key is cleared when the copy is left empty.
            removeShowNumsByIdent(adShowList, outdateList);
        }

        //更新广告
        if (numLimitList.size() > 0) {
            // The ads are removed after both loops finish, so removing them cannot disturb the
            // loop over cachedAdList.
            removeAdsByIdent(cachedAdList, numLimitList);
        }
    }

    /**
     * Removes every entry with a matching ident, including duplicates, by using the iterator's
     * remove to avoid a ConcurrentModificationException. A null or empty list is left as it is.
     */
    private void removeAdsByIdent(List<ADDetailBean> adDetailList, List<String> identList) {
        for (String ident : identList) {
            if (adDetailList != null && adDetailList.size() > 0) {
                Iterator<ADDetailBean> it_bean = adDetailList.iterator();
                while (it_bean.hasNext()) {
                    ADDetailBean temp = it_bean.next();
                    if (TextUtils.equals(temp.getIdent(), ident)) {//过期或者达到次数上限
                        //删除广告
                        it_bean.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes the matching idents and then writes the rest back under showNumListKey. An empty
     * result deletes the key instead of storing "[]".
     */
    private void removeShowNumsByIdent(List<AdShowNumBean> adShowNumList, List<String> identList) {
        for (String ident : identList) {
            if (adShowNumList != null && adShowNumList.size() > 0) {
                Iterator<AdShowNumBean> it_bean = adShowNumList.iterator();
                while (it_bean.hasNext()) {
                    AdShowNumBean temp = it_bean.next();
                    if (TextUtils.equals(temp.getIdent(), ident)) {//过期或者达到次数上限
                        //也删除原来缓存的本条广告的展示标签
                        it_bean.remove();
                    }
                }
            }
        }

        // This check repeats saveShowNums' own empty handling. Either way an empty list clears the
        // key.
        if (adShowNumList != null && adShowNumList.size() > 0) {
            saveShowNums(adShowNumList);
        } else {
            SpUtil.remove(showNumListKey);
        }
    }

    /**
     * 处理自身广告缓存
     */
    void processSelfAdList() {
        // Pending self ads only fill slots that are still free. Installed apps are removed from
        // the list itself, so the caller's list changes.
        if (!hasItems(pendingSelfAdList)) {
            return;
        }
        //空格子优先补上没有被投放的数据
        if (!isFull()) {
            removeInstalledApps(pendingSelfAdList);
            addAdsToShow(pendingSelfAdList, "selfad");
        }
    }


    /**
     * 处理自身广告黑名单
     */
    protected void processBlacklistedSelfAds() {
        // filterByBlacklist runs first, so the stored blacklist is cleared or pruned before it is
        // applied. The blacklist is then applied before installed apps are removed, which is the
        // reverse of processFilteredSelfAds.
        filterByBlacklist();
        if (!hasItems(blacklistedSelfAdList)) {
            return;
        }
        if (!isFull()) {
            // Ads listed in the stored blacklist are taken out of blacklistedSelfAdList itself, in
            // place.
            removeBlacklistedAds(blacklistedSelfAdList);
            //去除已安装的
            removeInstalledApps(blacklistedSelfAdList);
            addAdsToShow(blacklistedSelfAdList, "selfad");
        }
    }

    /**
     * 处理带黑名单过滤后的自身广告
     */
    void processFilteredSelfAds() {
        // Same steps as processBlacklistedSelfAds, without the blacklist upkeep. Installed apps go
        // first, then blacklisted idents, then the rest go to the free slots as "selfad".
        if (!hasItems(filteredSelfAdList)) {
            return;
        }
        if (!isFull()) {
            //去除已安装的
            removeInstalledApps(filteredSelfAdList);
            //去除黑名单里的APP
            removeBlacklistedAds(filteredSelfAdList);
            addAdsToShow(filteredSelfAdList, "selfad");
        }
    }

    /**
     * 处理APP广告
     */
    private void processAdList() {
        // Code "1" selects the adKey cache for the comparison. The new list is always written
        // back, so an empty list removes the cache.
        if (hasItems(adDetailList)) {
            filterByServerData("1", adDetailList, showAdList);
        }
        saveAdListByKey(adKey, adDetailList);
    }

    /**
     * 处理独立开屏
     */
    private void processIndependentAds() {
        // Code "3" compares against the independent-screen cache in SpUtil.
        if (hasItems(independentSelfAdList)) {
            filterByServerData("3", independentSelfAdList, showAdList);
        }
        saveAdListByKey(independentSelfAdKey, independentSelfAdList);
    }

    /**
     * 广告列表2（分龄，全部收集）第2个缓存
     */
    private void processAllAgeAds() {
        // Code "4" compares against selfAdKeyFirst, which has no real age in it, so the all-age
        // cache is shared by every age.
        if (hasItems(allAgeSelfAdList)) {
            filterByServerData("4", allAgeSelfAdList, showAdList);
        }
        saveAdJson(selfAdKeyFirst, allAgeSelfAdList);
    }

    /**
     * 广告列表3（单龄，个位数是几收集哪个年龄段的）第3个缓存
     */
    private void processOneAgeAds() {
        // Code "5" compares against selfAdKeyVersioned, which includes the age from initKeys.
        if (hasItems(oneAgeSelfAdList)) {
            //单龄广告使用的key是带年龄的
            filterByServerData("5", oneAgeSelfAdList, showAdList);
        }
        // saveAdJson uses the store chosen by App.writeSDCard, unlike saveAdListByKey, which
        // always uses SpUtil.
        saveAdJson(selfAdKeyVersioned, oneAgeSelfAdList);
    }

    /**
     * Adds an ad to resultList only when no cached entry both has its ident and update time and
     * also has a file on disk, and the ad's own file is missing. Without a usable cache, every ad
     * whose file is missing is added.
     */
    private void filterByServerData(String mediaType, List<ADDetailBean> localList, List<ADDetailBean> resultList) {
        // The codes "1", "3", "4" and "5" only select a cache key in getStoredAdJson. Any other
        // code finds no cache and falls into the download-all path.
        String localJson = getStoredAdJson(mediaType);
        if (TextUtils.isEmpty(localJson)) {//本地没缓存数据，需要下载
            collectNeedDownload(localList, resultList);
            return;
        }
        //本地缓存的数据
        List<ADDetailBean> listNet = new Gson().fromJson(localJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());

        // A cache that decodes to null or an empty list is handled the same way as no cache.
        if (listNet == null || listNet.size() == 0) {//缓存为空，全部下载
            collectNeedDownload(localList, resultList);
            return;
        }

        // exitCount counts the cached entries that fail to match. A cached entry with the same
        // ident but a different update time also has its old file removed when the path has
        // changed.
        for (ADDetailBean adDetailBean : localList) {
            int exitCount = 0;
            for (ADDetailBean beanServer : listNet) {
                if (!TextUtils.equals(beanServer.getIdent(), adDetailBean.getIdent())) {
                    exitCount++;
                } else if (!TextUtils.equals(beanServer.getUpdateTime(), adDetailBean.getUpdateTime())) {
                    exitCount++;
                    removeOldResources(beanServer, adDetailBean);
                } else if (needsDownload(beanServer)) {
                    exitCount++;
                }
            }
            // Example: with 3 cached entries, where entry B has the same ident but an older update
            // time, B counts as failing, so exitCount is 3. If the new file is missing, the ad is
            // queued for download.
            if (exitCount == listNet.size() && needsDownload(adDetailBean)) {
                LogUtil.e(logTag, "handleListData 要下载 id = " + adDetailBean.getId());
                resultList.add(adDetailBean);
            } else {
                LogUtil.e(logTag, "handleListData 不要下载 id = " + adDetailBean.getId());
            }
        }
    }

    /**
     * 判断是否需要下载
     *
     * @return true => 需要下载 false => 不需要
     */
    protected boolean needsDownload(ADDetailBean bean) {
        // Only the file at getLocalPath is checked, not the stored timestamps. getLocalPath can
        // throw IllegalArgumentException for a path outside the ad root.
        String path = getLocalPath(bean);
        return !BBFileUtil.checkFile(path);
    }

    /**
     * Used when there is no usable cache. It keeps the order of localList.
     */
    private void collectNeedDownload(List<ADDetailBean> localList, List<ADDetailBean> resultList) {
        for (ADDetailBean adDetailBean : localList) {
            if (needsDownload(adDetailBean)) {
                resultList.add(adDetailBean);
            }
        }
    }

    /**
     * Deletes the cached entry's file only when its path differs from the new one. When the new ad
     * keeps the same file name, the file is left in place, and needsDownload then treats it as
     * present. Any exception is logged and ignored.
     */
    private void removeOldResources(ADDetailBean beanServer, ADDetailBean adDetailBean) {
        try {
            String sdcardPath = getLocalPath(beanServer);
            String sdcardPath1 = getLocalPath(adDetailBean);
            if (!TextUtils.equals(sdcardPath, sdcardPath1)) {
                if (BBFileUtil.checkFile(sdcardPath)) {
                    LogUtil.e(logTag, "removeResources = id" + beanServer.getId());
                    LogUtil.e(logTag, "removeResources = path" + sdcardPath);
                    //更新了,直接删除原来的
                    BBFileUtil.removeFile(sdcardPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告存储地址
     */
    String getLocalPath(ADDetailBean detailBean) {
        // The file is named after the last part of the image path, placed directly under the ad's
        // base folder.
        String basePath = getBasePath(detailBean);
        return requireInside(basePath, basePath + "/" + StringUtil.getFileName(getImagePath(detailBean)));
    }

    /**
     * 确认路径位于指定根目录之内
     */
    private static String requireInside(String base, String path) {
        // Resolves both paths to canonical form and accepts path only when it equals base or lies
        // under base plus a separator. Example: base "/a/b" with path "/a/b/../c" resolves to
        // "/a/c" and is rejected. The separator check also rejects "/a/bc".
        try {
            String baseCanonical = new File(base).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            if (!canonical.equals(baseCanonical)
                    && !canonical.startsWith(baseCanonical.endsWith(File.separator)
                    ? baseCanonical : baseCanonical + File.separator)) {
                throw new IllegalArgumentException("Path outside of " + base + ": " + path);
            }
        } catch (IOException e) {
            // An IOException from getCanonicalPath is rethrown unchecked, so callers get
            // IllegalArgumentException in both failure cases.
            throw new IllegalArgumentException(e);
        }
        return path;
    }

    /**
     * Overridable, so a subclass can take the file name from another field. getLocalPath uses only
     * its last part.
     */
    protected String getImagePath(ADDetailBean detailBean) {
        return detailBean.getImage();
    }

    /**
     * 获取文件根路径
     */
    protected String getBasePath(ADDetailBean detailBean) {
        // The base is root + folder + storageSuffix + ident. The root and folder depend on the ad
        // type and isOnSdCard. The result must stay inside root + folder, so an ident that climbs
        // out of it makes this throw.
        String path;
        if (isNetworkAd(detailBean)) {//网络广告
            path = getAdFolder();
        } else {//自身广告
            path = getSelfAdFolder(detailBean);
        }
        // Network ads follow App.writeSDCard through getAdFolder, but the root here follows
        // isOnSdCard, which is false for media type "1". An independent-screen ad flagged "ad"
        // would therefore pair the SD folder name with the app-private root.
        if (isOnSdCard(detailBean)) {//存内置卡
            return requireInside(C.Path.SD_PATH + path,
                    C.Path.SD_PATH + path + (storageSuffix) + detailBean.getIdent());
        } else {
            return requireInside(C.Path.SELF_PATH + path,
                    C.Path.SELF_PATH + path + (storageSuffix) + detailBean.getIdent());
        }
    }

    /**
     * 广告是否是有效的
     *
     * @param detailBean 广告详情
     * @return true => 有效  false => 无效
     */
    boolean isValidAd(ADDetailBean detailBean) {
        // Both the time window and the presence of the file on disk must hold.
        return isInTime(detailBean) && isAdFileExists(detailBean);
    }

    /**
     * 时效判断
     *
     * @param detailBean 广告详情
     */
    boolean isInTime(ADDetailBean detailBean) {
        // The start and end times are passed to ADUtil.inTime unchanged.
        return ADUtil.inTime(detailBean.getStartTime(), detailBean.getEndTime());
    }


    /**
     * 能否展示广告（还需要更多条件）
     *
     * @param detailBean 广告详情
     */
    boolean canShowAd(ADDetailBean detailBean) {
        // The checks run in order and stop at the first false, so the show-count lookup, which
        // reloads showNumList, only runs for ads that can be downloaded now.
        return ADUtil.isAd(detailBean.getAdType())//广告
                && canDownloadNow(detailBean)//能否当前下载
                && isUnderShowLimit(detailBean);//广告总的展示次数是否已经超越标签限制
    }


    /**
     * 是否可打开
     */
    boolean isOpenable(ADDetailBean detailBean) {
        // An ad that does not download an app can always be opened. A download ad can only be
        // opened while its app is not installed.
        return !ADUtil.isDownloadAction(detailBean.getOpenType())
                || !ApkUtil.isInstalled(getAppKey(detailBean));
    }

    /**
     * 广告总的展示次数是否已经超越标签限制
     *
     * @return true => 没有超 false => 已超
     */
    private boolean isUnderShowLimit(ADDetailBean detailBean) {

        // Returns false only when a stored entry with this ident has curShowNum >= showNum. Every
        // other case returns true, including no stored list or no matching entry.
        if (isUnlimitedShow(detailBean.getShowNum())) { //不用限次显示
            return true;
        }

        String showListJson = SpUtil.getString(showNumListKey, "");
        // Assigned to the field, not a local, so recordShow later updates this loaded copy. An
        // empty stored string decodes to null.
        showNumList = new Gson().fromJson(showListJson, new TypeToken<List<AdShowNumBean>>() {
        }.getType());

        if (showNumList != null && !showNumList.isEmpty()) {
            for (AdShowNumBean adShowNumBean : showNumList) {
                if (TextUtils.equals(detailBean.getIdent(), adShowNumBean.getIdent())) {
                    //找到对应id的广告，看看当前展示次数里有木有已达到标签限制
                    return !(IntegerUtil.str2Int(adShowNumBean.getCurShowNum()) >= IntegerUtil.str2Int(detailBean.getShowNum()));
                }
            }
            // No entry for this ident means the ad has never been shown, so it is still under the
            // limit.
            return true;
        } else {//没展示过
            return true;
        }
    }


    /**
     * 记录广告显示次数
     */
    void recordShow(ADDetailBean detailBean) {
        //不用限次显示
        if (isUnlimitedShow(detailBean.getShowNum())) {
            return;
        }
        //不为空
        if (showNumList != null && !showNumList.isEmpty()) {
            // Uses the showNumList loaded by the last isUnderShowLimit call. When that is null or
            // empty, a new list holding only this ad is saved, which replaces whatever was stored
            // under showNumListKey.
            incrementShowNum(showNumList, detailBean);
        } else {//没展示过
            addFirstShowNum(detailBean);
        }

    }

    /**
     * 记录广告显示次数
     */
    public void recordShowNum(String ident, String showNum, String updateTime) {

        //不用限次显示
        if (isUnlimitedShow(showNum)) {
            // A showNum of "-1" means unlimited, so no count is kept.
            return;
        }
        //不为空
        if (showNumList != null && !showNumList.isEmpty()) {
            // Works on the cached showNumList field, like recordShow. An ident that is found is
            // incremented and an unknown one is added with count 1.
            incrementOrAddShowNum(showNumList, ident, showNum, updateTime);

        } else {//没展示过的化.创建
            // A new list with just this entry replaces the stored list.
            List<AdShowNumBean> showList = new ArrayList<>();
            showList.add(createShowNumBeanFrom(ident, showNum, updateTime));
            saveShowNums(showList);
        }
    }

    /**
     * 检查app是否没有安装且不在黑名单中
     *
     * @return true => 未安装且不在黑名单中  false => 已安装或在黑名单中
     */
    boolean isNotInstalledAndNotBlacklisted(ADDetailBean detailBean) {
        // Reads the stored blacklist on every call.
        return !ApkUtil.isInstalled(getAppKey(detailBean))//APP没有被安装
                && !isBlacklisted(detailBean);//不在黑名单里
    }

    /**
     * 默认图是否可用
     *
     * @return true => 可用，false => 不可用
     */
    boolean isDefaultAdAvailable(DefaultDataBean defaultDataBean, String path) {
        // Checks the asset path, then the installed state of the channel-adjusted package, then
        // the default blacklist, stopping at the first that fails.
        return AssetsUtil.checkFileExist(App.get(), path)
                && !ApkUtil.isInstalled(ADUtil.getAppKeyWithChannel(defaultDataBean))
                && !isDefaultBlacklisted(defaultDataBean);
    }

    /**
     * 获取广告文件夹相对路径
     */
    String getAdFolder() {
        // Network ads use the public folder when writing to the SD card and "/bb_gg/" otherwise.
        // getBasePath adds the root.
        return App.writeSDCard ? PluginJalnorenAd.AD_FOLDER_PUB : "/bb_gg/";
    }

    /**
     * 获取自身广告文件夹路径
     */
    private String getSelfAdFolder(ADDetailBean detailBean) {
        // Self ads go to the public self-ad folder only when isOnSdCard holds, so
        // independent-screen ads always use "/bb_zmt/".
        return isOnSdCard(detailBean) ? PluginJalnorenAd.SELFAD_FOLDER_PUB : "/bb_zmt/";
    }

    /**
     * 获取本地广告json
     */
    private String getStoredAdJson(String pos) {
        // An unknown code leaves data as "", which the caller reads as no cache.
        String data = "";
        switch (pos) {
            case "1"://APP广告
                data = SpUtil.getString(adKey, "");
                break;
            case "3"://独立开屏
                data = SpUtil.getString(independentSelfAdKey, "");
                break;
            case "4"://分龄
                data = readSelfAdStoredValue(selfAdKeyFirst);
                break;
            case "5"://单龄
                data = readSelfAdStoredValue(selfAdKeyVersioned);
                break;
        }
        return data;
    }

    /**
     * 自身广告保存
     */
    void saveAdJson(String adKey, List<ADDetailBean> dataList) {
        // Writes only when the new JSON differs from the stored value. An empty list deletes the
        // key. Example: an unchanged list of two ads gives identical Gson output, so nothing is
        // written.
        if (hasItems(dataList)) {

            String pastJson = readSelfAdStoredValue(adKey);

            String json = new Gson().toJson(dataList);

            // The isEmpty test is also covered by the equals test whenever json is not empty. For
            // a non-empty list it always is, because Gson writes at least "[...]".
            if (TextUtils.isEmpty(pastJson) || !TextUtils.equals(pastJson, json)) {
                saveValue(adKey, json);
            }
        } else {
            removeValue(adKey);
        }
    }

    /**
     * 广告保存
     */
    void saveAdListByKey(String adKey, List<ADDetailBean> dataList) {
        // Same as saveAdJson, but always in SpUtil whatever App.writeSDCard is.
        if (hasItems(dataList)) {
            String pastJson = SpUtil.getString(adKey, "");
            String json = new Gson().toJson(dataList);
            if (TextUtils.isEmpty(pastJson) || !TextUtils.equals(pastJson, json)) {
                SpUtil.putString(adKey, json);
            }
        } else {
            SpUtil.remove(adKey);
        }
    }

    /**
     * 黑名单处理：没有可用的广告时释放黑名单，否则整理黑名单
     */
    private void filterByBlacklist() {

        // Clears the blacklist when no ad in blacklistedSelfAdList or filteredSelfAdList is still
        // usable, meaning not blacklisted, not installed, not this app and in its time window.
        // Otherwise it keeps the blacklist but drops entries whose ad came back with a new update
        // time.
        LogPao.addAdLog(logTag + "黑名单处理");
        //自身广告黑名单处理
        List<BlackAppBean> blackAppBeans = getBlacklist();
        List<String> blackIdentList = new ArrayList<>();
        boolean releaseBlackList = true;
        // With no stored blacklist there is nothing to clear or prune.
        if (blackAppBeans == null || blackAppBeans.size() == 0) {
            return;
        }

        for (BlackAppBean blackApp : blackAppBeans) {
            if (!TextUtils.isEmpty(blackApp.getIdent())) {
                blackIdentList.add(blackApp.getIdent());
            }
        }
        //去重
        List<String> duplicateList = new ArrayList<>();
        // The dedupe keeps first-seen order. Collections.frequency < 1 is a contains test, so this
        // is quadratic in the list size.
        for (String ident : blackIdentList) {
            if (Collections.frequency(duplicateList, ident) < 1) {
                duplicateList.add(ident);
            }
        }

        // The first usable ad settles the answer, so the second list is only scanned when the
        // first one has none.
        if (hasItems(blacklistedSelfAdList)) {
            for (ADDetailBean localbean : blacklistedSelfAdList) {
                if (isAdAvailable(duplicateList, localbean)) {
                    releaseBlackList = false;
                    break;
                }
            }
        }
        if (releaseBlackList && hasItems(filteredSelfAdList)) {
            for (ADDetailBean localbean : filteredSelfAdList) {
                if (isAdAvailable(duplicateList, localbean)) {
                    releaseBlackList = false;
                    break;
                }
            }
        }

        // Example: every app in the self-ad lists is already installed, so releaseBlackList stays
        // true and the key is removed. The ads blocked by the blacklist can then be considered
        // again.
        if (releaseBlackList) {//没有可用的广告，释放黑名单
            clearBlacklist();
        } else {
            applyBlacklist(blackAppBeans);
        }
    }

    /**
     * 黑名单里的广告是否可用（说明不在黑名单里了）
     */
    private boolean isAdAvailable(List<String> duplicateList, ADDetailBean localbean) {
        // This app's own package never counts as available, even when the package check says it is
        // not installed.
        return !duplicateList.contains(localbean.getIdent())
                && isAppNotInstalled(getAppKey(localbean))//包名未安装
                && !TextUtils.equals(App.get().packName, getAppKey(localbean))//包名不等于当前包名
                && isInTime(localbean);//且在时间范围内
    }

    /**
     * 应用是否没有被安装
     */
    private boolean isAppNotInstalled(String demoKey) {
        // A null or empty installed list counts as not installed, so every app passes this check.
        List<String> installedApps = InstallUtil.get().getInstalledApps();
        return installedApps == null || installedApps.size() <= 0 || !installedApps.contains(demoKey);
    }

    /**
     * 黑名单的APP应用到子列表中
     */
    private void applyBlacklist(List<BlackAppBean> blackAppBeans) {
        // Empty input is handled by filterByBlacklist before this point, so this is a second
        // guard.
        if (blackAppBeans.size() == 0) {
            return;
        }
        if (hasItems(blacklistedSelfAdList)) {
            blackAppBeans = removeBlackAppsByAds(blackAppBeans, blacklistedSelfAdList);
        }

        if (hasItems(filteredSelfAdList)) {
            blackAppBeans = removeBlackAppsByAds(blackAppBeans, filteredSelfAdList);
        }
        saveBlacklist(blackAppBeans);
    }

    /**
     * Removes a blacklist entry whose ident matches a current ad but whose update time differs, so
     * an updated ad gets off the blacklist. Changes blackAppBeans in place and returns it.
     */
    private List<BlackAppBean> removeBlackAppsByAds(List<BlackAppBean> blackAppBeans, List<ADDetailBean> adDetailBeans) {
        for (ADDetailBean localbean : adDetailBeans) {
            if (blackAppBeans != null && blackAppBeans.size() > 0) {
                Iterator<BlackAppBean> it_blackApp = blackAppBeans.iterator();
                while (it_blackApp.hasNext()) {
                    BlackAppBean temp = it_blackApp.next();
                    // A match on ident alone keeps the entry. The entry is dropped only when the
                    // update time has changed as well.
                    if (TextUtils.equals(temp.getIdent(), localbean.getIdent())
                            && !TextUtils.equals(temp.getUpdateTime(), localbean.getUpdateTime())) {//黑名单里有对应项且更新时间不同
                        //从新列表中剔除
                        it_blackApp.remove();
                    }
                }
            }
        }
        return blackAppBeans;
    }

    /**
     * 加入展示队列
     */
    protected void addAdsToShow(List<ADDetailBean> appList, String adType) {

        // Stops as soon as all slots are taken. Ads in their time window take self slots, and ads
        // not yet started take the independent slot. Expired ads are skipped.
        for (ADDetailBean beanSelf : appList) {
            //已满直接退出
            if (isFull()) {
                break;
            }
            // The type is set on the shared bean before the time check, so even an ad that gets
            // skipped leaves with its type overwritten.
            beanSelf.setAdType(adType);//设置广告类型
            // An ad in time whose self slots are full is dropped quietly by addSelfAd and does not
            // fall back to the independent slot.
            if (isInTime(beanSelf)) {
                addSelfAd(beanSelf);
            } else if (ADUtil.notStarted(beanSelf.getStartTime())) {//只有未开始再加入独立开屏
                addIndependentAd(beanSelf);
            }
        }
    }

    /**
     * 当前广告队列是否已满
     */
    boolean isFull() {
        // Full means the list size equals the sum of the two limits. The add methods cap each
        // count, so the size can only exceed the total if entries come from outside the add
        // methods.
        int totalCount = selfAdLimit + independentAdLimit;
        return assembleDataList != null && assembleDataList.size() == totalCount;
    }

    /**
     * Removes download-type ads whose app key equals an installed package name. Ads that open a
     * page and ads with an empty key are kept.
     */
    private void removeInstalledApps(List<ADDetailBean> list) {
        //获取已安装的APP
        List<String> installedApps = InstallUtil.get().getInstalledApps();
        for (String installedApp : installedApps) {//已经安装了//把已安装的应用从缓存中删除
            if (list != null && list.size() > 0) {
                Iterator<ADDetailBean> it_bean = list.iterator();
                while (it_bean.hasNext()) {
                    ADDetailBean temp = it_bean.next();
                    //有安装包名如果还在要展示的广告内删除
                    if (ADUtil.isDownloadAction(temp.getOpenType())
                            && !TextUtils.isEmpty(getAppKey(temp))
                            && TextUtils.equals(getAppKey(temp), installedApp)) {
                        it_bean.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes every ad whose ident appears in the stored self-ad blacklist, changing the list in
     * place. A missing or empty blacklist leaves it unchanged.
     */
    private void removeBlacklistedAds(List<ADDetailBean> list) {
        List<BlackAppBean> blackAppBeans = getBlacklist();
        if (blackAppBeans != null && blackAppBeans.size() > 0) {
            //遍历黑名单
            for (BlackAppBean blackAppBean : blackAppBeans) {
                if (list != null && list.size() > 0) {
                    //遍历本地缓存
                    Iterator<ADDetailBean> it_bean = list.iterator();
                    while (it_bean.hasNext()) {
                        ADDetailBean temp = it_bean.next();
                        if (TextUtils.equals(temp.getIdent(), blackAppBean.getIdent())) {
                            //从新列表中剔除
                            it_bean.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加自身广告
     */
    private void addSelfAd(ADDetailBean detailBean) {
        //加入自身广告
        if (selfAdCount < selfAdLimit) {
            // Once selfAdCount reaches selfAdLimit, more in-time ads are ignored.
            selfAdCount++;
            assembleDataList.add(detailBean);
        }
    }


    /**
     * 添加独立开屏广告
     */
    private void addIndependentAd(ADDetailBean detailBean) {
        // Only independentAdLimit not-yet-started ads are kept, which is 1 as set by initLimits.
        if (independentAdCount < independentAdLimit) {
            //加入独立开屏
            independentAdCount++;
            assembleDataList.add(detailBean);
        }
    }

    /**
     * 筛选条件:包名相符,省份或市符合,有图
     */
    List<ADDetailBean> filterByPackageAndRegion(List<ADDetailBean> appList) {
        // Keeps beans whose show-app list names this package, that either target the country "中国"
        // or match a listed city or province, and that have an image. Returns an empty list, never
        // null, for null input.
        List<ADDetailBean> itemBeans = new ArrayList<>();
        if (appList != null && appList.size() > 0) {
            itemBeans = new ArrayList<>();
            for (ADDetailBean bean : appList) {
                if (matchesPackage(bean.getShowApps())
                        && isInRegion(bean)//是否在省或者市的范围内
                        && hasImage(bean) //有图
                ) {
                    itemBeans.add(bean);
                }
            }
        }
        return itemBeans;
    }

    /**
     * 筛选条件:包名相符,渠道相符,有图
     */
    List<ADDetailBean> filterByChannelAndRegion(List<ADDetailBean> picList) {
        // Keeps beans whose show-app list names this package, whose channel list names this app's
        // channel, and that have an image. No region is checked here. Returns an empty list for
        // null input.
        List<ADDetailBean> itemBeans = new ArrayList<>();
        if (picList != null && picList.size() > 0) {
            itemBeans = new ArrayList<>();
            for (ADDetailBean beanSelf : picList) {
                if (matchesPackage(beanSelf.getShowApps())
                        && matchesChannel(beanSelf.getChannel())
                        && hasImage(beanSelf)
                ) {
                    LogUtil.e(logTag, "inde ident = " + beanSelf.getIdent());
                    itemBeans.add(beanSelf);
                }
            }
        }
        return itemBeans;
    }


    /**
     * 筛选条件:有图
     */
    List<ADDetailBean> filterByImage(List<ADDetailBean> picList) {
        // Only checks for a non-empty image path. Null input gives an empty list.
        List<ADDetailBean> itemBeans = new ArrayList<>();
        if (picList != null && picList.size() > 0) {
            itemBeans = new ArrayList<>();
            for (ADDetailBean beanSelf : picList) {
                if (
                        hasImage(beanSelf)
                ) {
                    itemBeans.add(beanSelf);
                }
            }
        }
        return itemBeans;
    }

    /**
     * 当前APP的渠道号，是否满足免费名单列表
     *
     * @return true => 满足，false => 不满足
     */
    private boolean matchesChannel(String channel) {
        // Both sides must be non-empty, then containsInList looks for an exact comma-separated
        // match.
        return !TextUtils.isEmpty(channel)//渠道号不为空
                && !TextUtils.isEmpty(App.get().channel)
                && containsInList(channel, App.get().channel);//该渠道在列表内
    }

    /**
     * 当前APP的包名，是否满足免费名单列表
     *
     * @return true => 满足，false => 不满足
     */
    private boolean matchesPackage(String packages) {
        // An empty show-app list matches no package, so such a bean never passes the filter.
        return !TextUtils.isEmpty(packages)//包名不为空
                && !TextUtils.isEmpty(App.get().packName)
                && containsInList(packages, App.get().packName);//该包名在列表内
    }

    /**
     * 是否在指定的省份或市内
     */
    private boolean isInRegion(ADDetailBean detailBean) {
        //如果标签选择了国内，则可以获取到了省和市的列表
        return "中国".equals(detailBean.getRegionCountry())
                || isInAnyRegion(detailBean);
    }

    /**
     * 是否在任意一个区域范围内
     */
    private boolean isInAnyRegion(ADDetailBean detailBean) {
        // True when any region entry matches. A null or empty region list gives false.
        List<RegionListBean> regionListBeans = detailBean.getRegionList();
        if (regionListBeans != null && regionListBeans.size() > 0) {
            for (RegionListBean regionListBean : regionListBeans) {
                if (matchesRegionEntry(regionListBean)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The city is compared only when the entry and the device both have a city and the device city
     * does not contain "未设置". Otherwise the province decides, so an entry with a city still
     * matches by province when the device city is not set.
     */
    private boolean matchesRegionEntry(RegionListBean regionListBean) {
        if (!TextUtils.isEmpty(regionListBean.getCity())
                && !TextUtils.isEmpty(AdManager.getInstance().city)
                && !AdManager.getInstance().city.contains("未设置")
        ) {//判断市
            return TextUtils.equals(AdManager.getInstance().city, regionListBean.getCity());
        } else {//判断省
            return matchesProvince(regionListBean);
        }
    }

    /**
     * Exact string equality on the province. Either side empty gives false.
     */
    private boolean matchesProvince(RegionListBean regionListBean) {
        //匹配省份
        return !TextUtils.isEmpty(AdManager.getInstance().province)
                && !TextUtils.isEmpty(regionListBean.getProvinces())
                && TextUtils.equals(AdManager.getInstance().province, regionListBean.getProvinces());
    }

    /**
     * 逗号分隔的列表中是否包含当前项目
     */
    private boolean containsInList(String list, String child) {

        //判定渠道列表是否满足当前应用渠道号
        String[] chArray = list.split(",");
        // split never returns an empty array for a non-empty string, so this guard always passes.
        // Items are not trimmed: "a, b" does not contain "b", because the second item is " b".
        if (chArray.length > 0) {
            for (String ch : chArray) {
                if (TextUtils.equals(ch, child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 能否下载：有WiFi时可下载，无WiFi时只有下载网络类型为"2"才可下载，无网不下载
     */
    boolean canDownloadNow(ADDetailBean bean) {
        // Without any active network the answer is false. On a non-WiFi network only dlNetType "2"
        // allows the download.
        return NetUtil.isNetActive() && (
                NetUtil.isWiFiActive()
                        || (!TextUtils.isEmpty(bean.getDlNetType()) && "2".equals(bean.getDlNetType()))
        );
    }

    /**
     * 是否有图片
     */
    boolean hasImage(ADDetailBean detailBean) {
        // Only checks that the image path is not empty, not that a file exists.
        return !TextUtils.isEmpty(detailBean.getImage());
    }

    /**
     * 切换下一张广告
     */
    void showNextAd() {
        // The index advances even when nothing is shown. Past the end, or on a null entry, nothing
        // happens and later calls keep moving forward.
        currentIndex++;
        if (currentIndex < showAdList.size() && showAdList.get(currentIndex) != null) {
            onAdShown(showAdList.get(currentIndex));//显示广告
        }
    }


    /**
     * The folder goes to the SD card or the files directory according to isOnSdCard. Failures,
     * including a base path that requireInside rejects, are only logged.
     */
    private void createAdDir(ADDetailBean detailBean) {
        try {
            if (isOnSdCard(detailBean)) {//存外部卡
                BBFileUtil.createFileToSdcardDir(getBasePath(detailBean) + "/");
            } else {
                BBFileUtil.createFileToFilesDir(getBasePath(detailBean) + "/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在内置卡上
     */
    private boolean isOnSdCard(ADDetailBean detailBean) {
        // Independent-screen ads, media type "1", stay in app-private storage even when
        // App.writeSDCard is set.
        return App.writeSDCard && (!isIndependentScreen(detailBean));
    }

    /**
     * 某一张广告路径是否存在
     */
    boolean isAdFileExists(ADDetailBean detailBean) {
        // Throws IllegalArgumentException like getLocalPath when the path leaves the ad root.
        String path = getLocalPath(detailBean);
        return BBFileUtil.checkFile(path);
    }

    /**
     * 校验本地文件修改时间和广告更新时间是否与本地存储一致
     *
     * @return true => 一致 false => 不一致
     */
    boolean isLocalFileValid(ADDetailBean adDetailBean, String path) {

        // The stored value is expected to look like "modifiedSeconds|updateTime", as written by
        // saveLocalModifiedTime. Both the file's modified time in seconds and the ad's update time
        // must match. On any mismatch or missing value, the path is deleted and the result is
        // false.
        String lastUpdatetime;
        String modifiedTime;
        String localUpdatetime;
        String localValue = getLocalUpdateValue(adDetailBean);
        if (TextUtils.isEmpty(localValue)) {//本地存储里不存在
            removeLocalResources(path);
            return false;
        }
        // A value without exactly one "|" gives empty parts, which only match a file time of ""
        // and so always fail.
        String[] times = localValue.split("\\|");
        if (times.length == 2) {
            modifiedTime = times[0];
            localUpdatetime = times[1];
        } else {
            modifiedTime = "";
            localUpdatetime = "";
        }
        File file = new File(path);
        // Example: a lastModified of 12345678 ms gives "12345". A missing file gives "0".
        lastUpdatetime = "" + file.lastModified() / 1000;
        if (TextUtils.equals(lastUpdatetime, modifiedTime)//最后更改时间相同
                && TextUtils.equals(adDetailBean.getUpdateTime(), localUpdatetime)) {//更新时间相同
            adDetailBean.setModifiedTime(modifiedTime);
            return true;
        } else {
            removeLocalResources(path);
            return false;
        }
    }

    /**
     * 当前广告是否需要更新
     */
    boolean needsRefresh(ADDetailBean detailBean) {
        // Compares the ad's update time with the whole stored value. On any difference, or when
        // nothing is stored, the ad's base folder is deleted and true is returned.
        String localValue = getLocalUpdateValue(detailBean);
        if (TextUtils.isEmpty(localValue)//当前广告需要下载
                || !TextUtils.equals(detailBean.getUpdateTime(), localValue)) {//广告有更新
            String path = getBasePath(detailBean);
            removeLocalResources(path);//删除旧广告

            return true;
        }
        return false;
    }

    /**
     * The resource base URL plus the image path. Overridable, so subclasses can choose another
     * field.
     */
    protected String getImageUrl(ADDetailBean detailBean) {
        return UrlUtil.getUrl4ResourceUrl() + detailBean.getImage();
    }

    /**
     * 下载广告
     */
    void downloadAdImage(ADDetailBean bean, ImageDownloadCallback callback) {
        // The download is started from a new thread so the caller is not blocked. The callbacks
        // are then invoked from wherever DownloadManager reports.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adUrl = getImageUrl(bean);
                doDownloadAd(bean, adUrl, callback);
            }
        }).start();
    }

    /**
     * 下载自身广告zip
     */
    void downloadAdZip(ADDetailBean bean, String zipPath, ImageDownloadCallback callback) {

        // The zip name is recorded on the bean before the thread starts, so it is already set when
        // the callback runs.
        bean.setZipName(StringUtil.getFileName(zipPath));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adUrl = UrlUtil.getUrl4ResourceUrl() + zipPath;
                doDownloadAd(bean, adUrl, callback);
            }
        }).start();
    }

    /**
     * Checks the network rule again before downloading. When downloading is not allowed, the
     * request ends and the callback gets no call at all.
     */
    private void doDownloadAd(ADDetailBean bean, String adUrl, ImageDownloadCallback callback) {

        if (!canDownloadNow(bean)) {//能否当前下载
            endRequest();
            return;
        }
        // onStart runs before the analytics count and the download itself.
        callback.onStart(bean);

        ADUtil.sendUmeng4DownloadImageCount(adPosition);

        // Downloads into the ad's base folder. getBasePath throws IllegalArgumentException if the
        // ident would leave the root.
        DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(adUrl, null, null,
                getBasePath(bean));
        DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {

                if (info.state == DownloadInfo.STATE_DONE) {
                    ADUtil.sendUmeng4DownloadImageSuccess(adPosition);
                    LogUtil.e(logTag, "handleListData 下载成功 ident = " + bean.getIdent());
                    callback.onSuccess(bean, info);

                } else if (info.state == DownloadInfo.STATE_FAILED) {
                    LogUtil.e(logTag, "handleListData 下载失败 ident = " + bean.getIdent());
                    LogUtil.e(logTag, "handleListData 下载失败 url = " + adUrl);
                    callback.onFailure(bean, info);

                    ADUtil.sendUmeng4DownloadImageFauilt(adPosition, "" + info.errorCode);

                }
            }
        });
    }


    /**
     * 是否是独立开屏广告
     *
     * @param detailBean 广告详情
     */
    private boolean isIndependentScreen(ADDetailBean detailBean) {
        // Media type "1" marks an independent-screen ad. This is a different code set from the
        // cache codes used by filterByServerData.
        return "1".equals(detailBean.getMediaType());
    }

    /**
     * 是否是网络广告
     */
    private boolean isNetworkAd(ADDetailBean detailBean) {
        // Only the type string "ad" counts as a network ad. "selfad" and any other value use the
        // self-ad folder.
        return "ad".equals(detailBean.getAdType());
    }

    /**
     * 获取广告本地更新时间
     */
    String getLocalUpdateValue(ADDetailBean detailBean) {
        // Reads the value stored under getSaveKey. When writing to the SD card, only "ad" and
        // "selfad" types are read, and any other type returns "".
        String adLastUpdate = "";
        String key = getSaveKey(detailBean);
        LogUtil.e(logTag, "getLocalTime key = " + key);
        // With the SD card in use, the value comes from AdLocalStore, split by ad type. Otherwise
        // it comes from SpUtil under the same key.
        if (App.writeSDCard) {
            if ("ad".equals(detailBean.getAdType())) {
                adLastUpdate = AdLocalStore.getInstance().readAdValue(key);
            } else if ("selfad".equals(detailBean.getAdType())) {
                adLastUpdate = AdLocalStore.getInstance().readSelfAdValue(key);
            }
        } else {
            adLastUpdate = SpUtil.getString(key, "");
        }
        return adLastUpdate;
    }

    /**
     * 保存本地广告更新时间
     */
    void saveLocalUpdateValue(ADDetailBean detailBean) {
        // Stores only the update time, without the modified-time prefix that saveLocalModifiedTime
        // adds. With the SD card in use, types other than "selfad" or "ad" are not saved.
        String value = detailBean.getUpdateTime();
        String saveKey = getSaveKey(detailBean);
        if (App.writeSDCard) {
            if ("selfad".equals(detailBean.getAdType())) {
                AdLocalStore.getInstance().saveSelfAdValue(saveKey, value);
            } else if ("ad".equals(detailBean.getAdType())) {
                AdLocalStore.getInstance().saveAdValue(saveKey, value);
            }
        } else {
            SpUtil.putString(saveKey, value);
        }
    }


    /**
     * 保存本地文件修改时间和广告更新时间
     */
    void saveLocalModifiedTime(ADDetailBean detailBean, String path) {
        // Records "modifiedSeconds|updateTime" for the file at path, for isLocalFileValid to check
        // later. The work is handed to UIUtil.postTaskSafely and also sets the bean's
        // modifiedTime.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                String modifiedTime;
                String localUpdatetime;

                File file = new File(path);
                modifiedTime = "" + file.lastModified() / 1000;
                detailBean.setModifiedTime(modifiedTime);

                //目前是VC+ modifiedTime
                localUpdatetime = detailBean.getModifiedTime() + "|" + detailBean.getUpdateTime();
                // Unlike saveLocalUpdateValue, any type other than "selfad" is saved in the ad
                // store.
                String key = getSaveKey(detailBean);
                if (App.writeSDCard) {
                    if ("selfad".equals(detailBean.getAdType())) {
                        AdLocalStore.getInstance().saveSelfAdValue(key, localUpdatetime);
                    } else {
                        AdLocalStore.getInstance().saveAdValue(key, localUpdatetime);
                    }
                } else {
                    SpUtil.putString(key, localUpdatetime);
                }
            }
        });
    }


    /**
     * Example: type "ad", position "4", ident "77" gives "ad_save_4_77", so the same ident gets
     * separate entries per position and per type.
     */
    String getSaveKey(ADDetailBean detailBean) {
        return detailBean.getAdType() + "_save_" + adPosition + "_" + detailBean.getIdent();
    }

    /**
     * 将bean转String
     */
    protected String toAdJson(ADDetailBean detailBean) {
        // A null bean gives "". Otherwise the media bean is converted to JSON with Gson.
        ADMediaBean mediaBean = toAdMediaBean(detailBean);
        if (mediaBean == null) {
            return "";
        }
        String str = new Gson().toJson(mediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }


    /**
     * Copies the display fields and resolves the app key through getAppKey, so channel A016 can
     * use its alternate key.
     */
    ADMediaBean toAdMediaBean(ADDetailBean detailBean) {
        if (detailBean == null) {
            return null;
        }
        ADMediaBean mediaBean = new ADMediaBean();
        mediaBean.setAdType(detailBean.getAdType());
        mediaBean.setMediaAge(detailBean.getMediaAge());
        mediaBean.setVertiserId(detailBean.getVertiserId());

        mediaBean.setAppKey(getAppKey(detailBean));
        mediaBean.setAppName(detailBean.getAppName());
        mediaBean.setAppLink(detailBean.getOpenUrl());
        mediaBean.setOpenType(detailBean.getOpenType());
        mediaBean.setAdID(detailBean.getId());
        mediaBean.setMediaType(detailBean.getMediaType());
        mediaBean.setUpdateTime(detailBean.getUpdateTime());
        mediaBean.setExposureUrl(detailBean.getExposureUrl());
        mediaBean.setAppSize(detailBean.getAppSize());
        mediaBean.setPm(detailBean.getPm());
        mediaBean.setCm(detailBean.getCm());
        mediaBean.setClickUrl(detailBean.getClickUrl());
        mediaBean.setIdent(detailBean.getIdent());
        mediaBean.setShowNum(detailBean.getShowNum());

        // The local image path is computed from the base folder, not read from the bean, so it can
        // throw when the ident leaves the root.
        mediaBean.setLocalImagePath(getLocalPath(detailBean));
        mediaBean.setTag(detailBean.getTag());
        return mediaBean;
    }


    /**
     * 读取自身广告本地值
     */
    String readSelfAdStoredValue(String key) {
        // All self-ad cache reads go through here, so they follow the same storage choice that
        // saveValue and removeValue use.
        if (App.writeSDCard) {
            return AdLocalStore.getInstance().readSelfAdValue(key);
        } else {
            return SpUtil.getString(key, "");
        }
    }

    /**
     * Writes to the self-ad store in AdLocalStore or to SpUtil, following App.writeSDCard.
     */
    private void saveValue(String key, String value) {
        if (App.writeSDCard) {
            AdLocalStore.getInstance().saveSelfAdValue(key, value);
        } else {
            SpUtil.putString(key, value);
        }
    }

    /**
     * Removes a key from the same store that saveValue writes to.
     */
    private void removeValue(String key) {
        if (App.writeSDCard) {
            AdLocalStore.getInstance().removeSelfAdValue(key);
        } else {
            SpUtil.remove(key);
        }
    }

    /**
     * 写入黑名单
     */
    private void addToBlacklist(String identValue, String packageNameValue) {

        // Adds ident and package to the self-ad blacklist and deletes the ad's
        // "selfad_<pos>_<ident>" counter key. When a stored value exists but decodes to null,
        // nothing is added and saveBlacklist(null) removes the stored key.
        String key = "selfad_" + adPosition + "_" + identValue;
        LogUtil.e(logTag, "写入黑名单 ident =" + identValue);

        List<BlackAppBean> list;
        // An empty stored value starts a new list holding just this entry.
        if (TextUtils.isEmpty(readStoredValue(selfBlacklistKey))) {
            list = new ArrayList<>();
            BlackAppBean bean = new BlackAppBean(identValue, packageNameValue);
            list.add(bean);
            LogUtil.e(logTag, "blackList create");
        } else {
            // Duplicates are detected with BlackAppBean.equals through contains, so the new entry
            // is skipped when an equal one is already listed.
            list = getBlacklist();
            if (list != null && list.size() > 0) {
                BlackAppBean bean = new BlackAppBean(identValue, packageNameValue);
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        }
        //去掉活动数据的标签
        removeStoredKey(key);

        //覆盖黑名单数据
        saveBlacklist(list);
    }

    /**
     * 写入默认图黑名单
     */
    private void addToDefaultBlacklist(String identValue) {

        // Same as addToBlacklist but keeps plain ident strings under defaultBlacklistKey, checking
        // duplicates with String equality.
        String key = "selfad_" + adPosition + "_" + identValue;
        LogUtil.e(logTag, "写入默认图黑名单 ident =" + identValue);

        List<String> list;
        if (TextUtils.isEmpty(readStoredValue(defaultBlacklistKey))) {
            list = new ArrayList<>();
            list.add(identValue);
            LogUtil.e(logTag, "DefaultBlackList create");
        } else {
            list = getDefaultBlacklist();
            if (list != null && list.size() > 0) {
                if (!list.contains(identValue)) {
                    list.add(identValue);
                }
            }
        }
        //去掉活动数据的标签
        removeStoredKey(key);

        //覆盖黑名单数据
        saveDefaultBlacklist(list);

    }

    /**
     * Removes the key from AdLocalStore's general store or from SpUtil.
     */
    private void removeStoredKey(String key) {
        if (App.writeSDCard) {
            AdLocalStore.getInstance().removeValue(key);
        } else {
            SpUtil.remove(key);
        }
    }

    /**
     * 覆盖广告黑名单
     */
    private void saveBlacklist(List<BlackAppBean> list) {
        // Null or empty clears the key. Otherwise the JSON is written through
        // AdManager.saveAdValue, not through the store chosen here.
        if (list == null || list.size() == 0) {
            removeStoredKey(selfBlacklistKey);
        } else {
            String blackIdentJson = new Gson().toJson(list);
            AdManager.getInstance().saveAdValue(selfBlacklistKey, blackIdentJson);
        }
    }

    /**
     * 清空黑名单
     */
    private void clearBlacklist() {
        // Deletes the whole self-ad blacklist, so every blocked ident can be shown again.
        removeStoredKey(selfBlacklistKey);
    }

    /**
     * 获取自身广告
     */
    public String getSelfAd() {
        // Public entry point that returns the JSON of the first usable self ad, or getEmptyJson
        // when none is usable.
        return getSelfAdJson();
    }

    /**
     * 获取自身广告
     */
    String getSelfAdJson() {
        // The all-age cache is tried first. The one-age cache is used only when the all-age cache
        // is empty or has no usable ad.
        String selfJson;
        //拿避免跨年龄的分龄广告
        selfJson = readSelfAdStoredValue(selfAdKeyFirst);
        if (!TextUtils.isEmpty(selfJson)) {
            selfJson = findValidAdJson(selfJson);
            if (!TextUtils.isEmpty(selfJson)) {
                return selfJson;
            }
        }
        return getOtherSelfAdJson();
    }

    /**
     * 除分龄广告之外的自身广告
     */
    private String getOtherSelfAdJson() {
        // Checks the one-age cache in the same way, then falls back to getEmptyJson.
        String selfJson;
        //拿单龄广告
        selfJson = readSelfAdStoredValue(selfAdKeyVersioned);
        if (!TextUtils.isEmpty(selfJson)) {
            selfJson = findValidAdJson(selfJson);
            if (!TextUtils.isEmpty(selfJson)) {
                return selfJson;
            }
        }
        return getEmptyJson();
    }


    /**
     * 获取自身广告位的默认图
     */
    public String getEmptyJson() {
        // Returns "" here. It is public and overridable, so the final fallback of getSelfAdJson
        // can be changed by a subclass.
        return "";
    }

    /**
     * 获取年龄
     */
    String getAgeForSelfAd() {

        // Uses the stored self-ad age when there is one. Otherwise it takes the integer APP_AGE
        // from the app metadata as a string.
        String selfAdAge = UserUtil.getAge4SelfAd();

        //缓存里没有年龄
        if (TextUtils.isEmpty(selfAdAge)) {
            // Bundle.getInt returns 0 when APP_AGE is absent, so the fallback is then "0".
            return "" + App.get().METADATA.getInt("APP_AGE");
        }
        return selfAdAge;
    }

    /**
     * 查找符合条件的广告
     */
    protected String findValidAdJson(String adJson) {
        // Returns the JSON of the first ad in list order that is in time, has its file, is not
        // blacklisted and whose app is not installed. Returns "" when none qualifies.
        Gson gson = new Gson();
        List<ADDetailBean> adDetailBeans = gson.fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        boolean isInstall;
        boolean isBlack;
        // The list is walked in stored order, so earlier cached ads win.
        for (ADDetailBean detailBean : adDetailBeans) {
            if (!isValidAd(detailBean)) {
                continue;
            }
            isBlack = isBlacklisted(detailBean);
            isInstall = ApkUtil.isInstalled(getAppKey(detailBean));
            if (!isInstall && !isBlack) {//没有安装和不在黑名单里的才输出
                return toAdJson(detailBean);
            }
        }
        return "";
    }

    String getVideoUrl(ADDetailBean beanSelf) {
        // Only openType "3" has a video URL. Every other type gives "".
        if ("3".equals(beanSelf.getOpenType())) {
            return UrlUtil.getUrl4ResourceUrl() + beanSelf.getVideo();
        }
        return "";
    }

    /**
     * Same URL as the default getImageUrl, but this one cannot be overridden.
     */
    String getFullImageUrl(ADDetailBean beanSelf) {
        return UrlUtil.getUrl4ResourceUrl() + beanSelf.getImage();
    }

    /**
     * 在黑名单里
     */
    private boolean isBlacklisted(ADDetailBean detailBean) {
        // Compares idents with TextUtils.equals, which treats two nulls as equal.
        String ident = detailBean.getIdent();
        List<BlackAppBean> blackAppBeans = getBlacklist();
        if (blackAppBeans != null && blackAppBeans.size() > 0) {
            for (BlackAppBean temp : blackAppBeans) {
                if (TextUtils.equals(ident, temp.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both a missing value and a list that decodes to null or empty give null, so callers need
     * only a null check. Malformed JSON makes Gson throw.
     */
    private List<BlackAppBean> getBlacklist() {
        String json = readStoredValue(selfBlacklistKey);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<BlackAppBean> list = gson.fromJson(json, new TypeToken<List<BlackAppBean>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 文件解压
     */
    private void unzipJsonFile(String path, final JsonUnzipCallback callback) {
        // Extracts path + ".zip" into the JSON folder, then deletes the zip. Any exception,
        // including one from the delete, reports onFailure even when the extraction already
        // succeeded.
        LogUtil.e(logTag, "upZip4Json zip 解压 path = " + path);

        try {
            // The target comes from jsonInfo, which handleJsonInfo set, so this requires a request
            // that passed through handleJsonInfo.
            ZipUtil.unzip(path + ".zip", jsonInfo.getFolderPath());
            if (App.writeSDCard) {
                SDCardUtil.deleteFile4SDCard(path + ".zip");
            } else {
                BBFileUtil.deleteFile(path + ".zip");
            }
            callback.onSuccess();
            LogUtil.e(logTag, "json zip 删除");
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Extracts the ad's zip into its base folder on a new thread, deletes the zip, then calls
     * onUnzipped. A failure at any step moves on to the next ad instead of calling back.
     */
    void unzipAdFile(String path, ADDetailBean adBeanSelf, final AdUnzipCallback callback) {

        final String zipFile = path + ".zip";

        LogUtil.e(logTag, "upZip 解压 path = " + zipFile);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getBasePath is called inside the try, so an ident rejected by requireInside
                    // also ends in showNextAd.
                    ZipUtil.unzip(zipFile, getBasePath(adBeanSelf));
                    if (App.writeSDCard) {
                        SDCardUtil.deleteFile4SDCard(zipFile);
                    } else {
                        BBFileUtil.deleteFile(zipFile);
                    }
                    callback.onUnzipped(adBeanSelf);
                    LogUtil.e("zip 删除");
                } catch (Exception e) {
                    e.printStackTrace();
                    // showNextAd runs on this background thread and then calls onAdShown there.
                    showNextAd();
                }
            }
        }).start();
    }

    /**
     * These callbacks are inner, not static, classes, so each instance holds a reference to its
     * loader.
     */
    abstract class ImageDownloadCallback {

        public abstract void onStart(ADDetailBean adBeanSelf);

        public abstract void onSuccess(ADDetailBean adBeanSelf, DownloadInfo info);

        public abstract void onFailure(ADDetailBean adBeanSelf, DownloadInfo info);
    }

    /**
     * Only success is reported. Failures during unzipping go to showNextAd instead.
     */
    abstract class AdUnzipCallback {

        public abstract void onUnzipped(ADDetailBean adBeanSelf);
    }

    /**
     * Used only by unzipJsonFile. onSuccess runs after the zip is deleted, and onFailure after any
     * exception.
     */
    abstract class JsonUnzipCallback {

        public abstract void onSuccess();

        public abstract void onFailure();
    }

    /**
     * 删除本地资源
     */
    public void removeLocalResources(String path) {
        // Both storage modes remove the directory with BBFileUtil.removeDirectory. It is public,
        // so it can be called on any path, including an ad's base folder.
        LogUtil.e(logTag, "removeLocalResources = " + path);
        if (App.writeSDCard) {
            BBFileUtil.removeDirectory(path);
        } else {
            BBFileUtil.removeDirectory(path);
        }
    }


    /**
     * Called right after onAdJsonParsed and before classifyAdList, on the same thread as
     * parseJsonData.
     */
    protected abstract void onAdListReady();

    /**
     * Called with the first ad from showFirstAd, and then by showNextAd with each later one.
     */
    protected abstract void onAdShown(ADDetailBean beanSelf);

    /**
     * Gives the analytics label: "1" independent, "2" all-age, "3" the ADUtil label for the ad's
     * age, anything else "".
     */
    private String getMediaTypeName(ADDetailBean detailBean) {
        switch (detailBean.getMediaType()) {
            case "1"://独立开屏
                return "独立开屏";
            case "2"://通龄
                return "通龄";
            case "3"://单龄
                return ADUtil.getStrFromMediaAge(detailBean.getMediaAge());
            default:
                return "";
        }
    }

    /**
     * Null-safe emptiness test that the process and filter methods use before touching their
     * lists.
     */
    boolean hasItems(List<ADDetailBean> listNet) {
        return listNet != null && !listNet.isEmpty();
    }

    /**
     * Always reads SpUtil, whatever App.writeSDCard is, and applies the same first-usable-ad rule
     * as getSelfAdJson.
     */
    protected String getPrivateAdJson(String key) {
        String selfJson = SpUtil.getString(key, "");
        LogUtil.e(logTag, "getPrivateData result ＝ " + selfJson);
        if (!TextUtils.isEmpty(selfJson)) {
            return findValidAdJson(selfJson);
        } else {
            return "";
        }
    }

    /**
     * Receives the decoded JSON before onAdListReady. It is called even when the JSON lists are
     * empty.
     */
    protected abstract void onAdJsonParsed(ADJsonBean adJsonBean);

    /**
     * 发送广告统计事件
     */
    void sendAdEvent(String eventId, ADDetailBean detailBean) {

        // Sends the media-type label and the ad id with the event id.
        String typeName = getMediaTypeName(detailBean);
        UmengAnalytics.get().sendEventWithMap(eventId,typeName, detailBean.getId());
    }

    /**
     * The base version only logs. Every exit path of a request calls it, including failures during
     * download and unzipping, so subclasses can override it to finish a request.
     */
    protected void endRequest() {
        LogUtil.e(logTag, "endRequestAdList");
    }

    /**
     * Channel "A016" with a non-empty alternate key uses that key. Every other case uses
     * getAppKey, and installed checks and show JSON depend on this choice.
     */
    String getAppKey(ADDetailBean detailBean) {
        //oppo特殊渠道
        if (TextUtils.equals(App.get().channel, "A016")
                && !TextUtils.isEmpty(detailBean.getOppoAppKey())) {
            return detailBean.getOppoAppKey();
        }
        return detailBean.getAppKey();
    }

    /**
     * True only while isRequesting is false. Nothing in this class sets it back to false.
     */
    private boolean canRequestAdList() {
        return !isRequesting;
    }

    private void markRequesting() {
        isRequesting = true;
    }

    /**
     * "-1" is the only value that means unlimited. null, "" or "0" are treated as numbers by
     * IntegerUtil.str2Int.
     */
    boolean isUnlimitedShow(String showNum) {
        return TextUtils.equals("-1", showNum);
    }

    /**
     * Adds one to the entry whose ident matches and saves. When no entry matches, the loop ends
     * with i equal to the size, and a new entry with count 1 is added.
     */
    private void incrementShowNum(List<AdShowNumBean> showList, ADDetailBean detailBean) {

        //找到对应id的广告，看看当前展示次数里有木有已达到标签限制
        int i = 0;
        for (AdShowNumBean adShowNumBean : showList) {
            //id相同,，则累计+1
            if (TextUtils.equals(adShowNumBean.getIdent(), detailBean.getIdent())) {
                adShowNumBean.setCurShowNum("" + (IntegerUtil.str2Int(adShowNumBean.getCurShowNum()) + 1));

                saveShowNums(showList);
                return;
            }
            i++;
        }
        //没有对应的标签则新增
        if (i == showList.size()) {
            // The new entry copies the ad's showNum and updateTime, so a later change to
            // updateTime lets filterByShowNum detect it as outdated.
            showList.add(createShowNumBean(detailBean));
            saveShowNums(showList);
        }
    }

    /**
     * Same as incrementShowNum but built from loose values. Example: an entry for "9" at "2"
     * becomes "3". A new ident "10" is added with count "1".
     */
    private void incrementOrAddShowNum(List<AdShowNumBean> showList, String ident, String showNum, String updateTime) {
        //看看当前展示次数里有木有已达到标签限制
        int i = 0;
        for (AdShowNumBean adShowNumBean : showList) {
            //id相同,，则累计+1
            if (TextUtils.equals(adShowNumBean.getIdent(), ident)) {
                adShowNumBean.setCurShowNum("" + (IntegerUtil.str2Int(adShowNumBean.getCurShowNum()) + 1));
                saveShowNums(showList);
                return;
            }
            i++;
        }
        //没有对应的标签则新增
        if (i == showList.size()) {
            showList.add(createShowNumBeanFrom(ident, showNum, updateTime));
            saveShowNums(showList);
        }
    }

    /**
     * Builds a first-show entry with curShowNum "1" from the ad bean.
     */
    private AdShowNumBean createShowNumBean(ADDetailBean detailBean) {
        AdShowNumBean adShowNumBean = new AdShowNumBean();
        adShowNumBean.setIdent(detailBean.getIdent());
        adShowNumBean.setShowNum(detailBean.getShowNum());

        adShowNumBean.setCurShowNum("" + 1);//第一次展示
        adShowNumBean.setUpdateTime(detailBean.getUpdateTime());
        return adShowNumBean;
    }

    /**
     * Builds a first-show entry with curShowNum "1" from the given values.
     */
    private AdShowNumBean createShowNumBeanFrom(String ident, String showNum, String updateTime) {
        AdShowNumBean adShowNumBean = new AdShowNumBean();
        adShowNumBean.setIdent(ident);
        adShowNumBean.setShowNum(showNum);
        adShowNumBean.setCurShowNum("" + 1);//第一次展示
        adShowNumBean.setUpdateTime(updateTime);
        return adShowNumBean;
    }

    /**
     * Replaces the whole stored list with a single entry for this ad.
     */
    private void addFirstShowNum(ADDetailBean detailBean) {//第一次展示
        List<AdShowNumBean> showList = new ArrayList<>();
        showList.add(createShowNumBean(detailBean));
        saveShowNums(showList);
    }

    /**
     * Writes the list to SpUtil, or removes the key when the list is empty, so readers never see
     * "[]".
     */
    void saveShowNums(List<AdShowNumBean> showList) {
        if (showList == null || showList.isEmpty()) {
            SpUtil.remove(showNumListKey);
        } else {
            String showJson = new Gson().toJson(showList);
            SpUtil.putString(showNumListKey, showJson);
        }
    }

    /**
     * 投放标签加一，达到上限时写入黑名单
     */
    public void handleShowCount(String name, String packageName, String maxCountNum) {
        // The name is used as the storage key for the running count, and its third "_" part is
        // taken as the ident. Example: "selfad_4_77" gives ident "77". A name with fewer than
        // three parts makes split[2] throw ArrayIndexOutOfBoundsException.
        String key = name;
        String countStr = AdManager.getInstance().getAdValue(key);
        String[] split = key.split("_");
        // The ident is taken from the key rather than passed in, so the key must follow the
        // "selfad_<pos>_<ident>" format that addToBlacklist removes again.
        String keyIdent = split[2];
        int max = IntegerUtil.str2Int(maxCountNum);
        //次数加一
        int curCount = IntegerUtil.str2Int(countStr) + 1;

        // Example: a stored count of "2" and max "3" gives 3 >= 3, so the ad is blacklisted and
        // its counter removed. A package name of "-1" sends it to the default blacklist instead.
        if (curCount >= max) {//达到上限
            if ("-1".equals(packageName)) {//默认图黑名单
                addToDefaultBlacklist(keyIdent);
            } else {
                addToBlacklist(keyIdent, packageName);
            }
        } else {//没达到上限,次数加1存储
            AdManager.getInstance().saveAdValue(key, "" + curCount);
        }
    }

    /**
     * 检测并释放默认图黑名单
     */
    void releaseDefaultBlacklistIfDone() {

        //默认图黑名单处理
        List<String> blackIdentList = getDefaultBlacklist();
        // Clears the default blacklist once no default ad is left usable, meaning not blacklisted,
        // not installed and not this app's own package. Requires defaultAdList to be non-null.
        List<String> blackList = new ArrayList<>();
        boolean releaseBlackList = false;
        if (blackIdentList == null || blackIdentList.size() == 0) {
            return;
        }

        for (String element : blackIdentList) {
            if (!TextUtils.isEmpty(element)) {
                blackList.add(element);
            }
        }
        //去重,获得准确次数
        List<String> duplicateList = new ArrayList<>();
        for (String ident : blackList) {
            if (Collections.frequency(duplicateList, ident) < 1) {
                duplicateList.add(ident);
            }
        }
        //默认图中没有可用的（不在黑名单、未安装且不是当前包名）则可以释放黑名单
        releaseBlackList = true;
        // The first usable default ad keeps the blacklist. Example: when every default ad's app is
        // installed, the loop finds nothing, and the key is removed.
        for (DefaultDataBean bean : defaultAdList) {
            String packageName = ADUtil.getAppKeyWithChannel(bean);
            if (!duplicateList.contains(bean.getIdent())
                    && isAppNotInstalled(packageName)//包名未安装
                    && !TextUtils.equals(App.get().packName, packageName)//且不等于当前包名
            ) {
                releaseBlackList = false;
                break;
            }
        }
        //释放黑名单
        if (releaseBlackList) {
            LogUtil.e(logTag, "释放默认图黑名单");
            removeStoredKey(defaultBlacklistKey);
        }

    }

    /**
     * 获取默认图本地数据
     */
    String getDefaultAdJson() {

        // Returns the JSON of the first default ad whose asset exists, whose app is not installed
        // and which is not blacklisted. Returns "" when none qualifies or the list is empty. The
        // blacklist may be released first.
        if (defaultAdList != null && defaultAdList.size() > 0) {

            //检测默认黑名单里的包名是否都安装了,然后释放黑名单
            releaseDefaultBlacklistIfDone();

            for (int i = 0; i < defaultAdList.size(); i++) {
                //检测assets路径是否存在并且未安装
                DefaultDataBean bean = defaultAdList.get(i);
                String defaultImage = getDefaultImage(bean);
                // Image names are made relative to the recommend assets folder. Example: "a.png"
                // becomes "res/img/xx/g/recommend/a.png", and an already prefixed path is left as
                // it is.
                if (!defaultImage.startsWith("res/img/xx/g/recommend/")) {
                    defaultImage = "res/img/xx/g/recommend/" + defaultImage;
                }
                // Sets the asset path on the shared bean only when it has none, so a path that is
                // already there is kept.
                if (isDefaultAdAvailable(bean, defaultImage)) {
                    if (TextUtils.isEmpty(bean.getLocalImagePath())) {
                        bean.setLocalImagePath(defaultImage);
                    }

                    return toDefaultAdJson(bean);
                }
            }
        }

        return "";
    }

    /**
     * Returns "" for a null bean. Otherwise it returns the Gson form of the media bean.
     */
    private String toDefaultAdJson(DefaultDataBean detailBean) {
        if (detailBean == null) {
            return "";
        }
        ADMediaBean mediaBean = toDefaultMediaBean(detailBean);
        if (mediaBean == null) {
            return "";
        }

        String str = new Gson().toJson(mediaBean);
        LogUtil.e(logTag, "str = " + str);
        return str;
    }

    ADMediaBean toDefaultMediaBean(DefaultDataBean detailBean) {

        if (detailBean == null) {
            return null;
        }
        ADMediaBean mediaBean = new ADMediaBean();

        //默认图的广告ID就使用包名了
        String packageName = ADUtil.getAppKeyWithChannel(detailBean);
        // Default ads have no separate id, so the channel-adjusted package name is used as both
        // the ad ID and the app key. The type is fixed to "default".
        mediaBean.setAdID(packageName);
        mediaBean.setAppKey(packageName);

        mediaBean.setAppName(detailBean.getAppName());
        mediaBean.setAppLink(detailBean.getOpenUrl());

        //默认图的更新时间
        mediaBean.setUpdateTime(detailBean.getUpdateTime());
        mediaBean.setIdent(detailBean.getIdent());
        mediaBean.setShowNum(detailBean.getShowNum());

        mediaBean.setLocalImagePath(detailBean.getLocalImagePath());
        mediaBean.setAdType("default");
        return mediaBean;
    }


    /**
     * Overridable so a subclass can choose another image field before getDefaultAdJson adds the
     * prefix.
     */
    protected String getDefaultImage(DefaultDataBean bean) {
        return bean.getImage();
    }

    /**
     * Reads the default blacklist on each call and matches the ident exactly.
     */
    private boolean isDefaultBlacklisted(DefaultDataBean detailBean) {
        String ident = detailBean.getIdent();
        List<String> defaultAppBeans = getDefaultBlacklist();
        if (defaultAppBeans != null && defaultAppBeans.size() > 0) {
            if (defaultAppBeans.contains(ident)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty clears the key. Otherwise it writes the ident list as JSON through
     * AdManager.saveAdValue.
     */
    private void saveDefaultBlacklist(List<String> list) {
        if (list == null || list.size() == 0) {
            removeStoredKey(defaultBlacklistKey);
        } else {
            String blackIdentJson = new Gson().toJson(list);

            AdManager.getInstance().saveAdValue(defaultBlacklistKey, blackIdentJson);
        }
    }


    /**
     * Returns null for a missing value or an empty decoded list, so callers only need a null
     * check.
     */
    private List<String> getDefaultBlacklist() {
        String json = readStoredValue(defaultBlacklistKey);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads from AdLocalStore's general store or from SpUtil, following App.writeSDCard.
     */
    private String readStoredValue(String key) {
        if (App.writeSDCard) {
            return AdLocalStore.getInstance().readValue(key);
        } else {
            return SpUtil.getString(key, "");
        }
    }
}
