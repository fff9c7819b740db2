/*
 * Keeps per-app show counts for two kinds of local promotion and builds ad JSON from the apps
 * still under their cap. Uninstall ads come from downloaded APK files whose apps are not installed
 * and may show twice; enjoy ads come from installed recommended packages and may show once.
 * refresh rebuilds both candidate lists and reloads the counts, which are stored as a JSON list
 * under a per-channel key in AdLocalStore. When every candidate of both kinds reaches its cap, the
 * stored list is emptied and the cycle restarts. recordShow adds one show after display, and
 * subclasses supply toJson.
 */
package com.jalnoren.plugin.babybusad.localdata;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.bean.ShowNumBean;
import com.jalnoren.plugin.babybusad.storage.AdLocalStore;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地推荐apk的展示次数黑名单
 */

public abstract class AdApkBlacklist {

    /**
     * 下载完成的游戏
     */
    protected List<File> localApkFiles;
    /**
     * 已安装的 enjoy 推荐应用
     */
    private List<String> enjoyPackages;

    /**
     * Stored counts split by type. refresh rebuilds them only when stored data exists; otherwise
     * they keep their earlier values or stay null, and null or empty lists make every app
     * showable.
     */
    private List<ShowNumBean> uninstallShowNums;
    private List<ShowNumBean> enjoyShowNums;
    /**
     * The whole stored list, reloaded by refresh and by the record methods and written back in
     * full on each increment.
     */
    private List<ShowNumBean> allShowNums;

    public String logTag;

    private String channel;
    private boolean enjoyEnabled;
    private String blacklistKey;

    /**
     * Must run before any other call, because every read and write uses blacklistKey; for channel
     * abc the key is localapk_black_list_abc.
     */
    public void init(String channel, boolean enjoyEnabled) {
        this.channel = channel;
        this.enjoyEnabled = enjoyEnabled;
        blacklistKey = "localapk_black_list_" + this.channel;
    }

    /**
     * 获取本地apk推送广告
     */
    protected String getUninstallAdJson() {
        // Refreshes first, so the files, counts and release check are current before filtering.
        refresh();
        List<ADMediaBean> ads = new ArrayList<>();
        if (localApkFiles != null && localApkFiles.size() > 0) {
            for (File localApk : localApkFiles) {
                if (localApk == null) {
                    continue;
                }

                //解压缩失败的apk
                if (!ApkUtil.apkIsComplete(localApk.getPath())) {
                    continue;
                }
                String appKey = StringUtil.getFileNameWithOutExtension(localApk.getPath());
                if (TextUtils.isEmpty(appKey)) {
                    continue;
                }
                ADMediaBean localApkBean = new ADMediaBean();
                // Apps with two or more recorded uninstall shows are left out.
                if (isUninstallShowable(appKey)) {
                    LogUtil.e(logTag, "getLocalApkData = " + appKey);
                    localApkBean.setAppKey(appKey);
                    // Last-modified time is stored in seconds (milliseconds divided by 1000);
                    // serializeAds later sorts on it, newest first.
                    localApkBean.setLastModified(localApk.lastModified() / 1000);
                    localApkBean.setLocalImagePath(ADUtil.getIconPath(localApkBean.getAppKey()));
                    localApkBean.setLocalApkPath(ADUtil.getLocalApkPath(localApkBean.getAppKey()));
                    localApkBean.setAdType("uninstall");
                    ads.add(localApkBean);
                }
            }
        }
        // Returns toJson(null) when no ad qualified, because sortByLastModified returns null for
        // an empty list.
        return serializeAds(ads);
    }

    protected abstract String toJson(List<ADMediaBean> ads);

    protected String serializeAds(List<ADMediaBean> ads) {
        return toJson(sortByLastModified(ads));
    }

    /**
     * 刷新本地apk、已安装推荐应用和展示次数记录
     */
    public void refresh() {
        // Candidates are APKs in the download folder with a non-empty app key, a complete icon and
        // no installed app. If the folder lists nothing or cannot be read, localApkFiles keeps its
        // previous contents.
        File[] apks = new File(C.Path.APK_PATH).listFiles();
        if (apks != null && apks.length > 0) {
            if (localApkFiles != null) {
                localApkFiles.clear();
            } else {
                localApkFiles = new ArrayList<>();
            }

            for (File apk : apks) {
                String appKey = StringUtil.getFileNameWithOutExtension(apk.getPath());
                if (TextUtils.isEmpty(appKey)) {
                    continue;
                }

                if (!ADUtil.iconIsComplete(appKey)) {
                    continue;
                }

                //安装是否成功
                if (ApkUtil.isInstalled(appKey)) {
                    continue;
                }
                localApkFiles.add(apk);
            }
        }

        // Enjoy candidates are installed packages from BoxPao, other than this app, that have a
        // complete icon.
        if (enjoyEnabled) {
            //获取已下载的游戏
            List<String> enjoyPackageList = BoxPao.getEnjoyData();

            if (enjoyPackages != null) {
                enjoyPackages.clear();
            } else {
                enjoyPackages = new ArrayList<>();
            }

            for (String packageName : enjoyPackageList) {
                boolean isInstalled = ApkUtil.isInstalled(packageName);

                if (isInstalled) {
                    //判断有图标图片
                    if (!TextUtils.equals(packageName, App.get().packName)) {
                        if (ADUtil.iconIsComplete(packageName)) {
                            enjoyPackages.add(packageName);
                        }
                    }
                }
            }
        }

        // With no stored counts the method stops here, before the split and the release check.
        String jsonStrings = AdLocalStore.getInstance().readData(blacklistKey);
        if (TextUtils.isEmpty(jsonStrings)) {
            return;
        }
        allShowNums = new Gson().fromJson(jsonStrings, new TypeToken<List<ShowNumBean>>() {
        }.getType());
        uninstallShowNums = new ArrayList<>();
        enjoyShowNums = new ArrayList<>();

        if (allShowNums == null || allShowNums.isEmpty()) {
            return;
        }

        // Any type other than "uninstall" counts as enjoy.
        for (ShowNumBean item : allShowNums) {
            if (TextUtils.equals("uninstall", item.getLocalApkType())) {
                uninstallShowNums.add(item);
            } else {
                enjoyShowNums.add(item);
            }
        }
        boolean isUninstallExhausted = isUninstallExhausted();
        boolean isEnjoyExhausted = isEnjoyExhausted();

        // Release: every uninstall candidate has at least two shows and every enjoy candidate at
        // least one, so the counts are cleared in memory and an empty list is stored.
        if (isUninstallExhausted && isEnjoyExhausted) {
            //黑名单已经释放了
            LogUtil.e(logTag, "释放黑名单");
            uninstallShowNums = new ArrayList<>();
            enjoyShowNums = new ArrayList<>();
            List<ShowNumBean> newList = new ArrayList<>();
            AdLocalStore.getInstance().writeData(blacklistKey, newList);
        }
    }

    /**
     * localapk游戏是否全部展示完成
     */
    private boolean isUninstallExhausted() {
        // Having no candidate files counts as exhausted.
        if (localApkFiles == null || localApkFiles.size() == 0) {
            return true;
        }
        for (File localApk : localApkFiles) {
            // Candidates exist but there are no uninstall counts, so at least one candidate is
            // still unshown.
            if (uninstallShowNums == null || uninstallShowNums.size() == 0) {
                return false;
            }
            String appKey = StringUtil.getFileNameWithOutExtension(localApk.getPath());
            //解压缩失败的apk
            if (!ApkUtil.apkIsComplete(localApk.getPath())) {
                continue;
            }
            if (!ADUtil.iconIsComplete(appKey)) {
                continue;
            }
            //安装是否成功
            if (ApkUtil.isInstalled(appKey)) {
                continue;
            }

            //这个游戏是否第一次出现
            boolean isInList = false;
            for (ShowNumBean showNum : uninstallShowNums) {
                if (TextUtils.equals(appKey, showNum.getAppKey())) {
                    isInList = true;
                    if (IntegerUtil.str2Int(showNum.getCurShowNum()) < 2) {
                        LogUtil.e(logTag, "in list appKey = " + appKey);
                        return false;
                    }
                }
            }

            if (!isInList) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已安装推荐应用是否都展示完成
     */
    private boolean isEnjoyExhausted() {
        if (!enjoyEnabled) {
            return true;
        }

        // A list holding only this app's own package counts as exhausted.
        if (enjoyPackages.size() == 1
                && TextUtils.equals(enjoyPackages.get(0), App.get().packName)) {
            return true;
        }

        for (String packageName : enjoyPackages) {
            if (enjoyShowNums == null || enjoyShowNums.size() == 0) {
                return false;
            }
            if (!ADUtil.iconIsComplete(packageName)) {
                continue;
            }
            if (TextUtils.equals(packageName, App.get().packName)) {
                continue;
            }
            //这个游戏是否第一次出现
            boolean isInList = false;
            for (ShowNumBean showNum : enjoyShowNums) {
                if (TextUtils.equals(packageName, showNum.getAppKey())) {
                    isInList = true;
                    if (IntegerUtil.str2Int(showNum.getCurShowNum()) < 1) {
                        LogUtil.e("EnjoyBlackList", "in list appKey = " + packageName);
                        return false;
                    }
                }
            }

            if (!isInList) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已安装推荐应用的推送广告
     */
    protected String getEnjoyAdJson() {
        // Returns an empty string, not toJson output, when the candidate list is null or empty.
        if (enjoyPackages == null || enjoyPackages.size() == 0) {
            return "";
        }

        List<ADMediaBean> ads = new ArrayList<>();

        //目前一个游戏只推送一次
        for (String packageName : enjoyPackages) {
            // Returns at the first showable package, so the JSON holds at most one enjoy ad; if
            // none is showable, an empty list is serialised. Enjoy ads are not sorted.
            if (isEnjoyShowable(packageName)) {
                ADMediaBean localApkBean = new ADMediaBean();
                localApkBean.setAppKey(packageName);
                localApkBean.setLocalImagePath(PathUtil.getIconPath(ApkUtil.dealPackageName(packageName)));
                localApkBean.setAdType("enjoy");
                ads.add(localApkBean);
                return toJson(ads);
            }
        }

        return toJson(ads);
    }

    /**
     * An app is showable unless a matching uninstall entry has two or more shows.
     */
    protected boolean isUninstallShowable(String appKey) {
        if (uninstallShowNums == null || uninstallShowNums.isEmpty()) {
            return true;
        }
        for (ShowNumBean showNum : uninstallShowNums) {
            if (TextUtils.equals(appKey, showNum.getAppKey())) {
                if (IntegerUtil.str2Int(showNum.getCurShowNum()) >= 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same check for enjoy entries, with a cap of one.
     */
    private boolean isEnjoyShowable(String appKey) {
        if (enjoyShowNums == null || enjoyShowNums.isEmpty()) {
            return true;
        }
        for (ShowNumBean showNum : enjoyShowNums) {
            if (TextUtils.equals(appKey, showNum.getAppKey())) {
                if (IntegerUtil.str2Int(showNum.getCurShowNum()) >= 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes a new one-entry list only when the in-memory list is null or empty; otherwise nothing
     * is written.
     */
    private void saveFirstShow(String appKey, String localApkType) {
        if (allShowNums == null || allShowNums.size() == 0) {
            List<ShowNumBean> list = new ArrayList<>();
            list.add(createShowNum(appKey, localApkType));
            AdLocalStore.getInstance().writeData(blacklistKey, list);
        }
    }

    /**
     * New entries start at "1", because they are created at the first recorded show; counts are
     * kept as strings.
     */
    private ShowNumBean createShowNum(String appKey, String localApkType) {
        ShowNumBean item = new ShowNumBean();
        item.setAppKey(appKey);
        item.setCurShowNum("1");
        item.setLocalApkType(localApkType);
        return item;
    }

    /**
     * Matches both app key and type, adds one to the count ("1" becomes "2") and writes the whole
     * list; with no match it appends a new entry at "1". Both callers make sure allShowNums is
     * non-empty first.
     */
    private void incrementShowNum(String appKey, String localApkType) {
        for (ShowNumBean item : allShowNums) {
            if (TextUtils.equals(item.getAppKey(), appKey)
                    && TextUtils.equals(item.getLocalApkType(), localApkType)) {
                int newShowNum = IntegerUtil.str2Int(item.getCurShowNum()) + 1;
                item.setCurShowNum(newShowNum + "");

                AdLocalStore.getInstance().writeData(blacklistKey, allShowNums);
                return;
            }
        }
        ShowNumBean item = createShowNum(appKey, localApkType);
        allShowNums.add(item);
        AdLocalStore.getInstance().writeData(blacklistKey, allShowNums);
    }

    private void recordUninstallShow(String packageName) {
        // Rereads the stored list before changing it; empty data or an empty stored list hands off
        // to saveFirstShow.
        String jsonStrings = AdLocalStore.getInstance().readData(blacklistKey);
        if (TextUtils.isEmpty(jsonStrings)) {
            saveFirstShow(packageName, "uninstall");
            return;
        }
        allShowNums = new Gson().fromJson(jsonStrings, new TypeToken<List<ShowNumBean>>() {
        }.getType());
        if (allShowNums == null || allShowNums.size() == 0) {
            saveFirstShow(packageName, "uninstall");
            return;
        }

        incrementShowNum(packageName, "uninstall");
    }

    private void recordEnjoyShow(String packageName) {
        // Same flow as recordUninstallShow, with type "enjoy".
        String jsonStrings = AdLocalStore.getInstance().readData(blacklistKey);
        if (TextUtils.isEmpty(jsonStrings)) {
            saveFirstShow(packageName, "enjoy");
            return;
        }
        allShowNums = new Gson().fromJson(jsonStrings, new TypeToken<List<ShowNumBean>>() {
        }.getType());
        if (allShowNums == null || allShowNums.size() == 0) {
            saveFirstShow(packageName, "enjoy");
            return;
        }

        incrementShowNum(packageName, "enjoy");
    }

    /**
     * Sorts in place by lastModified, newest first: values 100, 300 and 200 end up as 300, 200,
     * 100.
     */
    protected List<ADMediaBean> sortByLastModified(List<ADMediaBean> ads) {
        if (ads == null || ads.size() <= 0) {
            return null;
        }
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {

                ADMediaBean ad1 = (ADMediaBean) object1;
                ADMediaBean ad2 = (ADMediaBean) object2;
                return compareLastModified(ad1, ad2);

            }

            public int compareLastModified(ADMediaBean ad1, ADMediaBean ad2) {
                if (ad1.getLastModified() > ad2.getLastModified()) {
                    return -1;
                } else if (ad1.getLastModified() == ad2.getLastModified()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return ads;
    }

    /**
     * Call after an ad is shown; any type other than "uninstall" is recorded as enjoy, and the
     * next refresh sees the new count.
     */
    public void recordShow(String packageName, String localApkType) {

        if (TextUtils.equals("uninstall", localApkType)) {
            recordUninstallShow(packageName);
        } else {
            recordEnjoyShow(packageName);
        }
    }
}
