package com.jalnoren.plugin.uninstallfeedback.activity;

/**
 * 描述：卸载问卷页面（平板横屏，方向由manifest指定）
 */
public class UninstallFeedbackLandscapeActivity extends UninstallFeedbackActivity {
}
