/*
 * Fixed settings for the rest component: a 1000 ms delay, string enable flags, start and end times
 * as "HH:mm" text, and four raw resource ids for rest prompts.
 */
package com.jalnoren.plugin.rest;

/**
 * 配置
 */
public class RestConfig {

    public static final int DELAY_MS = 1000;

    //开启
    public static final String ENABLED_FLAG_ON = "1";

    //默认
    public static final String ENABLED_FLAG_DEFAULT = ENABLED_FLAG_ON;

    //关闭
    public static final String ENABLED_FLAG_OFF = "0";

    public static final String TIP_MODE = "2";

    //启动时间
    public static final String START_TIME = "07:00";

    //结束时间
    public static final String END_TIME = "23:00";

    //休息提示的资源id
    public static final int[] RESTWORD_RES_IDS = {
            R.raw.restword_1,
            R.raw.restword_2,
            R.raw.restword_3,
            R.raw.restword_4,
    };
}
