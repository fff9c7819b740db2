package com.jalnoren.plugin.parentcenter.widget.layoutmanager

/**
 * 卡片滑动回调，由 CardLayoutManager 通过 itemView 的 tag 调用
 */
interface CardTransformListener {
    /**
     * 卡片停在中间
     */
    fun onCardSelected()

    /**
     * offset 为卡片中心到列表中心的距离，max 为一张卡片的宽度
     */
    fun transformPage(offset: Float, max: Int)
}
