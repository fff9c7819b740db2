/*
 * Keeps three key-chain files under the public path: one holding the enjoy list entries and two
 * backing the icon and new-app settings. loadAll has to run first: it creates any missing file
 * with an empty map and loads the icon and new-app maps into static fields, which the setting
 * getters and setters hand to KeyChainUtil. Enjoy entries are instead read from the file on every
 * call and written back in full on every save.
 */
package com.jalnoren.plugin.box.data.cache;

import android.text.TextUtils;

import com.jalnoren.app.C;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;

import java.util.HashMap;

/**
 * 描述：列表缓存类
 */
public class ListCache {

    /**
     * All three files live directly in PUBLIC_PATH, so the existence checks below can look them up
     * by bare file name.
     */
    private String enjoyListPath = C.Path.PUBLIC_PATH + "elist";
    private String iconListPath = C.Path.PUBLIC_PATH + "ilist";
    private String newAppListPath = C.Path.PUBLIC_PATH + "new_list";

    /**
     * Stays null until loadNewList reads or creates its file successfully.
     */
    private static HashMap<String, String> newAppMap;
    private static HashMap<String, String> iconMap;
    private static ListCache instance;

    private ListCache() {

    }

    public static ListCache getInstance() {
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }

    /**
     * 列表初始化
     */
    public void loadAll() {
        loadEnjoyList();
        loadIconList();
        loadNewList();
    }

    /**
     * 新品列表初始化
     */
    private void loadNewList() {
        try {
            // On a read failure the file is deleted so the next loadAll recreates it empty;
            // newAppMap keeps its previous value, which is null on a first load.
            newAppMap = readOrCreateMap("new_list", newAppListPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("new_list文件异常");
            deleteCacheFile(newAppListPath);
        }
    }

    /**
     * 本地巴士车盒子列表初始化
     */
    public void loadEnjoyList() {
        try {
            createFileIfMissing("elist", enjoyListPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("elist文件异常");
            deleteCacheFile(enjoyListPath);
        }
    }

    public void loadIconList() {
        try {
            iconMap = readOrCreateMap("ilist", iconListPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ilist文件异常");
            deleteCacheFile(iconListPath);
        }
    }

    /**
     * 读取或创建 Map 数据
     */
    private HashMap<String, String> readOrCreateMap(String fileName, String path) throws Exception {
        HashMap<String, String> map;
        if (!SDCardUtil.checkFileExist(C.Path.PUBLIC_PATH, fileName)) {
            map = new HashMap<>();
            KeyChainUtil.get().writeKeyChainFile(path, map);
        } else {
            map = KeyChainUtil.get().readKeyChainFile(path);
        }
        return map;
    }

    /**
     * 如果文件缺失则创建
     */
    private void createFileIfMissing(String fileName, String path) throws Exception {
        if (!SDCardUtil.checkFileExist(C.Path.PUBLIC_PATH, fileName)) {
            HashMap<String, String> map = new HashMap<>();
            KeyChainUtil.get().writeKeyChainFile(path, map);
        }
    }

    /**
     * 写入本地巴士车盒子
     */
    public void saveEnjoyEntry(String key, String value) {
        try {
            // The entry is put into the keys already stored in elist, which the other apps share.
            HashMap<String, String> map = KeyChainUtil.get().readKeyChainFile(enjoyListPath);
            // A duplicate key overwrites the old value; if the read throws, or returns a null map
            // so that put throws, the exception is only logged and the file is not written.
            map.put(key, value);
            KeyChainUtil.get().writeKeyChainFile(enjoyListPath, map);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 获取本地巴士车盒子
     */
    public String getEnjoyEntry(String key) {
        try {
            HashMap<String, String> map = KeyChainUtil.get().readKeyChainFile(enjoyListPath);
            // An empty key, a null map, a missing value or any read exception all fall through to
            // the empty string, so callers can't tell an absent entry from a failed read.
            if (!TextUtils.isEmpty(key) && map != null) {
                String value = map.get(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 删除缓存文件
     */
    private void deleteCacheFile(String path) {
        BBFileUtil.deleteFile(path);
    }

    public String getIconSetting() {
        // Depends on loadIconList having filled iconMap; the value is stored under the fixed key
        // ICON.
        return KeyChainUtil.get().getKeyChain("ICON", iconMap);
    }

    public void setIconSetting(String ilist) {
        // Hands KeyChainUtil both the cached map and the file path, so the setting is given both
        // the in-memory map and the backing file.
        KeyChainUtil.get().setKeyChain("ICON", ilist, iconListPath, iconMap);
    }

    public String getNewAppSetting() {
        return KeyChainUtil.get().getKeyChain("NEW_APP", newAppMap);
    }

    public void setNewAppSetting(String newAppList) {
        KeyChainUtil.get().setKeyChain("NEW_APP", newAppList, newAppListPath, newAppMap);
    }
}
