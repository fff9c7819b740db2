package com.qihoo360.replugin.model;

/**
 * Stand-in for the plugin host's record of an installed plugin: its name (the package), version
 * and the file it was installed from.
 */
public class PluginInfo {

    private final String packageName;
    private final int version;
    private final String path;

    public PluginInfo(String packageName, int version, String path) {
        this.packageName = packageName;
        this.version = version;
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
