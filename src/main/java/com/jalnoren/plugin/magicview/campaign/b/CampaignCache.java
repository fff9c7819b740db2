/*
 * Keeps the latest campaign list in memory and caches each campaign's image in local storage.
 * loadCampaigns() fetches the list, replaces it, passes it to CampaignStore, then reports each
 * campaign and resolves its image path, downloading the image when absent. getCampaignByType()
 * only returns campaigns whose image path is set and whose file exists. A campaign therefore stays
 * invisible to callers until its image is on disk.
 */
package com.jalnoren.plugin.magicview.campaign.b;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.campaign.a.CampaignApiHolder;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活动缓存类
 * 1. 每次请求到新的活动后，缓存当前的活动列表
 * 2. 缓存活动列表中的图片
 * 3. 活动图片按照活动类型分开缓存，且每个类型只缓存一张图片
 * 4. 每次更新当前类型的图片缓存之前，需要将对应类型的文件夹的图片全部删除
 */
public class CampaignCache {

    public static final String TYPE_WELCOME = "1";
    private static final String WELCOME_PATH = "campaign/welcome/";
    public static final String TYPE_CARD = "2";
    private static final String CARD_PATH = "campaign/card/";

    /**
     * Eagerly created singleton. The list starts empty, so lookups before a successful load return
     * null.
     */
    private static CampaignCache INSTANCE = new CampaignCache();

    /**
     * Replaced whole on each accepted response, never merged. cacheImage sets the image path again
     * on the new beans when the file already exists.
     */
    private List<CampaignBean> campaigns;

    private CampaignCache() {
        campaigns = new ArrayList<CampaignBean>();
    }

    public static CampaignCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the first campaign in list order with this type and an existing image file. An empty
     * type or no match gives null.
     */
    public CampaignBean getCampaignByType(String type) {
        if(TextUtils.isEmpty(type)) {
            return null;
        }
        CampaignBean result = null;
        for (CampaignBean campaign : campaigns) {
            if(type.equals(campaign.getType()) && !TextUtils.isEmpty(campaign.getImgPath())
                    && new File(campaign.getImgPath()).exists()) {
                result = campaign;
                break;
            }
        }
        return result;
    }

    public void loadCampaigns() {
        if(!NetUtil.isNetActive()) {
            return;
        }
        // The thread only builds and enqueues the call. enqueue is itself asynchronous, so the
        // callbacks run on Retrofit's callback executor rather than this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CampaignApiHolder.getCampaignUrl();

                Call<CampaignResponseBean> call = CampaignApiHolder.getApi().fetchCampaigns(url);
                call.enqueue(new Callback<CampaignResponseBean>() {
                    @Override
                    public void onResponse(Call<CampaignResponseBean> call, Response<CampaignResponseBean> response) {
                        CampaignResponseBean bean = response.body();
                        // Only status "1" is accepted. A null body, such as from an error
                        // response, or any other status leaves the current list as it was. Null
                        // data becomes an empty list, which clears the cache.
                        if (bean != null && "1".equals(bean.getStatus())) {
                            campaigns = bean.getData() != null ? bean.getData() : new ArrayList<CampaignBean>();
                            CampaignStore.getInstance().setCampaigns(campaigns);
                            reportCampaigns();
                        }
                    }

                    @Override
                    public void onFailure(Call<CampaignResponseBean> call, Throwable t) {
                        // A failed request sends the same event to both analytics services and
                        // keeps the old list.
                        UmPao.sendEvent("D56A8E819F0AAC017AFC2173F63A0C98");
                        AiolosAnalytics.get().recordEvent("D56A8E819F0AAC017AFC2173F63A0C98");
                    }
                });
            }
        }).start();
    }

    private void reportCampaigns() {
        // For each campaign, sends an event with its code to both analytics services and starts
        // caching its image. An empty list does nothing.
        if(campaigns == null || campaigns.size() <= 0) {
            return;
        } else {
            for (final CampaignBean campaign : campaigns) {
                UmPao.sendEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7", campaign.getCode());
                AiolosAnalytics.get().recordEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7", campaign.getCode());
                cacheImage(campaign);
            }
        }
    }

    private void cacheImage(final CampaignBean bean) {
        if (TextUtils.isEmpty(bean.getImg())) {
            return;
        }
        // The bean's img value is relative and is appended to the resource host.
        final String imgUrl = UrlUtil.getUrl4ResourceUrl() + bean.getImg();
        String sdcardPath;
        // The base folder is the public path when SD-card writing is allowed, otherwise the app's
        // internal files folder plus "/".
        if (App.get().writeSDCard) {
            sdcardPath = C.Path.PUBLIC_PATH;
        } else {
            sdcardPath = App.get().getFilesDir().getPath() + "/";
        }

        if(TYPE_WELCOME.equals(bean.getType())) {
            sdcardPath = sdcardPath + WELCOME_PATH;
        } else if(TYPE_CARD.equals(bean.getType())) {
            sdcardPath = sdcardPath + CARD_PATH;
        }

        // The file name is the MD5 of the full URL plus an extension taken from its suffix. For
        // example, a URL ending ".JPG" gives "<md5>.jpg", and one ending ".webp" falls back to
        // ".png". The same URL always maps to the same file, which lets the exists check below
        // skip repeat downloads.
        String fileName = MD5.MD5Encode(imgUrl);
        String fileType;
        if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
            fileType = ".gif";
        } else if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".JPG")) {
            fileType = ".jpg";
        } else if (imgUrl.endsWith(".jpeg") || imgUrl.endsWith(".JPEG")) {
            fileType = ".jpeg";
        } else {
            fileType = ".png";
        }
        final String imgPath = sdcardPath + fileName + fileType;

        File imgFile = new File(imgPath);
        //图片在本地已存在，直接将url缓存成图片路径
        if (imgFile.exists()) {
            // Here the path is set at once, while a new download sets it only after it completes.
            bean.setImgPath(imgPath);
            return;
        }

        //删除原有的图片
        File parent = new File(sdcardPath);
        // Empties the type folder first, so each type keeps only one cached image. Other types are
        // saved in the base dir itself, among the app's other files, so none is deleted for them.
        File[] files = TYPE_WELCOME.equals(bean.getType()) || TYPE_CARD.equals(bean.getType()) ? parent.listFiles() : null;
        // listFiles returns null while the type folder does not exist yet, so the first download
        // deletes nothing. The old image is deleted before the new one finishes, so the type has
        // no usable campaign until then.
        if(files != null && files.length > 0) {
            for(File file : files) {
                file.delete();
            }
        }

        // Creates the type folder, and the base above it if needed, before the downloader writes
        // into it.
        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }

        DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(imgUrl,
                fileType, fileName, sdcardPath);
        DownloadManager.get().singleDownload(downloadInfo, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo downloadInfo) {
                // 5: 下载完成
                if (downloadInfo.state == DownloadInfo.STATE_DONE) {
                    // Other states are ignored, so after a failed download the image path stays
                    // unset and getCampaignByType skips this campaign.
                    bean.setImgPath(imgPath);
                }
            }
        });
    }
}
