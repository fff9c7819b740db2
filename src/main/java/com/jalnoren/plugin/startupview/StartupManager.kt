/*
 * Singleton that lays a startup view over an activity and removes it when its CloseTimer reports
 * the end of time. show resets any old timer, decides whether to use media ad data, inflates the
 * overlay and creates a fresh timer. onResume and onPause start and pause that timer, guarded by
 * the timing flag. When time runs out, it shows the open-screen ad if that ad is ready and then
 * detaches the overlay. Three getters expose the state decided in show.
 */
package com.jalnoren.plugin.startupview

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.startupview.support.CloseTimer
import com.jalnoren.plugin.startupview.support.StartupUmHelper
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.utils.ADUtil
import com.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.fingerprint.R

/**
 * 启动页：进入首页前盖在引擎画面上，显示logo，有开屏自媒体时展示自媒体，否则显示版权；
 * 约3秒后关闭，开屏广告已准备好时接着展示开屏广告
 */
object StartupManager : CloseTimer.CloseTimerListener {

    private var startupView: View? = null
    private var closeTimer: CloseTimer? = null
    //计时中（恢复会通知两次插件，只在未计时时开始）
    private var timing = false
    //当前展示的自媒体
    private var currentAd: ADMediaBean? = null
    //启动时自媒体开关是关的
    private var mediaSwitchClosed = false
    //没有自媒体数据（默认图也已用完）
    private var noDataAndDefaultLoaded = false

    fun show(activity: Activity) {
        // Resets a timer left over from an earlier show before it is replaced below.
        closeTimer?.reset()
        mediaSwitchClosed = !ADUtil.isMediaStartUpOpen()
        //自媒体只在WiFi且开关打开时取，"1"为开屏
        val json = if (NetUtil.isWiFiActive() && !mediaSwitchClosed) BBAdSystemPao.getADData("1") else ""
        // An empty json, whether from no WiFi, a closed switch or no stored ad, sets this flag and
        // leaves currentAd null.
        noDataAndDefaultLoaded = TextUtils.isEmpty(json)
        currentAd = if (noDataAndDefaultLoaded) null else Gson().fromJson(json, ADMediaBean::class.java)

        val view = LayoutInflater.from(activity).inflate(R.layout.startup_view, null)
        // Added on top of the activity's existing content and fills the window.
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        startupView = view
        // Reset so that the next onResume starts the new timer.
        timing = false
        // This object is the listener, so onEndOfTime below runs when the timer finishes.
        closeTimer = CloseTimer(this)

        val ad = currentAd
        if (ad == null) {
            StartupUmHelper.sendCopyrightExplore()
            return
        }
        //展示自媒体，不显示版权
        view.findViewById<View>(R.id.tv_startup_copyright)!!.visibility = View.GONE
        val adView = view.findViewById<ImageView>(R.id.iv_startup_ad)!!
        // The image is decoded from the locally stored file path.
        adView.setImageBitmap(BitmapFactory.decodeFile(ad.localImagePath))
        adView.visibility = View.VISIBLE
        adView.setOnClickListener {
            StartupUmHelper.sendAdEvent(true)
            StartupUmHelper.sendSelfAdEvent(true)
            //打开开屏广告的链接
            BBAdSystemPao.openAdWebView("1")
        }
        // Exposure events pass false; the click handler sends the same two events with true.
        StartupUmHelper.sendAdEvent(false)
        StartupUmHelper.sendSelfAdEvent(false)
    }

    fun onResume() {
        // The timing flag makes repeated resume notices start the timer only once; e.g. two
        // onResume calls in a row lead to a single tick.
        if (!timing) {
            timing = true
            closeTimer?.tick()
        }
    }

    fun onPause() {
        if (timing) {
            timing = false
            closeTimer?.pause()
        }
    }

    override fun onEndOfTime() {
        timing = false
        // With the timer dropped, later onResume and onPause calls do nothing until the next show.
        closeTimer = null
        // The open-screen ad is shown before the overlay is removed.
        if (AdManagerPao.isOpenScreenReady()) {
            AdManagerPao.showOpenScreen()
        }
        val view = startupView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        startupView = null
    }

    fun getCurrentAd(): ADMediaBean? = currentAd

    fun isMediaSwitchClosed(): Boolean = mediaSwitchClosed

    fun isNoDataAndDefaultLoaded(): Boolean = noDataAndDefaultLoaded
}
