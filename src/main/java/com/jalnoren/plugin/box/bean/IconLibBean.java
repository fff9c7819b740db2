/*
 * Icon library response. status is a string that equals "1" on success, and data holds groups,
 * each with a whole-pack zip path and its list of icons.
 */
package com.jalnoren.plugin.box.bean;

import java.util.List;

/**
 * icon库接口返回：status为"1"时成功
 */
public class IconLibBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * icon分组：整包zip及各icon
     */
    public static class DataBean {
        /** icon整包，相对资源地址 */
        private String logozip;
        private List<IconBean> iconBeen;

        public String getLogozip() {
            return logozip;
        }

        public List<IconBean> getIconBeen() {
            return iconBeen;
        }
    }
}
