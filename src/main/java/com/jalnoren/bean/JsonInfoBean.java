/*
 * Holds one ad-slot entry from the ad list: its type, province and city, and the zip of ad JSON.
 * file, relativePath, folderPath and fileName have setters, so the local location can be recorded
 * after download.
 */
package com.jalnoren.bean;

/**
 * 广告列表中的一项（一个广告位）
 */
public class JsonInfoBean {

    private String adType;
    private String province;
    private String city;

    public String getAdType() {
        return adType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** 广告json的zip，下载前为相对路径 */
    private String file;
    private String updatetime;
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getFile() {
        return file;
    }

    /**
     * Overwrites the value read from the list, so after this call getFile no longer returns the
     * original relative path.
     */
    public void setFile(String file) {
        this.file = file;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
