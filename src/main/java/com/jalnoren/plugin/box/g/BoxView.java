/*
 * Callbacks the box presenter uses to show loading, welcome icons by screen orientation, up to
 * three icon rows tagged with type codes 1, 2 or 3, and a network hint.
 */
package com.jalnoren.plugin.box.g;

import com.jalnoren.plugin.box.bean.IconViewBean;

import java.util.List;

public interface BoxView {
    void showLoading();

    /**
     * 竖屏时显示图标
     */
    void showVerticalIcons(List<IconViewBean> iconsInfos);

    /**
     * 展示主要Icons
     */
    void showIcons(List<IconViewBean> primaryIcons, int primaryType);

    /**
     * 展示广告Icons
     */
    void showAdIcons(List<IconViewBean> iconsInfos, int adType);

    /**
     * 横屏时显示图标
     */
    void showHorizontalIcons(List<IconViewBean> icons);

    /**
     * 显示次Icons
     */
    void showSecondaryIcons(List<IconViewBean> secondaryIcons, int secondaryType);

    /**
     * 显示无网络提示语
     */
    void showNetworkState(int type);
}
