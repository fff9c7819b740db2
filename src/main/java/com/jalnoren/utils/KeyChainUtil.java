package com.jalnoren.utils;

import com.jalnoren.app.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
}
