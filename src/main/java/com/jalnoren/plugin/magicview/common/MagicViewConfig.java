/*
 * Three global switches, all on by default. They are public static fields, so any code can change
 * them, and the getters only read the current value.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 主界面开关：小伙伴动画、家长中心按钮、欢迎页活动
 */
public class MagicViewConfig {

    public static boolean enabled = true;

    public static boolean buttonEnabled = true;

    public static boolean welcomeEnabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public static boolean isWelcomeEnabled() {
        return welcomeEnabled;
    }
}
