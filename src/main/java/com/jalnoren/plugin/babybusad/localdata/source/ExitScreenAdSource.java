/*
 * Picks a single exit-screen ad (type "2") from locally downloaded APK files and returns it as one
 * JSON object rather than an array. getUninstallAdJson sorts the files newest first and takes the
 * first complete APK whose name passes isUninstallShowable. If no file qualifies, serializeAds
 * falls back to getEnjoyAdJson.
 */
package com.jalnoren.plugin.babybusad.localdata.source;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.localdata.AdApkBlacklist;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExitScreenAdSource extends AdApkBlacklist {
    public ExitScreenAdSource() {
        logTag = "本地数据-退屏";
        super.init("2", true);
    }

    @Override
    protected String toJson(List<ADMediaBean> mAdsListTmp) {
        if (mAdsListTmp == null || mAdsListTmp.size() == 0 ||mAdsListTmp.get(0) == null) {
            return "";
        }
        // Only element 0 is written, as an object, so callers get {...} rather than [...].
        Gson gson = new Gson();
        return gson.toJson(mAdsListTmp.get(0));
    }

    @Override
    public String getUninstallAdJson() {
        // Refresh first, as the base class does, so an APK downloaded since is offered.
        refresh();
        List<ADMediaBean> mAdsListTmp = new ArrayList<>();
        if (localApkFiles != null && localApkFiles.size() > 0) {
            // Sorts localApkFiles in place by lastModified, descending, because the comparator
            // returns -1 when file1 is newer. Example: a.apk at 2000 ms and b.apk at 5000 ms are
            // ordered b, a.
            Collections.sort(localApkFiles, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) {
                        return -1;
                    } else if (file1.lastModified() == file2.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            for (File file : localApkFiles) {
                if (file != null && ApkUtil.apkIsComplete(file.getPath())) {
                    // The file name without its extension becomes the app key, and the icon and
                    // APK paths are derived from that key.
                    String filename = StringUtil.getFileNameWithOutExtension(file.getPath());
                    if (TextUtils.isEmpty(filename)) {
                        continue;
                    }
                    ADMediaBean bean = new ADMediaBean();
                    if (isUninstallShowable(filename)) {//最新一次能展示的就展示
                        LogUtil.e(logTag, "getLocalApkData = " + filename);
                        bean.setAppKey(filename);
                        // Milliseconds are cut to whole seconds, so 5000 ms becomes 5.
                        bean.setLastModified(file.lastModified() / 1000);
                        bean.setLocalImagePath(ADUtil.getIconPath(bean.getAppKey()));
                        bean.setLocalApkPath(ADUtil.getLocalApkPath(bean.getAppKey()));
                        bean.setAdType("uninstall");
                        mAdsListTmp.add(bean);
                        // Returns on the first showable file, so at most one ad is built.
                        return serializeAds(mAdsListTmp);
                    }
                }
            }
        }
        return serializeAds(mAdsListTmp);
    }

    /**
     * An empty list never reaches toJson here; the fallback JSON is used instead.
     */
    @Override
    protected String serializeAds(List<ADMediaBean> mAdsListTmp) {
        // The list must be non-null, because size() is called on it directly.
        String json;
        if (mAdsListTmp.size() > 0) {
            json = toJson(mAdsListTmp);
        } else {
            json = getEnjoyAdJson();
        }
        return json;
    }
}
