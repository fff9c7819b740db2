/*
 * Shows a list of app icons in a RecyclerView, where an integer mode decides how each icon is
 * drawn, which analytics events a bind sends and what a tap does. onCreateViewHolder inflates one
 * of two layouts chosen by the portrait flag. onBindViewHolder fills the icon, sends exposure
 * events and sets a click listener that routes through onItemClick to one handler per mode. Mode 0
 * draws from assets and then launches, installs or opens a link on WiFi. Mode 1 launches the app
 * or shows a toast, and mode 3 shows install and download badges and picks launch, install, a
 * direct download or a market. Mode 2 and any other value install a complete downloaded APK or
 * launch the app. The list passed in is kept by reference and read by position on each bind and
 * click.
 */
package com.jalnoren.plugin.box.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.box.R;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.holder.IconViewHolder;
import com.jalnoren.plugin.box.manager.BoxManager;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconAdapter extends RecyclerView.Adapter {

    /**
     * 0, 1, 2 and 3 each select their own drawing, exposure and click behaviour; any other value
     * clicks like 2 but shows no badge.
     */
    private int     mode;
    /**
     * Read by index on bind and click; only the item count tolerates null.
     */
    private List<IconViewBean> icons;
    private boolean portrait;

    public IconAdapter(int mode, List<IconViewBean> myapps, boolean isPortrait) {
        this.mode = mode;
        this.icons = myapps;
        portrait = isPortrait;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // viewType is not used; every row gets the layout chosen by portrait.
        return inflateItemView(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateItemView creates every holder.
        bindHolder(((IconViewHolder) holder), position);
    }

    public IconViewHolder inflateItemView(ViewGroup viewGroup, int viewType) {
        int layoutId = R.layout.item_view_landscape;
        if (portrait) {
            layoutId = R.layout.item_view_portrait;
        }
        View view = View.inflate(App.get(), layoutId, null);
        return new IconViewHolder(view, mode, portrait);
    }

    public void bindHolder(IconViewHolder holder, final int position) {
        fillHolder(holder, position);
        // A new listener replaces the old one on each bind, so a recycled view always acts on the
        // position it was last bound to.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * 填充每一个Item内容
     *
     * @param holder   Item的holder
     * @param position 位置
     */
    private void fillHolder(IconViewHolder holder, int position) {
        // Exposure events are sent on every bind, so scrolling an item back into view sends them
        // again. Mode 0 loads a drawable from assets, while the other modes set the view
        // background from the path.
        if (mode == 0) {
            IconViewBean iconViewBean = icons.get(position);
            Drawable drawableWithAssets = UIUtil.getDrawableWithAssets(iconViewBean.getIconPath());
            UIUtil.drawWithDrawable(holder.getIconView(), drawableWithAssets);
            //友盟曝光方法
            UmengAnalytics.get().sendEventWithMap("AE6C7B545D11B05E8B43ECBA6CA59BC6", "曝光", BoxManager.getIconAppKey(iconViewBean));
            //Aiolos曝光方法
            AiolosAnalytics.get().recordEvent("401cab08-6edc-45e7-991d-8ac4e344e8d2", BoxManager.getIconAppKey(iconViewBean), "曝光");

        } else {
            IconViewBean iconViewBean = icons.get(position);
            LogUtil.e("本地巴士车盒子", "bean.getIconPath() = " + iconViewBean.getIconPath());
            UIUtil.drawBackgroundWithPath(holder.getIconView(), iconViewBean.getIconPath());
            trackExpose(BoxManager.getIconAppKey(iconViewBean));
            if (3 == mode) {
                // 复用的holder先隐藏之前的提示
                holder.getUninstallIcon().setVisibility(View.GONE);
                holder.getUndownloadIcon().setVisibility(View.GONE);
                if (ApkUtil.isInstalled(BoxManager.getIconAppKey(iconViewBean))) {
                    // 已安装则不需要提示
                } else if (ApkUtil.isDownloaded(BoxManager.getIconAppKey(iconViewBean))) {
                    // 已下载则显示未安装图标
                    holder.getUninstallIcon().setVisibility(View.VISIBLE);
                } else {
                    // 未下载则显示未下载图标
                    holder.getUndownloadIcon().setVisibility(View.VISIBLE);
                }
            } else if (2 == mode) {
                // 未安装应用提示
                holder.getUninstallIcon().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击事件
     *
     * @param position 点击位置
     */
    private void onItemClick(int position) {
        IconViewBean app = icons.get(position);
        // Mode 2 and any value not listed fall to installOrLaunch, the only handler that needs the
        // position.
        switch (mode) {
            case 0:
                onDefaultClick(app);
                break;
            case 1:
                launchOrTip(app);
                break;
            case 3:
                handleDownload(app);
                break;
            default:
                installOrLaunch(app, position);
                break;
        }
    }

    /**
     * 安装或启动应用
     */
    private void installOrLaunch(IconViewBean app, int position) {
        // A complete downloaded APK is installed even when the app is already installed. The
        // source text is 102|network text|1-based position|package, so row 0 for com.x gives
        // 102|<network>|1|com.x.
        String pkg = BoxManager.getIconAppKey(app);
        String apkFilePath = PathUtil.getApkPath(pkg);
        //已下载安装包且完成
        if (SDCardUtil.checkFileExist(apkFilePath) && ApkUtil.apkIsComplete(apkFilePath)) {
            String from = "102|" + BoxManager.getNetworkStatusText() + "|" + (position + 1) + "|" + pkg;
            ApkUtil.installApkWithInfo(pkg, from);
        }
        //安装包不存在,且当前已安装
        else if (ApkUtil.isInstalled(pkg)) {
            ApkUtil.launchApp(pkg, false);
        }
        //安装包不存在,且当前没有安装
        else {
            ToastUtil.toastShort("该文件已被删除,请重新下载");
        }
        // Sent whichever branch ran, including the deleted-file toast.
        sendTypedEvent("DC3C79FBB15314CD077E4A0E818485BC", pkg);
        AiolosAnalytics.get().recordEvent("f403bb36-5863-4d57-948e-88d39429b289", pkg, "点击");
        AiolosAnalytics.get().startTrack("ZMT004", "0流量安装", pkg);
    }

    /**
     * 启动已安装应用，否则提示未安装
     */
    private void launchOrTip(IconViewBean app) {
        String pkg = BoxManager.getIconAppKey(app);
        if (ApkUtil.isInstalled(pkg)) {
            ApkUtil.launchApp(pkg, false);
        } else {
            ToastUtil.toastShort("该产品已被卸载,请重新安装");
        }
        // Sent whether or not the app launched; this Aiolos ID is also used for mode 1 exposure in
        // trackExposeLocal.
        sendTypedEvent("BFA51451C823A681F5E9B28A706D9A6E", pkg);
        AiolosAnalytics.get().recordEvent("4ded1da2-7750-48a1-a9a0-c60091053660", pkg, "点击");
    }

    /**
     * 点击后打开、安装、下载或跳转渠道
     */
    private void handleDownload(IconViewBean app) {
        String pkg = BoxManager.getIconAppKey(app);
        // Counted before any check, so the click event is sent even when nothing below happens.
        sendActionEvent("点击", pkg);
        if (ApkUtil.isInstalled(pkg)) {
            // 已安装则直接启动
            ApkUtil.launchApp(pkg, false);
            trackDownload(pkg, "打开");
        } else if (ApkUtil.isDownloaded(pkg)) {
            // 已下载但未安装，则直接安装
            ApkUtil.installApk(pkg);
            trackDownload(pkg, "安装");
        } else {
            // Checked in order. WiFi with no market route opens the link. Otherwise, mobile data,
            // or a market route with any network, goes to a market. Otherwise, no network shows a
            // toast, and any remaining case does nothing. For example, WiFi on with a market route
            // skips the first branch and reaches openMarketOrTip.
            boolean downloadWithSDK = MarketUtil.checkDownloadMarket();
            if ((NetUtil.isWiFiActive() && !downloadWithSDK)) {
                // 存在WiFi且不走渠道下载则直接WiFi下载
                MarketUtil.openLink(
                        app.getOpenUrl(),
                        pkg,
                        app.getAppName(),
                        "adInfo",
                        1);
                trackDownload(pkg, "下载");
            } else if (NetUtil.isUseTraffic() || (downloadWithSDK && NetUtil.isNetActive())) {
                // 非WiFi或者走渠道下载
                if (downloadWithSDK) {
                    // 有可用渠道，则直接跳转渠道
                    MarketUtil.openMarketOrTip(pkg, app.getAppName(), "");
                } else {
                    // 无可用渠道，则跳转其他渠道
                    MarketUtil.openOtherMarket(pkg);
                }
                trackDownload(pkg, "跳转渠道");
            } else if (!NetUtil.isNetActive()) {
                // 没有网络，提示连接WiFi
                showNoWifiToast();
            }
        }

    }

    /**
     * 默认模式点击事件
     *
     * @param app app
     */
    private void onDefaultClick(IconViewBean app) {
        // Umeng点击方法
        UmengAnalytics.get().sendEventWithMap("AE6C7B545D11B05E8B43ECBA6CA59BC6", "点击", BoxManager.getIconAppKey(app));
        // Aiolos点击方法
        AiolosAnalytics.get().recordEvent("401cab08-6edc-45e7-991d-8ac4e344e8d2", BoxManager.getIconAppKey(app), "点击");
        // Unlike mode 3 there is no market check, and any state where isWiFiActive is false ends
        // in the sound and toast.
        String pkg = BoxManager.getIconAppKey(app);
        if (ApkUtil.isInstalled(pkg)) {
            // 已安装
            ApkUtil.launchApp(pkg, false);
        } else if (ApkUtil.isDownloaded(pkg)) {
            // 已下载
            ApkUtil.installApk(pkg);
        } else if (NetUtil.isWiFiActive()) {
            // 已联网
            MarketUtil.openLink(
                    app.getOpenUrl(),
                    pkg,
                    app.getAppName(),
                    "adInfo",
                    1);
        } else {
            // 未联网，提示连接wifi
            playNoWifiSound();
            showNoWifiToast();
        }
    }

    private int countItems() {
        // A null list shows zero rows.
        return icons == null ? 0 : icons.size();
    }

    private void playNoWifiSound() {
        SoundUtil.get().playEffect(R.raw.no_wifi_qiqi);
    }

    private void showNoWifiToast() {
        ToastUtil.toastShort("WiFi未连接，请检查网络设置");
    }


    /**
     * Mode 3 sends the shared action event and mode 1 the local pair. Any other mode that reaches
     * here sends the typed event plus the Aiolos ID that installOrLaunch clicks also use;
     * fillHolder does not call this for mode 0.
     */
    private void trackExpose(String pkg) {
        if (3 == mode) {
            sendActionEvent("曝光", pkg);
        } else if (1 == mode) {
            trackExposeLocal(pkg);
        } else {
            sendTypedEvent("0D90F90A1591B7593828BDA316F72D2D", pkg);
            AiolosAnalytics.get().recordEvent("f403bb36-5863-4d57-948e-88d39429b289", pkg, "曝光");
        }
    }

    private void trackExposeLocal(String pkg) {
        sendTypedEvent("27B802A06C7024BB021373559E800EF0", pkg);
        AiolosAnalytics.get().recordEvent("4ded1da2-7750-48a1-a9a0-c60091053660", pkg, "曝光");
    }


    private void sendTypedEvent(String typeID, String pkg) {
        // The network status text from BoxManager and the package fill the event's other two
        // arguments.
        UmengAnalytics.get().sendEventWithMap(typeID, BoxManager.getNetworkStatusText(), pkg);
    }

    /**
     * 4G下抢先体验下载追踪
     */
    private void trackDownload(String packageName, String type) {
        // An empty package or type sends nothing.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(type)) {
            return;
        }

        // A single-entry map keyed by package, with the action text as its value.
        Map<String, String> properties = new HashMap<>();
        properties.put(packageName, type);
        AiolosAnalytics.get().startTrack("ZMT004", "4G下抢先体验", properties);
    }
    /**
     * 友盟点击、曝光方法定义
     */
    private void sendActionEvent(String action, String pkg) {
        // Click and exposure share this event ID; the action text tells them apart.
        UmengAnalytics.get().sendEventWithMap(
                "95CAACF734D9173985D980378BCC377B", action, pkg);
    }
}
