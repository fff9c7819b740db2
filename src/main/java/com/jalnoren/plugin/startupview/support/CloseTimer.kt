/*
 * Counts seconds on the handler's thread and tells the listener when time runs out. tick resumes
 * after a pause with the count kept; otherwise it resets and starts over. pause stops posting but
 * keeps the count, and reset clears both the count and the pause flag.
 */
package com.jalnoren.plugin.startupview.support

import android.os.Handler

/**
 * 自动关闭倒计时
 */
class CloseTimer(listener: CloseTimerListener) : Handler(), Runnable {

    //是否暂停
    private var paused: Boolean = false
    //计时
    private var timeCount = 0
    private var listener: CloseTimerListener? = listener



    /**
     * 开始计时
     */
    fun tick() {
        if (paused) {
            paused = false
        } else {
            reset()
        }
        post(this)
    }

    fun pause() {
        paused = true
        removeCallbacksAndMessages(null)
    }

    fun reset() {
        removeCallbacksAndMessages(null)
        timeCount = 0
        paused = false
    }

    /**
     * 每秒计数一次，超过3次后结束
     */
    override fun run() {
        // Posts the next run before checking the count, so reset must cancel this pending run. The
        // first run happens at once, so the count passes 3 about three seconds after tick.
        postDelayed(this, 1000)
        timeCount++
        if (timeCount > 3) {//倒计时结束
            listener?.onEndOfTime()
            reset()
        }
    }


    /**
     * 回调接口
     */
    interface CloseTimerListener {
        fun onEndOfTime()
    }

}
