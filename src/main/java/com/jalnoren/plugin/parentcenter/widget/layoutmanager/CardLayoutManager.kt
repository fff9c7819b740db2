/*
 * Horizontal LinearLayoutManager. After each layout pass and each scroll step it tells every card
 * whose tag implements CardTransformListener how far its centre is from the list centre. After
 * layout, and whenever scrolling stops, it selects the card nearest the centre. Children without
 * such a tag are skipped.
 */
package com.jalnoren.plugin.parentcenter.widget.layoutmanager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 横向卡片列表：布局和滑动时按到中心的距离变换每张卡片，停止滑动时选中中间的卡片
 */
class CardLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        transformChildren()
        selectCenterCard()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        transformChildren()
        return scrolled
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectCenterCard()
        }
    }

    private fun transformChildren() {
        val center = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // The offset is negative left of centre and positive right of it. E.g. a card spanning
            // 100 to 300 in a 600-wide list has centre 200 and offset -100. The width passed on is
            // at least 1, so it is never zero.
            val offset = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center
            (child.tag as? CardTransformListener)?.transformPage(offset, Math.max(getDecoratedMeasuredWidth(child), 1))
        }
    }

    private fun selectCenterCard() {
        val center = width / 2f
        var selected: CardTransformListener? = null
        var distance = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val d = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center)
            // Only tagged cards compete, and the strict < keeps the first of two cards at equal
            // distance.
            if (d < distance && child.tag is CardTransformListener) {
                distance = d
                selected = child.tag as CardTransformListener
            }
        }
        selected?.onCardSelected()
    }
}
