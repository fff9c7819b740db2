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
            properties.load(in);
        } finally {
            in.close();
        }
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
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
        keyChain.put(key, value);
        try {
            File file = new File(defaultPath);
            file.getParentFile().mkdirs();
            Properties properties = new Properties();
            properties.putAll(keyChain);
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
