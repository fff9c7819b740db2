/*
 * Keeps string key/value pairs in one XML file per instance, under a cache directory on external
 * storage. The constructor either creates the file with an empty root element or loads its
 * elements into an in-memory map. Reads are served from that map, and every setKeyChain rewrites
 * the whole file from it. When SD-card writing is off or the app is the international build, no
 * map is created, so reads return their defaults and writes do nothing.
 */
package com.jalnoren.plugin.parentcenter.storage;

import android.text.TextUtils;
import android.util.Xml;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 描述：自定义缓存，以 XML 文件保存键值对
 */
public class KeyChainCache {

    //课程信息
    static final String appCourseInfoKey = "DATA_APP_COURSE_INFO";
    /**
     * File-name constants are passed to the constructor to choose which file an instance uses. Key
     * constants become XML element names inside that file.
     */
    public static final String disFileName = "dis.b";
    public static final String crFileName = "cr.b";
    //里程碑信息
    static final String milestoneKey = "DATA_MILESTONE_V1";
    //数量指标图表信息
    static final String quantitativeTableKey = "DATA_QUANTITATIVETABLE";
    //活动Banner
    static final String activityBannerKey = "DATA_ACTIVITYBANNER";
    //使用情况记录
    static final String useLogKey = "DATA_USELOG";
    //福利点击 key
    public static final String welfareClickTriggerKey = "VARIABLE_WELFARE_CLICK_TRIGGER";
    //周报数据
    static final String weeklyReportKey = "DATA_WEEKLYREPORT_V1";
    //首次打开课程中心的key
    public static final String firstOpenCourseCenterKey = "VARIABLE_FIRST_OPEN_COURSE_CENTER";
    //首次打开宝宝课程中心的key
    public static final String firstOpenBabyCourseCenterKey = "VARIABLE_FIRST_OPEN_BABY_COURSE_CENTER";
    //日志缓存文件名称
    public static final String logFileName = "log.b";
    //学习数据
    static final String learningLogKey = "DATA_LEARNINGLOG";
    //通用key chain 缓存文件名称
    public static final String cfFileName = "cf.b";
    //课程房间列表
    static final String courseRoomListKey = "COURSE_ROOM_LIST";
    public static final String gtFileName = "gt.b";
    //其他成绩数据
    static final String otherScoreKey = "DATA_OTHERSCORE";
    //课程map
    static final String courseMapKey = "COURSE_MAP";
    public static final String gttFileName = "gtt.b";
    //最后一次学习的课程
    static final String lastLearningCourseKey = "LAST_FOR_LEARNING_COURSE";
    //最后一次点击的课程
    static final String lastClickCourseKey = "LAST_CLICK_COURSE";
    //本地是否已经更新课程规划数据
    public static final String updateCurriculumKey = "VARIABLE_UPDATE_CURRICULUM";
    //周报tip
    public static final String weeklyReportTipKey = "VARIABLE_WEEKLY_REPORT_TIP";
    //游戏次数数据
    static final String gameTimesKey = "DATA_GAMETIMES";
    //显示入口登录的时间
    public static final String showEntranceLoginTimeKey = "VARIABLE_SHOW_ENTRANCE_LOGIN_TIME";
    public static final String osFileName = "os.b";
    //总共游戏次数
    static final String totalGameTimesKey = "DATA_TOTAL_GAMETIMES";

    public static final String showWelfareBubblesTimeKey = "VARIABLE_SHOW_WELFARE_BUBBLES_TIME";

    private static String rootTag = "keychain";
    /**
     * Evaluated once when the class loads and shared by every instance.
     */
    private static String cacheDir = SDCardUtil.getSDPATH() +
            "com.ralbetec.jalnoren/cache_file";

    /**
     * Stays null when initCache returns early; both getKeyChain and setKeyChain check for that.
     */
    private HashMap<String, String> cacheEntries;
    private String fileName = cfFileName;

    public KeyChainCache(String fileName) {
        this.fileName = fileName;
        initCache();
    }

    public void initCache() {
        try {
            // Either early return skips reading and creating the file, leaving the cache disabled
            // for this instance.
            if (!App.writeSDCard) {
                return;
            } else if (ApkUtil.isInternationalApp()) {
                return;
            }
            // A missing file triggers creating the directory, writing a root-only document and
            // notifying the plugin manager. The notification happens only on this creation path,
            // not when an existing file is loaded.
            if (!SDCardUtil.checkFileExist(cacheDir + "/", fileName)) {
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                cacheEntries = new HashMap<String, String>();
                writeXml();
                PluginManager.get().onKeyChainInit();
            } else {
                readXml();
            }
        } catch (Exception ex) {
            // 文件损坏：从空表开始，之后的设置重写文件
            LogUtil.e(ex);
            cacheEntries = new HashMap<String, String>();
        }
    }

    public String getKeyChain(String key, String defValue) {
        LogUtil.e("getKeyChain" + key + " " + defValue);
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        else if (cacheEntries == null) {
            return defValue;
        }
        // A key absent from the file returns defValue, the same result as a disabled cache or an
        // empty key.
        String value = cacheEntries.get(key);

        if (value != null) {
            return value;
        } else {
            return defValue;
        }
    }

    public void setKeyChain(String key, String values) {
        LogUtil.e("setKeyChain" + key + " " + values);
        try {
            if (cacheEntries != null) {
                // The value is stored in memory before the write, so if writing fails it is still
                // returned by later reads in this process.
                cacheEntries.put(key, values);
                writeXml();
            }
        } catch (Exception ex) {
            LogUtil.e("KeyChain", ex.toString());
            LogUtil.e(ex);
            ex.printStackTrace();
        }
    }

    /**
     * 删除缓存文件
     */
    public void deleteCacheFile() {
        LogUtil.e("删除lr.b文件");
        // The in-memory map is left as is, so the next setKeyChain recreates the file with every
        // entry still held.
        BBFileUtil.deleteFile(cacheDir + "/" + fileName);
    }

    /**
     * Keys are used directly as element names, so a key must be a valid XML name. Null values are
     * left out, as getKeyChain reads them as absent.
     */
    private void writeXml() throws Exception {
        // Opening the stream truncates the file. Elements are then written in HashMap iteration
        // order, not insertion order.
        FileOutputStream fos = new FileOutputStream(new File(cacheDir + "/" + fileName));
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(fos, "UTF-8");
        serializer.startDocument("UTF-8", true);

        serializer.startTag(null, rootTag);
        if (cacheEntries != null && cacheEntries.size() > 0) {
            for (Map.Entry<String, String> entry : cacheEntries.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                    continue;
                }

                serializer.startTag(null, key);
                serializer.text(value);
                serializer.endTag(null, key);
            }
        }
        serializer.endTag(null, rootTag);
        serializer.endDocument();
        fos.flush();
        fos.close();
    }

    private void readXml() throws Exception {
        FileInputStream fis = new FileInputStream(new File(cacheDir + "/", fileName));
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(fis, "UTF-8");

        int type = parser.getEventType();
        HashMap<String, String> settingMap = null;

        while (type != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();

            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the parser's first event, so the map exists before any
                    // START_TAG puts into it.
                    settingMap = new HashMap<String, String>();
                    break;
                case XmlPullParser.START_TAG:
                    if (name != null) {
                        if (!rootTag.equals(name)) {
                            // nextText reads the element's text and moves to its end tag, so
                            // <keychain><a>1</a></keychain> gives {a=1}. An element nested inside
                            // a value makes nextText throw, which initCache catches.
                            settingMap.put(name, parser.nextText());
                        }
                    }
                    break;
            }
            type = parser.next();
        }
        // Replaces the whole map, so only keys present in the file survive a load.
        cacheEntries = settingMap;
        fis.close();
    }
}
