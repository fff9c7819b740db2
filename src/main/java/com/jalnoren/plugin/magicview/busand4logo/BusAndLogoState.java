package com.jalnoren.plugin.magicview.busand4logo;

/**
 * 巴士车和logo的显示状态
 */
public class BusAndLogoState {

    /** 巴士车/logo是否在显示 */
    public static boolean isShowing;

    /** 跳过下一次开场动画 */
    public static boolean skipOpenAnimation;
}
