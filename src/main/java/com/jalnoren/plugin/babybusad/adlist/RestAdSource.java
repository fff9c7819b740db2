/*
 * Supplies the rest-screen ad. Each ad needs three local files: a background image chosen by
 * screen orientation, a sound archive unpacked into a "zip" folder, and a left image unless the
 * open type has no action. After a show, onAdShown downloads each missing file, and every finished
 * download calls onAllResourcesReady, which shows the next ad only once all three are present.
 * getSelfAd returns the first stored ad that is in time, showable and complete on disk, recording
 * a show and answering with local file paths. Any download or unzip failure calls showNextAd.
 */
package com.jalnoren.plugin.babybusad.adlist;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADDetailBean;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RestAdSource extends AdListLoader {
    public RestAdSource() {
        logTag = "ad = 休息";
        storageSuffix = "rest/";
        super.initKeys("10");
    }

    @Override
    protected void onAdJsonParsed(ADJsonBean adJsonBean) {
        // When this condition fails, cachedAdList keeps its previous value and is not cleared.
        if (ADUtil.isAdRestOpen() && !ApkUtil.isDomesticChannelInternationalApp()) {
            cachedAdList = filterByPackageAndRegion(adJsonBean.getAd());
        }
    }

    @Override
    protected void onAdListReady() {
        // Unlike the banner source, no switch is checked before filtering.
        filterCachedAds();
    }

    @Override
    protected void onAdShown(ADDetailBean ad) {
        // The ad is serialized only for this log line.
        String json = new Gson().toJson(ad, ADDetailBean.class);
        LogUtil.e(logTag, "文件不存在 json = " + json);
        // Each file is checked on its own, so only the missing ones download. For example, with
        // the background and sound present but the left image absent, only downloadLeftImage runs.
        if (!isBackgroundReady(ad)) {
            downloadBackground(ad);
        }
        // Sound counts as ready when the unzipped folder passes isLocalFileValid, which pairs with
        // the time saved by saveLocalUpdateValue.
        if (!isLocalFileValid(ad, getBasePath(ad) + "/zip")) {
            downloadSound(ad);
        }
        if (!isLeftImageReady(ad)) {
            downloadLeftImage(ad);
        }
    }

    @Override
    protected void filterCachedAds() {
        if (hasItems(cachedAdList)) {
            // Ads that reached their show limit are dropped before the rest are queued under "ad".
            filterByShowNum();
            addAdsToShow(cachedAdList, "ad");
        }
    }

    private boolean isLeftImageReady(ADDetailBean ad) {
        // Ads whose open type has no action need no left image, so they count as ready without the
        // file.
        return ADUtil.isNoAction(ad.getOpenType()) || isLeftImageFileReady(ad);
    }

    final void onAllResourcesReady(final ADDetailBean ad) {
        // Runs once per finished download; the three checks stop an early completion from showing
        // an ad whose other files are still missing. They run on the main thread, which also starts
        // the sound's unzip and saves its value after it, so a check queued there before the unzip
        // finds no sound to delete.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (isLocalFileValid(ad, getBasePath(ad) + "/zip") &&
                        isLeftImageReady(ad) && isBackgroundReady(ad)) {
                    showNextAd();
                }
            }
        });
    }

    private void downloadSound(final ADDetailBean ad) {
        // The archive comes from the audio URL and is later unzipped from basePath/zipName.
        downloadAdZip(ad, ad.getAudio(), new ImageDownloadCallback() {
            @Override
            public void onStart(ADDetailBean ad) {
                LogUtil.e(logTag, "下载zip");
                UmengAnalytics.get().sendEvent("e5c7f4951a794778ae0102a1158fa5f7", ad.getId(), true);
            }

            @Override
            public void onSuccess(final ADDetailBean ad, DownloadInfo body) {
                UmengAnalytics.get().sendEvent("e01aaacf48594dbd9d3573036f006ad8", ad.getId(), true);
                // The unzip is posted to the main thread, and the ordering note on
                // onAllResourcesReady relies on this.
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        unzipAdFile(getBasePath(ad) + "/" + ad.getZipName(), ad, new AdUnzipCallback() {
                            @Override
                            public void onUnzipped(ADDetailBean ad) {
                                LogUtil.e(logTag, "zip 解压");
                                // The update value is saved before the readiness check, so that
                                // check can accept the new sound.
                                saveLocalUpdateValue(ad);
                                onAllResourcesReady(ad);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(ADDetailBean bean, DownloadInfo body) {
                // This logs the outer ad's audio URL, not the callback's bean.
                LogUtil.e(logTag, "zip 下载失败 url = " + ad.getAudio());
                showNextAd();
            }
        });
    }

    private void downloadBackground(final ADDetailBean ad) {
        downloadAdImage(ad, new ImageDownloadCallback() {
            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo body) {
                LogUtil.e(logTag, "bg 下载成功 url = " + ad.getImage());
                onAllResourcesReady(bean);
            }

            @Override
            public void onFailure(ADDetailBean bean, DownloadInfo body) {
                LogUtil.e(logTag, "bg 下载失败 url = " + ad.getImage());
                showNextAd();
            }

            @Override
            public void onStart(ADDetailBean bean) {
            }
        });
    }

    private void downloadLeftImage(final ADDetailBean ad) {
        // When canDownloadNow refuses, nothing starts and no callback fires, so this path does not
        // call showNextAd.
        if (!canDownloadNow(ad)) {
            return;
        }
        // The download is started from a new plain thread, and onAllResourcesReady posts its check
        // back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = UrlUtil.getUrl4ResourceUrl() + ad.getLeftImage();
                DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(url, null, null, getBasePath(ad)), new DownloadManager.DownloadListener() {
                    @Override
                    public void doDownload(DownloadInfo info) {
                        // Other states are ignored; only done and failed end the wait.
                        if (info.state == DownloadInfo.STATE_DONE) {
                            LogUtil.e(logTag, "leftimage 下载成功");
                            onAllResourcesReady(ad);
                        } else if (info.state == DownloadInfo.STATE_FAILED) {
                            LogUtil.e(logTag, "leftimage 下载失败 url = " + url);
                            showNextAd();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public String getImageUrl(ADDetailBean ad) {
        // The orientation choice matches getImagePath, which isBackgroundReady uses to find the
        // local file.
        String image = App.get().isScreenVertical ? ad.getVerticalImage() : ad.getImage();
        return UrlUtil.getUrl4ResourceUrl() + image;
    }

    private boolean checkAllResources(ADDetailBean ad) {
        // All three checks run without short-circuit so that each result is logged.
        boolean mBgResult = isBackgroundReady(ad);
        boolean mSoundResult = isLocalFileValid(ad, getBasePath(ad) + "/zip");
        boolean mLeftImageResult = isLeftImageReady(ad);
        LogUtil.e(logTag, "mBgResult = " + mBgResult);
        LogUtil.e(logTag, "mSoundResult = " + mSoundResult);
        LogUtil.e(logTag, "mLeftImageResult = " + mLeftImageResult);
        return mBgResult && mSoundResult && mLeftImageResult;
    }

    @Override
    public void unzipAdFile(String filePath, ADDetailBean ad, AdUnzipCallback callback) {
        LogUtil.e(logTag, "upZip 解压 path = " + filePath);
        // Every archive is unpacked into basePath/zip/, the folder that isLocalFileValid and
        // saveLocalUpdateValue check.
        String target = getBasePath(ad) + "/zip/";
        try {
            // App.writeSDCard chooses the storage for both creating the folder and deleting the
            // archive, so the two branches must stay paired.
            if (App.writeSDCard) {
                BBFileUtil.createFileToSdcardDir(target);
            } else {
                BBFileUtil.createFileToFilesDir(target);
            }
            //解压zip
            ZipUtil.unzip(filePath, target);
            // The archive is deleted only after the unzip returns without an exception.
            if (App.writeSDCard) {
                SDCardUtil.deleteFile4SDCard(filePath);
            } else {
                BBFileUtil.deleteFile(filePath);
            }
            LogUtil.e(logTag, "zip 删除");
            callback.onUnzipped(ad);
        } catch (Exception e) {
            e.printStackTrace();
            showNextAd();
        }
    }

    @Override
    protected String getImagePath(ADDetailBean ad) {
        return App.get().isScreenVertical ? ad.getVerticalImage() : ad.getImage();
    }

    private boolean isBackgroundReady(ADDetailBean ad) {
        // The file name comes from the orientation-specific image, so vertical and horizontal
        // backgrounds are checked separately.
        return BBFileUtil.checkFile(getBasePath(ad) + "/" + StringUtil.getFileName(getImagePath(ad)));
    }

    private boolean isLeftImageFileReady(ADDetailBean ad) {
        return BBFileUtil.checkFile(getBasePath(ad) + "/" + StringUtil.getFileName(ad.getLeftImage()));
    }

    @Override
    public void saveLocalUpdateValue(ADDetailBean ad) {
        // The time is recorded against the unzipped folder, the same path that readiness checks
        // use.
        saveLocalModifiedTime(ad, getBasePath(ad) + "/zip");
    }

    @Override
    public String getSelfAd() {
        // Unlike the banner source, there is no isOpenable check; findValidAdJson checks resources
        // instead.
        if (ADUtil.isAdRestOpen()) {
            String selfAd = SpUtil.getString(adKey, "");
            if (!TextUtils.isEmpty(selfAd)) {
                return findValidAdJson(selfAd);
            }
        }
        return "";
    }

    /**
     * 获取一个可以显示的广告信息数据
     */
    @Override
    protected String findValidAdJson(String adJson) {
        List<ADDetailBean> adList = new Gson().fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean ad : adList) {
            // An ad still missing a file is skipped in favour of the next one in list order.
            if (isInTime(ad) && canShowAd(ad) && checkAllResources(ad)) {
                // 记录广告展示次数
                recordShow(ad);
                String path = getBasePath(ad);
                // 保存返回的信息
                LocalADBean data = new LocalADBean();
                data.setAdId(ad.getId());
                data.setFolderPath(path);
                data.setExposureUrl(ad.getExposureUrl());
                data.setVertiserId(ad.getVertiserId());
                // Image and left image are stored as local paths under the base folder, not as
                // URLs.
                data.setImage(path + "/" + StringUtil.getFileName(getImagePath(ad)));
                data.setOpenUrl(ad.getOpenUrl());
                data.setIsSystemBrowser(ad.getIsSystemBrowser());
                data.setAppName(ad.getAppName());
                data.setAppKey(getAppKey(ad));
                data.setLeftImage(path + "/" + StringUtil.getFileName(ad.getLeftImage()));
                data.setOpenType(ad.getOpenType());
                LogUtil.e(logTag, "获取数据 ＝ " + new Gson().toJson(data));
                return new Gson().toJson(data);
            }
        }
        LogUtil.e(logTag, "获取数据 ＝");
        return "";
    }

    @Override
    protected boolean needsDownload(ADDetailBean ad) {
        // An ad needs a download when any of its three files is missing.
        return !checkAllResources(ad);
    }

    @Override
    protected boolean hasImage(ADDetailBean ad){
        boolean isAudioEmpty = TextUtils.isEmpty(ad.getAudio());
        // Both an audio URL and the image for the current orientation are required. For example,
        // on a vertical screen with a vertical image but empty audio, the result is false.
        return !(App.get().isScreenVertical ? TextUtils.isEmpty(ad.getVerticalImage()) : TextUtils.isEmpty(ad.getImage())) && !isAudioEmpty;
    }
}
