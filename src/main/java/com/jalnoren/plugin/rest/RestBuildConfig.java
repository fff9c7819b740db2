/*
 * Fixed build constants for the rest component; RestLauncher uses PACKAGE_NAME to address
 * RestActivity when starting it.
 */
package com.jalnoren.plugin.rest;

/**
 * 组件运行配置类
 */
public final class RestBuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.rest";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
