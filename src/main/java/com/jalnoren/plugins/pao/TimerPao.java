package com.jalnoren.plugins.pao;

/**
 * 计时插件对外接口
 */
public class TimerPao {

    /**
     * 重置休息与使用计时（计时插件接入后由其实现）
     */
    public static void resetRestUseTime() {
    }
}
