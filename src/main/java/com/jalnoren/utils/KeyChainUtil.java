/*
 * A lazily created singleton that keeps a HashMap copy of a key/value file under the SD card path.
 * init loads that file into memory. getKeyChain reads from memory, while setKeyChain and
 * deleteKeyChain change memory and then rewrite the whole file. init must run before the first set
 * or delete, or the rewrite will contain only the keys set since start-up. The overloads that take
 * a path and a map work on caller-held data instead of the singleton's state.
 */
package com.jalnoren.utils;

import com.jalnoren.app.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * KeyChain：SD卡上各应用共享的键值文件
 */
public class KeyChainUtil {

    private static KeyChainUtil instance;

    /** 默认KeyChain文件 */
    private final String defaultPath = C.Path.SD_PATH + "/.jalnoren/keychain";

    private HashMap<String, String> keyChain = new HashMap<>();

    private KeyChainUtil() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized KeyChainUtil get() {
        if (instance == null) {
            instance = new KeyChainUtil();
        }
        return instance;
    }

    /**
     * 读取默认KeyChain文件到内存
     */
    public void init() throws Exception {
        // Replaces the in-memory map; if reading throws, the previous map stays in place.
        keyChain = readKeyChainFile(defaultPath);
    }

    /**
     * 读取KeyChain文件，文件不存在时返回空表
     */
    public HashMap<String, String> readKeyChainFile(String path) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        File file = new File(path);
        if (!file.exists()) {
            return map;
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            // Properties.load reads ISO-8859-1 text with escapes; the stream is closed even when
            // parsing throws.
            properties.load(in);
        } finally {
            in.close();
        }
        // Only entries whose key and value are both strings are copied into the returned map.
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }

    /**
     * 将键值写入KeyChain文件
     */
    public void writeKeyChainFile(String path, HashMap<String, String> map) throws Exception {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first; the result of mkdirs is not checked, and a
        // failure shows up when the stream is opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Properties properties = new Properties();
        // Properties is a Hashtable, so a null key or value in the map makes putAll throw
        // NullPointerException.
        properties.putAll(map);
        OutputStream out = new FileOutputStream(file);
        try {
            // The file is fully overwritten; store also writes a timestamp comment line at the
            // top.
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * 读取默认KeyChain中的值，不存在时返回空串
     */
    public String getKeyChain(String key) {
        String value = keyChain.get(key);
        return value == null ? "" : value;
    }

    /**
     * 设置默认KeyChain中的值并写入文件
     */
    public void setKeyChain(String key, String value) {
        // Memory changes first, so the new value is readable even if the write below fails.
        keyChain.put(key, value);
        save();
    }

    /**
     * 删除默认KeyChain中的值并写入文件
     */
    public void deleteKeyChain(String key) {
        keyChain.remove(key);
        save();
    }

    /**
     * Write failures are only printed, so setKeyChain and deleteKeyChain never report them to
     * callers.
     */
    private void save() {
        try {
            writeKeyChainFile(defaultPath, keyChain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从已读取的KeyChain文件内容中取值，不存在时返回空串
     */
    public String getKeyChain(String key, HashMap<String, String> map) {
        // A null map is treated as empty, so the result is "".
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    /**
     * 设置KeyChain文件中的值：更新内存中的内容并写入文件
     */
    public void setKeyChain(String key, String value, String path, HashMap<String, String> map) {
        // A null map is replaced by a new one, so the file is written with this single key; a
        // non-null map is changed in place.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        try {
            writeKeyChainFile(path, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
