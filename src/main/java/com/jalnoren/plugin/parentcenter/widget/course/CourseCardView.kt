/*
 * A card view that inflates its layout into itself and, after the card child is laid out, pins the
 * card's pivot to its bottom-left corner and widens this view by 10 pixels. Each click on the card
 * enlarges it by 0.1 on both axes, so it grows up and to the right from that corner. Child lookups
 * go through a per-instance map from id to view, filled on first use.
 */
package com.jalnoren.plugin.parentcenter.widget.course

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalnoren.plugin.parentcenter.R

/**
 * 描述：课程卡片
 */
class CourseCardView : FrameLayout {

    constructor(context: Context?) : this(context, attrs = null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        FrameLayout.inflate(context, R.layout.view_course_card, this)
        // Posting waits until layout, so the card's height and this view's width are measured
        // values rather than 0.
        findCachedView(R.id.rel_card)!!.post {
            findCachedView(R.id.rel_card)!!.pivotX = 0f
            findCachedView(R.id.rel_card)!!.pivotY = findCachedView(R.id.rel_card)!!.height.toFloat()
            layoutParams.width = width + 10
            requestLayout()
        }

        findCachedView(R.id.rel_card)!!.setOnClickListener { v ->
            scaleCard()
        }
    }

    private fun scaleCard() {
        // Growth is additive and has no upper bound: 1.0, then 1.1, then 1.2.
        findCachedView(R.id.rel_card)!!.scaleX = findCachedView(R.id.rel_card)!!.scaleX + 0.1f
        findCachedView(R.id.rel_card)!!.scaleY = findCachedView(R.id.rel_card)!!.scaleY + 0.1f
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(viewId: Int): View? {
        var cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache.get(viewId)
        // A missing id stores null, which reads as a miss, so it is searched again on every call.
        if (view == null) {
            view = findViewById<View>(viewId)
            cache.put(viewId, view)
        }
        return view
    }

    /**
     * After this, each id is looked up again with findViewById.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
