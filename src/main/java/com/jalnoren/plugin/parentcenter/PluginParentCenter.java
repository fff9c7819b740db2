package com.jalnoren.plugin.parentcenter;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;

/**
 * 家长中心插件
 */
public class PluginParentCenter extends BasePlugin {

    @Override
    public void onCreate() {
        // 读取本地保存的登录信息，并向服务器校验当前用户
        LoginInfoHelper.INSTANCE.initData();
        LoginInfoHelper.INSTANCE.checkUser();
    }
}
