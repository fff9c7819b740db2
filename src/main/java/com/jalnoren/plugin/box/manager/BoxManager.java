/*
 * Drives the box plugin. init loads the caches and records this app at the head of the enjoy list;
 * fetchIcons downloads icon metadata and then either a full icon zip or single changed icons;
 * shouldShowBox starts a new-app fetch, filters the cached enjoy, new and ad lists, and decides
 * whether the box appears. Data moves from the network into ListCache as JSON and back out through
 * Gson into the public list fields. Icon updates run as a one-at-a-time queue in downloadQueue,
 * where each finished download starts the next. The ListCache lookups rely on init having called
 * loadAll.
 */
package com.jalnoren.plugin.box.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.listeners.UpzipListener;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.box.BoxConfig;
import com.jalnoren.plugin.box.data.cache.ListCache;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.IconBean;
import com.jalnoren.plugin.box.bean.IconLibBean;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.bean.NewAppBean;
import com.jalnoren.plugin.box.bean.NewAppListBean;
import com.jalnoren.plugin.box.api.ApiHolder;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BoxManager {

    /** 大家都在玩的应用列表 */
    public List<AppBean> enjoyApps;
    /** 最新应用列表 */
    public List<NewAppBean> newApps;
    /** 正在安装应用列表 */
    public List<ADMediaBean> adList;
    /** 当前语言 */
    private String language = UIUtil.getLanguageInt() + "";

    /** 场景状态：默认-1，无网络展示免联网时为0 */
    public int skipState = -1;
    /** 请求失败次数 */
    private int failCount;

    /** Icon分组列表 */
    private List<IconLibBean.DataBean> iconGroups;
    /** Icon资源队列 */
    private List<IconBean> downloadQueue;

    /**
     * 单例初始化
     */
    private static class SingletonHolder {
        /**
         * Built by class initialization the first time get touches SingletonHolder, which the JVM
         * runs once.
         */
        private static final BoxManager instance = new BoxManager();
    }

    /**
     * Every caller shares this one instance, so its list fields, failCount and downloadQueue are
     * shared state.
     */
    public static synchronized BoxManager get() {
        return SingletonHolder.instance;
    }

    /**
     * 巴士盒子初始化
     */
    public void init() {
        // Without SD-card write access nothing is set up: adList and enjoyApps stay null and the
        // cache maps stay unloaded.
        if (!App.writeSDCard) {
            return;
        }
        //初始化安装推广list
        adList = new ArrayList<>();
        // loadAll below has to precede refreshEnjoyList, which reads the enjoy entry from the file
        // loadAll creates when it is missing.
        enjoyApps = new ArrayList<>();
        //初始化缓存
        ListCache.getInstance().loadAll();
        //刷新缓存
        refreshEnjoyList();
    }

    /**
     * 更新Icon信息
     */
    public void fetchIcons() {
        // Needs Wi-Fi and SD write access; otherwise no request is made and failCount is left as
        // it is.
        if (!NetUtil.isWiFiActive()) {
            return;
        }
        if (!App.writeSDCard) {
            return;
        }
        String url = UrlUtil.getURL4JalnorenManager() + "api.php/v4/get_and_logo_list";
        // Stored in a field because fetchNewApps reuses it.
        language = UIUtil.getLanguageInt() + "";
        // The callback runs asynchronously. Only a status of "1" is handled; any other status is
        // dropped without a log.
        ApiHolder.getService().getIconLib(url, language).enqueue(new BBCallback<IconLibBean>() {
            @Override
            protected void onSuccess(Call<IconLibBean> call, Response<IconLibBean> response) throws Exception {
                IconLibBean bean = response.body();
                LogUtil.e("本地巴士车盒子", "data = " + new Gson().toJson(bean));
                if ("1".equals(bean.getStatus())) {
                    handleIconLib(bean);
                }
            }

            @Override
            protected void onFail(String error) throws Exception {
                LogUtil.e("本地巴士车盒子", "icon获取异常");
                // Retries while failCount is below 3 and only then counts the failure, and
                // failCount is never reset. For example, four failures in a row give the first
                // request plus three retries, after which no further retries happen for the life
                // of the instance.
                if (failCount < 3) {
                    fetchIcons();
                }
                failCount++;
            }
        });
    }

    /**
     * 抓取新品列表
     */
    private void fetchNewApps() {
        // Any active network is enough here, unlike fetchIcons. The request sends platform "2",
        // the language last stored by fetchIcons or set at construction, and the app channel.
        if (!NetUtil.isNetActive()) {
            return;
        }
        String url = UrlUtil.getURL4JalnorenManager() + "api.php/v4/get_new_app";
        ApiHolder.getService().getNewApps(url, "2", language, App.get().channel).enqueue(new BBCallback<NewAppListBean>() {
            @Override
            protected void onSuccess(Call<NewAppListBean> call, Response<NewAppListBean> response) throws Exception {
                NewAppListBean bean = response.body();
                // Only status "1" is saved, and saveNewApps also ignores an empty data list, so
                // the previous cached list survives both cases.
                if ("1".equals(bean.getStatus())) {
                    saveNewApps(bean);
                }
            }

            @Override
            protected void onFail(String error) throws Exception {
                LogUtil.e("本地巴士车盒子", "新品列表请求失败");
            }
        });
    }

    /**
     * 保存新品列表数据
     */
    private void saveNewApps(NewAppListBean result) {
        if (result.getData() == null || result.getData().isEmpty()) {
            return;
        }
        // Stored as the JSON of the data list under NEW_APP; filterNewApps later parses it back as
        // a List of NewAppBean.
        ListCache.getInstance().setNewAppSetting(new Gson().toJson(result.getData()));
    }

    /**
     * 处理列表
     */
    private void handleIconLib(IconLibBean result) {
        // Only the first group is used: its icon list drives the updates, and its logozip drives
        // the full download.
        iconGroups = result.getData();
        String oldData = ListCache.getInstance().getIconSetting();
        if (iconGroups != null && iconGroups.size() > 0) {
            // hasIconCache deletes ICON_PATH when it holds fewer than 100 entries, so a sparse
            // directory falls into the full zip download.
            boolean hasCache = hasIconCache();
            if (hasCache) {
                LogUtil.e("本地巴士车盒子", "有icon库");
                checkIconUpdates(iconGroups.get(0).getIconBeen(), oldData);
            } else {
                LogUtil.e("本地巴士车盒子", "无icon库");
                downloadIconZip(iconGroups.get(0).getLogozip());
            }
            // Saved whichever branch ran. oldData was read before this call, so checkIconUpdates
            // has already compared against the previous list.
            saveIconList(iconGroups.get(0).getIconBeen(), oldData);
        }
    }

    /**
     * 保存icon数据
     */
    private void saveIconList(List<IconBean> newList, String oldJSON) {
        if (newList == null || newList.size() <= 0) {
            return;
        }
        // The comparison is on serialized text. The stored setting is rewritten whenever that text
        // differs, including when only the order of the same icons changed, and always when
        // nothing is stored yet.
        String newJSON = new Gson().toJson(newList);
        if (TextUtils.isEmpty(oldJSON)) {
            ListCache.getInstance().setIconSetting(newJSON);
        } else {
            if (!oldJSON.equals(newJSON)) {
                ListCache.getInstance().setIconSetting(newJSON);
            }
        }
    }

    /**
     * 检查icon更新
     */
    private void checkIconUpdates(List<IconBean> newList, String oldJSON) {
        // Icons on disk with no stored list can't be compared, so the directory is wiped and the
        // whole zip is downloaded again.
        if (TextUtils.isEmpty(oldJSON)) {
            LogUtil.e("本地巴士车盒子", "本地有icon文件但无ilist文件");
            SDCardUtil.deleteDir4SDCard(C.Path.ICON_PATH);
            downloadIconZip(iconGroups.get(0).getLogozip());
        } else {
            List<IconBean> oldList = new Gson().fromJson(oldJSON, new TypeToken<LinkedList<IconBean>>() {
            }.getType());
            downloadQueue = new ArrayList<>();

            // The two passes don't overlap: collectMissingIcons queues keys that have no .png,
            // while the loop below queues only keys whose .png exists.
            collectMissingIcons(newList);
            if (newList != null && newList.size() > 0) {
                for (IconBean iconBean : newList) {
                    for (IconBean oldIconBean : oldList) {
                        if (iconBean.getAppKey().equals(oldIconBean.getAppKey())) {
                            String iconPath = C.Path.ICON_PATH + "/" + iconBean.getAppKey() + ".png";
                            // An icon is queued again only when its key is in both lists, its
                            // updatetime differs and its .png exists. For example, a key with
                            // stored time 100 and new time 200 is queued, while a key new to the
                            // server list is left to collectMissingIcons.
                            if (!iconBean.getUpdatetime().equals(oldIconBean.getUpdatetime())) {
                                if (SDCardUtil.checkFileExist(iconPath)) {
                                    downloadQueue.add(iconBean);
                                    break;
                                }
                            }
                        }
                    }
                }
                LogUtil.e("本地巴士车盒子", "mDlList = " + downloadQueue.size());
                // Starting the queue once is enough, because each finished download starts the
                // next.
                startDownloadQueue();
            }
        }
    }

    private void collectMissingIcons(List<IconBean> newIconList) {
        if (newIconList == null || newIconList.size() <= 0) {
            return;
        }
        for (IconBean iconBean : newIconList) {
            // Empty keys, and keys that would resolve outside ICON_PATH such as ones containing
            // .., are skipped without queueing or deleting anything.
            if (!isInIconDir(iconBean.getAppKey())) {
                continue;
            }
            String appKey = C.Path.ICON_PATH + "/" + iconBean.getAppKey();
            if (!SDCardUtil.checkFileExist(appKey + ".png")) {
                downloadQueue.add(iconBean);
            }
            // This check is independent of the .png test above, so the suffix-less file is removed
            // even when nothing is queued.
            if (SDCardUtil.checkFileExist(appKey)) {
                //如果无后缀的同名path存在，删除它
                SDCardUtil.deleteFile4SDCard(appKey);
            }
        }
    }

    /**
     * 触发下载列表
     */
    private void startDownloadQueue() {
        // Downloads run one at a time; onDownloadFinished pops the head (downloaded, failed or
        // without a logo) and starts the next.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            if (downloadQueue.get(0).getLogo() != null) {
                downloadIcon(downloadQueue.get(0));
            } else {
                onDownloadFinished();
            }
        }
    }

    /**
     * 下载图标
     *
     * @param mIconBean 图标Bean
     */
    private void downloadIcon(final IconBean mIconBean) {
        // The URL joins the resource base with the logo path, and the app key is passed to
        // getDownloadInfo as the name, with ICON_PATH as the folder.
        final String url = UrlUtil.getUrl4ResourceUrl() + mIconBean.getLogo();
        LogUtil.e("本地巴士车盒子", "url = " + mIconBean.getAppKey());
        String name = mIconBean.getAppKey();
        String path = C.Path.ICON_PATH;
        // A key that resolves outside ICON_PATH returns without calling onDownloadFinished, so the
        // queue does not advance past this entry.
        if (!isInIconDir(name)) {
            LogUtil.e("本地巴士车盒子", "下载失败 iconBean = " + name);
            return;
        }
        DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, name, path), new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo downloadInfo) {
                // 5为下载成功，4为下载失败
                if (downloadInfo.state == DownloadInfo.STATE_DONE) {
                    // Success and failure both advance the queue, so a failed icon is dropped and
                    // not retried; any other state leaves the queue waiting.
                    LogUtil.e("本地巴士车盒子", "下载成功 iconBean = " + mIconBean.getAppKey());
                    onDownloadFinished();
                } else if (downloadInfo.state == DownloadInfo.STATE_FAILED) {
                    LogUtil.e("本地巴士车盒子", "下载失败 iconBean = " + mIconBean.getAppKey());
                    onDownloadFinished();
                }
            }
        });
    }

    /**
     * 文件名是否位于icon目录内
     */
    private static boolean isInIconDir(String fileName) {
        // Both paths are made canonical, which resolves .. and symbolic links, and the target must
        // lie strictly below the icon directory. For example, "a.png" passes, while "../x",
        // "a/../../x", an empty name and any I/O error all give false.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File base = new File(C.Path.ICON_PATH).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The added separator keeps a sibling directory whose name only starts with the icon
            // directory's name from matching.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void onDownloadFinished() {
        // Drops the head entry and then starts the next one directly; a call on an empty or null
        // queue only logs.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            downloadQueue.remove(0);
            if (downloadQueue.size() > 0) {
                downloadIcon(downloadQueue.get(0));
            }
        } else {
            LogUtil.e("本地巴士车盒子", "下载完毕");
        }
    }

    /**
     * 从网络下载icon_zip文件
     */
    private void downloadIconZip(final String logoZip) {
        //开启子线程-下载icon库zip
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = UrlUtil.getUrl4ResourceUrl() + logoZip;
                // A logozip that doesn't end in .zip is ignored, and so is a null one, which
                // concatenates to a URL ending in "null".
                if (!url.endsWith(".zip")) {
                    return;
                }
                // No name is passed to getDownloadInfo, and unzipIcons looks for the archive at
                // ICON_PATH plus this name taken from the URL.
                final String mFileName = StringUtil.getFileName(url);
                final String path = C.Path.ICON_PATH;
                DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, null, path), new DownloadManager.DownloadListener() {
                    @Override
                    public void doDownload(DownloadInfo downloadInfo) {
                        // 5为下载成功，4为下载失败
                        if (downloadInfo.state == DownloadInfo.STATE_DONE) {
                            LogUtil.e("本地巴士车盒子", "zip 下载成功,url = " + url);
                            unzipIcons(path, mFileName, new UpzipListener() {
                                @Override
                                public void success() {
                                    LogUtil.e("本地巴士车盒子", "解压成功");
                                }

                                @Override
                                public void fail() {
                                    // Wiping the directory means the next fetchIcons finds no
                                    // cache and downloads the zip again.
                                    LogUtil.e("本地巴士车盒子", "解压失败");
                                    //解压失败，删除icon目录
                                    SDCardUtil.deleteDir4SDCard(path);
                                }
                            });
                        } else if (downloadInfo.state == DownloadInfo.STATE_FAILED) {
                            LogUtil.e("本地巴士车盒子", "下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 解压 zip 到指定文件夹
     */
    private void unzipIcons(final String path, final String mFileName, final UpzipListener listener) {
        LogUtil.e("本地巴士车盒子", "upZip 解压 path = " + path);
        final String zipPath = path + "/" + mFileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Extracts into ICON_PATH itself, next to the archive; the zip is deleted
                    // afterwards only when SD write access is set.
                    ZipUtil.unzip(zipPath, path);
                    if (App.writeSDCard) {
                        SDCardUtil.deleteFile4SDCard(zipPath);
                    }
                    listener.success();
                    LogUtil.e("本地巴士车盒子", "zip 删除");
                } catch (Exception e) {
                    // An exception from either extraction or deletion reports fail, and the
                    // listener then deletes the whole icon directory.
                    listener.fail();
                    LogUtil.e("本地巴士车盒子", e.toString());
                }
            }
        }).start();
    }

    /**
     * 是否有icon缓存
     */
    private boolean hasIconCache() {
        if (!SDCardUtil.checkFileExist(C.Path.ICON_PATH)) {
            return false;
        }
        File iconFiles = new File(C.Path.ICON_PATH);
        File[] files = iconFiles.listFiles();
        // Fewer than 100 entries, or a listing that can't be read, counts as an incomplete library
        // and the directory is deleted. For example, 99 files give false and 100 give true; the
        // zip file itself counts toward the total if it is still present.
        if (files == null || files.length < 100) {
            SDCardUtil.deleteDir4SDCard(C.Path.ICON_PATH);
            return false;
        }
        return true;
    }

    /**
     * 刷新本地巴士车盒子
     */
    private void refreshEnjoyList() {
        //跳过指定包名
        for (String pack : BoxConfig.skipPackages) {
            // An app whose package is in BoxConfig.skipPackages never adds itself to the enjoy
            // list.
            if (App.get().packName.equals(pack)) {
                return;
            }
        }

        String jsonData = getEnjoyJson();
        // An empty or unreadable entry starts a new list holding only this app; otherwise the
        // stored list is filtered and this app is put first.
        if (TextUtils.isEmpty(jsonData)) {
            createEnjoyList();
        } else {
            updateEnjoyList(jsonData);
        }
    }

    /**
     * 获取大家都在玩的json<br>
     * 键为"RUN_APP_ENJOY"
     */
    private String getEnjoyJson() {
        return ListCache.getInstance().getEnjoyEntry("RUN_APP_ENJOY");
    }

    /**
     * 获取大家都在玩中已安装的包名列表<br>
     * 保证自己包名是第一个；过滤没有的应用
     */
    public List<String> getInstalledEnjoyPackages() {
        // A missing entry comes back as an empty string, which Gson parses to null, so the result
        // is a list holding only this app.
        String jsonData = getEnjoyJson();
        // 大家都在玩的列表
        List<AppBean> list = new Gson().fromJson(jsonData, new TypeToken<List<AppBean>>() {
        }.getType());
        // 先把自身添加进去，保证自己是第一位置
        List<String> packages = new ArrayList<>();
        // This app's own package goes first whether or not it is in the stored list; the loop
        // below skips it so it appears only once.
        packages.add(App.get().packName);
        if (list == null || list.isEmpty()) {
            return packages;
        }
        // 遍历检测应用是否已安装
        for (int i = 0; i < list.size(); i++) {
            // 自己就不用添加了
            if (TextUtils.equals(App.get().packName, list.get(i).getAppKey())) {
                continue;
            }
            // 添加已安装的应用
            if (ApkUtil.isInstalled(list.get(i).getAppKey())) {
                // Installed apps keep their order from the stored list.
                packages.add(list.get(i).getAppKey());
            }
        }
        return packages;
    }

    /**
     * 修改本地巴士车盒子
     */
    private void updateEnjoyList(String jsonData) {
        LinkedList<AppBean> enjoyList = new Gson()
                .fromJson(
                        jsonData,
                        new TypeToken<LinkedList<AppBean>>() {
                        }.getType());
        //更新本地巴士车盒子列表数据
        for (Iterator<AppBean> it = enjoyList.iterator(); it.hasNext(); ) {
            AppBean appBean = it.next();
            //过滤数据
            if (!(!TextUtils.isEmpty(appBean.getAppKey())
                    && !TextUtils.equals(appBean.getAppKey(),
                    App.get().packName) && ApkUtil
                    .isInstalled(appBean.getAppKey()))) {
                // An entry is kept only if it has a non-empty key, is not this app and is still
                // installed. Removing this app here leaves exactly one copy of it, the one added
                // at the front.
                LogUtil.e("remove = " + appBean.getAppKey());
                it.remove();
            }
        }
        enjoyList.addFirst(buildSelfAppBean());
        // Only a size of exactly 22 is trimmed, by removing the last entry. For example, 21 kept
        // apps plus this app give 22 and the 22nd is dropped, while 20 plus this app stay at 21.
        if (enjoyList.size() == 22) {
            //最多保留21条
            enjoyList.remove(21);
        }
        saveEnjoyList(enjoyList);
    }

    /**
     * 创建大家都在玩数据
     */
    private void createEnjoyList() {
        // The time is stored as the decimal text of epoch milliseconds, the same form
        // buildSelfAppBean uses.
        long time = System.currentTimeMillis();
        AppBean reportData = new AppBean();
        reportData.setAppKey(App.get().packName);
        reportData.setTime(time + "");
        List<AppBean> list = new ArrayList<>();
        list.add(reportData);
        String jsonData = new Gson().toJson(list);
        ListCache.getInstance().saveEnjoyEntry("RUN_APP_ENJOY", jsonData);
    }

    /**
     * 新的大家都在玩盒子数据
     */
    private AppBean buildSelfAppBean() {
        //自己写入已安装列表，第一个
        AppBean reportData = new AppBean();
        reportData.setTime(System.currentTimeMillis() + "");
        reportData.setAppKey(App.get().packName);
        return reportData;
    }

    /**
     * 保存大家都在玩的列表
     *
     * @param enjoyList 大家都在玩的列表
     */
    private void saveEnjoyList(LinkedList<AppBean> enjoyList) {
        String jsonData = new Gson().toJson(enjoyList);
        ListCache.getInstance().saveEnjoyEntry("RUN_APP_ENJOY", jsonData);
    }

    /**
     * 是否显示盒子
     *
     * @return true为显示
     * false为不显示
     */
    public boolean shouldShowBox() {
        //抓取最新品列表
        BoxManager.get().fetchNewApps();
        //无网络不显示"最新"
        int newAppListSize = NetUtil.isNetActive() ? filterNewApps() : 0;
        // fetchNewApps above is asynchronous, so the count logged here comes from the list cached
        // by an earlier fetch, not from this one's reply.
        LogUtil.e("本地巴士车盒子", "mNewAppListSize = " + newAppListSize);
        //加载过滤大家都在玩列表列表
        int enjoyListSize = filterEnjoyApps();
        LogUtil.e("本地巴士车盒子", "mEnjoyListSize = " + enjoyListSize);
        //加载过滤补跳列表
        int unInstallListSize = loadAdMedia();
        LogUtil.e("本地巴士车盒子", "mUnInstallListSize = " + unInstallListSize);
        //是否展示欢迎页主角
        boolean needSplashRe = DefaultSelfAdManager.get().checkWelRe();
        // The box shows when the three counts total at least 2, for example one enjoy app and one
        // ad. Below that, it shows only when offline with the splash check passing, in which case
        // skipState becomes 0; nothing shown sets it back.
        if (enjoyListSize + unInstallListSize + newAppListSize < 2) {
            //列表总数不足2个时，无网络且欢迎页主角可展示--展示免联网
            if (!NetUtil.isNetActive() && needSplashRe) {
                skipState = 0;
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 过滤最新应用
     *
     * @return 最新应用列表长度
     */
    private int filterNewApps() {
        //尝试获取本地存储的新品数据
        String json = ListCache.getInstance().getNewAppSetting();
        // The stored list is parsed again on each call and assigned to newApps, so afterwards the
        // public field holds only the filtered entries.
        if (TextUtils.isEmpty(json)) {
            //无本地数据 修正为没有最新数据提示
            return 0;
        }
        //获取缓存列表
        newApps = new Gson().fromJson(json, new TypeToken<List<NewAppBean>>() {
        }.getType());

        // 本地数据校验
        if (newApps == null || newApps.isEmpty()) {
            return 0;
        }

        // 遍历数据，筛选数据
        Iterator<NewAppBean> iterator = newApps.iterator();
        while (iterator.hasNext()) {
            NewAppBean newApp = iterator.next();

            // 自身可以过滤掉
            if (TextUtils.equals(newApp.getAppKey(), App.get().packName)) {
                // This app is removed before the icon check; other apps stay only if ADUtil
                // reports their icon complete.
                iterator.remove();
                continue;
            }

            // icon 没有下载完整，过滤应用
            if (!ADUtil.iconIsComplete(newApp.getAppKey())) {
                iterator.remove();
            }
        }

        // 返回应用列表数量
        return newApps.size();
    }

    /**
     * 过滤大家都在玩应用<br>
     * 过滤原则：
     * <li>就是自己；不用显示
     * <li>是否未安装；未安装不用显示
     * <li>icon不完整；不显示
     *
     * @return 过滤后的大家都在玩应用长度
     */
    private int filterEnjoyApps() {
        //加载本地巴士车盒子
        String json = BoxManager.get().getEnjoyJson();
        // Empty JSON returns 0 before the clear below, so enjoyApps keeps whatever the last call
        // left in it.
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        if (enjoyApps != null) {
            // Clearing before reassigning also empties the old list object for anyone still
            // holding the previous reference.
            enjoyApps.clear();
        }
        enjoyApps = new Gson().fromJson(json, new TypeToken<List<AppBean>>() {
        }.getType());
        if (enjoyApps == null || enjoyApps.size() <= 0) {
            return 0;
        }
        // 过滤（1.就是自己 2.未安装 3.icon不显示）
        Iterator<AppBean> iterator = enjoyApps.iterator();
        while (iterator.hasNext()) {
            AppBean appBean = iterator.next();
            // Keeps only installed apps other than this one whose icon is complete, so this app
            // never appears here even though getInstalledEnjoyPackages puts it first.
            if (!(ApkUtil.isInstalled(appBean.getAppKey())
                    && !TextUtils.equals(appBean.getAppKey(),
                    App.get().packName) && ADUtil
                    .iconIsComplete(appBean.getAppKey()))) {
                iterator.remove();
            }
        }
        return enjoyApps.size();
    }

    /**
     * 加载补跳列表-正在安装
     *
     * @return 补跳长度
     */
    private int loadAdMedia() {
        // The old list object is cleared first; a successful parse then replaces it with a new
        // one, while an empty source leaves the cleared object in place.
        if (adList != null) {
            adList.clear();
        }
        String jsonADList = BBAdSystemPao.getLocalApkData("7");
        if (TextUtils.isEmpty(jsonADList)) {
            return 0;
        }
        adList = new Gson().fromJson(
                jsonADList,
                new TypeToken<List<ADMediaBean>>() {
                }.getType());
        if (adList == null || adList.size() <= 0) {
            return 0;
        }
        return adList.size();
    }

    /**
     * 判断Icon对应AppKey
     */
    public static String getIconAppKey(IconViewBean iconViewBean) {
        String packName = App.get().channel;
        // Compares the app channel with A016. Only that channel with a non-empty alternate key on
        // the bean gets the alternate key; every other case gets getAppKey.
        return TextUtils.equals(packName, "A016") && !TextUtils.isEmpty(iconViewBean.getOppoAppKey()) ? iconViewBean.getOppoAppKey() : iconViewBean.getAppKey();
    }

    /**
     * 获取当前网络连接类型
     *
     * @return 数据网络
     * 无网络
     */
    public static String getNetworkStatusText() {
        return !NetUtil.isNetActive() ? "无网络" : "数据网络";
    }
}
