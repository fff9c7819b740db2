package com.jalnoren.plugin.startupview.support

import com.jalnoren.plugin.startupview.StartupManager
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ADUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil

object StartupUmHelper {

    /**
     * 跳转渠道的自媒体曝光id
     */
    private const val marketExploreId = "0A16C028B3A8119A11C0A31FA01E959B"

    /**
     * 跳转渠道的自媒体点击id
     */
    private const val marketClickId = "6A78B6C861B96977AF76380EF01B7583"

    /**
     * 非跳转渠道的自媒体曝光id
     */
    private const val exploreId = "488cada247f640ce814cf72f51e115ff"

    /**
     * 版权文字的曝光
     */
    private const val copyrightExploreId = "1EA67A5C5EF170FCD61A836A33586831"

    /**
     * 非跳转渠道的自媒体点击id
     */
    private const val clickId = "be020d6b708e4574ade12ccdad3e3d21"

    /**
     * 自媒体打开方式，曝光时发送
     */
    private const val openTypeExploreId = "F1CF6AE55C343D469D3158E63701FFED"

    /**
     * 自媒体打开方式，点击时发送
     */
    private const val openTypeClickId = "1FD7C4302E61FF600854C46B6B803CA1"

    /**
     * 启动时版权的曝光统计
     */
    fun sendCopyrightExplore() {
        val strMarketInfo = if (MarketUtil.checkDownloadMarket()) "跳转渠道" else "非跳转渠道"
        // WiFi is checked before mobile data; with neither, the label is no network.
        val strNetInfo = if (NetUtil.isWiFiActive()) "WIFI" else if (NetUtil.isUseTraffic()) "数据网络" else "无网络"

        // Without WiFi the reason is always no WiFi. With WiFi the first matching check picks the
        // reason, so either switch check gives the same closed-switch label.
        val reasonFilter: String = if (!NetUtil.isWiFiActive()) {
            "无wifi"
        }else {
            when {
                !ADUtil.isMediaStartUpOpen() -> "关闭自媒体开关"
                StartupManager.isMediaSwitchClosed() -> "关闭自媒体开关"
                StartupManager.isNoDataAndDefaultLoaded() -> "无数据且默认图装完"
                else -> "未知错误"
            }
        }
        // The market and network labels are joined with an underscore, e.g. 跳转渠道_WIFI.
        UmengAnalytics.get().sendEventWithMap(copyrightExploreId, strMarketInfo + "_" + strNetInfo, reasonFilter)
    }

    /**
     * 自媒体曝光和点击统计，事件id与是否为跳转渠道有关
     *
     * @param isClick 是否为点击
     */
    fun sendAdEvent(isClick: Boolean) {
        val lastInfo = StartupManager.getCurrentAd()
        // Nothing is sent when there is no current ad.
        lastInfo?.let {
            // Checks run in order, so a media type that matches several kinds gets the first
            // label. A single-age ad is labelled with the age text taken from mediaAge.
            val strAdType: String = if (ADUtil.isAllAgeSelfAd(it.mediaType)) {
                "通龄"
            } else if (ADUtil.isOneAgeSelfAd(it.mediaType)) {
                ADUtil.getStrFromMediaAge(it.mediaAge)
            } else if (ADUtil.isIndependentSelfAd(it.mediaType)) {
                "独立开屏"
            } else if (ADUtil.isDefaultAd(it.adType)) {
                "默认图"
            } else {
                "未知错误"
            }

            // Default images are reported by appKey, all other ads by adID.
            val adIdInfo = if (ADUtil.isDefaultAd(it.adType)) it.appKey else it.adID

            // Example: a click on a download-market channel uses marketClickId, and an exposure on
            // another channel uses exploreId.
            val eventId: String = if (isClick) {
                if (MarketUtil.checkDownloadMarket()) marketClickId else clickId
            } else {
                if (MarketUtil.checkDownloadMarket()) marketExploreId else exploreId
            }
            UmengAnalytics.get().sendEventWithMap(eventId, strAdType, adIdInfo)
        }
    }

    /**
     * 自媒体打开方式，曝光和点击都会发送
     *
     * @param isClick 是不是点击的情况 如果是点击，发送点击点，否则发送曝光
     */
    fun sendSelfAdEvent(isClick: Boolean) {
        val currentAd = StartupManager.getCurrentAd()
        currentAd?.let {
            //点击时不统计打开方式为"0"的情况
            if (isClick && it.openType == "0") {
                return
            }
            // A null open type and an unrecognised one both end up labelled 未知错误.
            val strType = if (it.openType != null) {
                when (it.openType) {
                    "0" -> "不操作"
                    "1" -> "直接下载"
                    "2" -> "打开网页"
                    else -> "未知错误"
                }
            } else "未知错误"

            val strEventId = if (isClick) openTypeClickId else openTypeExploreId
            UmengAnalytics.get().sendEventWithMap(strEventId, strType, it.adID, true)
        }
    }
}
