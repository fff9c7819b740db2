/*
 * Keeps three string-to-string maps (self ads, ads and a blacklist) in static fields, each
 * mirrored to its own file through KeyChainUtil. An init method loads a map from its file, or
 * writes an empty file if none exists; on error it deletes the file and leaves the map as it was.
 * Saves run init on a null map and rewrite the whole file after each put. Reads never run init and
 * return "" for a missing key or an unloaded map. All access goes through the single getInstance
 * object.
 */
package com.jalnoren.plugin.babybusad.storage;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.bean.ShowNumBean;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 广告本地缓存
 */
public class AdLocalStore {

    /**
     * volatile so that a thread seeing a non-null instance also sees its fully built fields.
     */
    private static volatile AdLocalStore instance;
    /**
     * The maps are static and stay null until the matching init method succeeds.
     */
    private static HashMap<String, String> selfAdInfos; // 自有广告
    private static HashMap<String, String> adInfos; // 广告
    private static HashMap<String, String> blacklistInfos; //黑名单
    private String selfAdFolder;
    private String selfAdFile;
    private String adFolder;
    private String adFile;
    private String blacklistFile;

    /**
     * All file paths are fixed here, built on C.Path.SD_PATH.
     */
    private AdLocalStore() {
        selfAdFolder = C.Path.SD_PATH + PluginJalnorenAd.SELFAD_FOLDER_PUB;
        selfAdFile = selfAdFolder + "bb.zmt";
        adFolder = C.Path.SD_PATH + PluginJalnorenAd.AD_FOLDER_PUB;
        adFile = adFolder + "bb.gg";
        blacklistFile = C.Path.SD_PATH + SDCardUtil.JALNOREN_PATH + "v922blist";
    }

    /**
     * Double-checked locking on a volatile instance.
     */
    public static AdLocalStore getInstance() {
        if (instance == null) {
            synchronized (AdLocalStore.class) {
                if (instance == null) {
                    instance = new AdLocalStore();
                }
            }
        }
        return instance;
    }

    public void initAdInfos() {
        try {
            // The folder is created first so the empty-file write in readOrCreateMap has somewhere
            // to go.
            if (!SDCardUtil.checkFileExist(adFolder)) {
                SDCardUtil.createDir2SDCard(adFolder);
            }
            adInfos = readOrCreateMap(adFile);
            LogUtil.e("adInfos 初始化");
        } catch (Exception e) {
            // On any failure the file is deleted so the next init starts from an empty file, and
            // adInfos keeps its old value, which is null after a first failed init.
            e.printStackTrace();
            LogUtil.e("gg 文件异常");
            this.deleteAdFile();
        }
    }

    public void initSelfAdInfos() {
        try {
            if (!SDCardUtil.checkFileExist(selfAdFolder)) {
                SDCardUtil.createDir2SDCard(selfAdFolder);
            }
            selfAdInfos = readOrCreateMap(selfAdFile);
            LogUtil.e("selfAdInfos 初始化");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("zmt 文件异常");
            this.deleteSelfAdFile();
        }
    }

    /**
     * The blacklist file sits directly under the JalnoRen SD folder and needs no directory
     * creation.
     */
    public void initBlacklist() {
        try {
            blacklistInfos = readOrCreateMap(blacklistFile);
            LogUtil.e("blist 初始化");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("blist 文件异常");
            this.deleteBlacklistFile();
        }
    }

    public void saveSelfAdValue(String key, String str) {
        if (selfAdInfos == null) {
            // If loading fails, the map stays null and putAndWrite drops the value without notice.
            this.initSelfAdInfos();
        }
        putAndWrite(key, str, selfAdFile, selfAdInfos);
    }

    public void saveAdValue(String key, String str) {
        if (adInfos == null) {
            this.initAdInfos();
        }
        putAndWrite(key, str, adFile, adInfos);
    }

    public void saveValue(String key, String str) {
        if (blacklistInfos == null) {
            this.initBlacklist();
        }
        putAndWrite(key, str, blacklistFile, blacklistInfos);
    }

    /**
     * Reads do not run init, so they return "" until initSelfAdInfos has loaded the map.
     */
    public String readSelfAdValue(String key) {
        return this.getValue(key, selfAdInfos);
    }

    public String readAdValue(String key) {
        return this.getValue(key, adInfos);
    }

    public String readValue(String key) {
        return this.getValue(key, blacklistInfos);
    }

    public void removeSelfAdValue(String key) {
        removeAndWrite(key, selfAdFile, selfAdInfos);
    }

    public void removeValue(String key) {
        removeAndWrite(key, blacklistFile, blacklistInfos);
    }

    private void deleteSelfAdFile() {
        LogUtil.e("删除bb.zmt文件");
        BBFileUtil.deleteFile(selfAdFile);
    }

    private void deleteAdFile() {
        LogUtil.e("删除bb.gg文件");
        BBFileUtil.deleteFile(adFile);
    }

    private void deleteBlacklistFile() {
        LogUtil.e("删除v922blist文件");
        BBFileUtil.deleteFile(blacklistFile);
    }

    /**
     * A missing file is created holding an empty map, and an existing one is read as is; any read
     * or write error goes up to the init caller.
     */
    private HashMap<String, String> readOrCreateMap(String filePath) throws Exception {
        HashMap<String, String> infos;
        if (!BBFileUtil.checkFile(filePath)) {
            infos = new HashMap<String, String>();
            KeyChainUtil.get().writeKeyChainFile(filePath, infos);
        } else {
            infos = KeyChainUtil.get().readKeyChainFile(filePath);
        }
        return infos;
    }

    private void putAndWrite(String key, String str, String filePath, HashMap<String, String> infos) {
        if (infos != null) {
            try {
                // The whole map is rewritten on every put; a write failure is only logged and the
                // value stays set in memory.
                infos.put(key, str);
                KeyChainUtil.get().writeKeyChainFile(filePath, infos);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    private String getValue(String query, HashMap<String, String> infos) {
        // An empty key or null map yields "", as does a key with no value.
        if (!TextUtils.isEmpty(query) && infos != null) {
            String ret = infos.get(query);
            if (ret != null) {
                return ret;
            }
        }
        return "";
    }

    private void removeAndWrite(String key, String filePath, HashMap<String, String> infos) {
        try {
            // The file is rewritten only when a key was actually removed; a null map ends in the
            // catch and is only logged.
            if (infos.remove(key) != null) {
                KeyChainUtil.get().writeKeyChainFile(filePath, infos);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void writeData(String key, List<ShowNumBean> show) {
        // With App.writeSDCard false nothing is stored; otherwise the list goes into the blacklist
        // map as JSON under key.
        if (App.writeSDCard) {
            String json = new Gson().toJson(show);
            AdLocalStore.getInstance().saveValue(key, json);
        }
    }

    public String readData(String key) {
        // Returns "" while SD writing is off, even if a value is stored.
        if (App.writeSDCard) {
            return AdLocalStore.getInstance().readValue(key);
        }
        return "";
    }
}
