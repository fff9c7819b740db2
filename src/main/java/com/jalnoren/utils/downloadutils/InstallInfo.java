package com.jalnoren.utils.downloadutils;

import com.jalnoren.bean.OpenAppBean;

/**
 * 安装信息
 */
public class InstallInfo {

    /** 应用包名，也是apk的文件名 */
    private String packageName;
    /** 广告类型信息，用于统计 */
    private String adtype;
    /**
     * InstallUtil calls this listener when the install screen opens and when the package-added
     * broadcast arrives. It may be null.
     */
    private InstallListener installListener;
    private OpenAppBean openAppBean;

    /**
     * No ad type is given, so getAdtype returns null.
     */
    public InstallInfo(String packageName) {
        this(packageName, null);
    }

    public InstallInfo(String packageName, String adType) {
        this.packageName = packageName;
        this.adtype = adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdtype() {
        return adtype;
    }

    public InstallListener getInstallListener() {
        return installListener;
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    public void setOpenAppBean(OpenAppBean openAppBean) {
        this.openAppBean = openAppBean;
    }
}
