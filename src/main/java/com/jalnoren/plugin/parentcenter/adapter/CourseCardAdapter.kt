/*
 * Shows course rooms as cards in a RecyclerView, with one start and one end boundary view around
 * them; after binding, the card at currentPosition is drawn at full size and the rest at
 * scaleRatio. Binding fills a card from its CourseRoomBean and posts foldByPosition, which sizes
 * the card and records currentView. Each card keeps a CardUnfoldListener in its view tag:
 * unfoldCard closes the card in currentView through that tag, then animates itself to full size
 * and moves currentPosition. updataView turns one scale value into pivot, scale, margins and item
 * width, and every animation frame calls it. currentPosition and currentView live on the adapter
 * and are shared by all holders.
 */
package com.jalnoren.plugin.parentcenter.adapter

import android.content.Context
import android.animation.Animator
import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean
import com.jalnoren.plugin.parentcenter.manager.CourseRoomResources
import com.jalnoren.plugin.parentcenter.widget.RoundAngleImageView
import com.jalnoren.umeng.UmengAnalytics
import com.taldavex.magina.autolayout.AutoLayoutConfig
import com.taldavex.magina.autolayout.widget.AutoLinearLayout
import com.taldavex.magina.autolayout.widget.AutoRelativeLayout
import com.taldavex.magina.autolayout.widget.AutoTextView

class CourseCardAdapter constructor(context: Context, list: MutableList<CourseRoomBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types: position 0 is START_BOUNDARY_TYPE, the last position is END_BOUNDARY_TYPE
         * and every other position is CARD_TYPE, as chosen by getItemViewType.
         */
        private val START_BOUNDARY_TYPE = 0
        private val END_BOUNDARY_TYPE = 1
        private val CARD_TYPE = 2
    }

    var factory: LayoutInflater? = LayoutInflater.from(context)
    internal var context: Context
    var list: MutableList<CourseRoomBean>
    /**
     * The card view last unfolded, set by foldByPosition and unfoldCard; unfoldCard reads its tag
     * to close it before unfolding another card.
     */
    var currentView: View? = null
    var cardWidth: Float = 704 * AutoLayoutConfig.getScale()
    /**
     * Layout units scaled by AutoLayoutConfig; updataView builds card widths from this value and
     * EndBoundaryHolder uses it as its minimum width.
     */
    var cardUnfoldWidth: Float = 414 * AutoLayoutConfig.getScale()
    var onItemClickListener: OnItemClickListener? = null

    /**
     * An adapter position, not a list index; the default 1 is the first card, list index 0.
     */
    var currentPosition: Int = 1

    init {
        this.context = context
        this.list = list
    }

    /**
     * Only stores the position; cards change size only when foldByPosition runs on their next bind
     * or when unfoldCard is called.
     */
    fun setCurrent(position: Int) {
        currentPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == START_BOUNDARY_TYPE) {
            val v: View = factory!!.inflate(R.layout.view_course_card_start_boundary, null)
            return StartBoundaryHolder(v)
        } else if (viewType == END_BOUNDARY_TYPE) {
            val v: View = factory!!.inflate(R.layout.view_course_card_end_boundary, null)
            return EndBoundaryHolder(v)
        } else {
            val v: View = factory!!.inflate(R.layout.view_course_card, null)
            return ViewHolder(v)
        }
    }

    /**
     * With 3 beans itemCount is 5: position 0 is the start boundary, 4 is the end boundary and 1
     * to 3 are cards. itemCount is read from list.size on each call, so the end type follows the
     * list as it changes.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return START_BOUNDARY_TYPE
        } else if (position == itemCount - 1) {
            return END_BOUNDARY_TYPE
        } else {
            return CARD_TYPE
        }
    }

    // One boundary view before and one after the course cards
    override fun getItemCount(): Int {
        return list.size + 2
    }

    // Maps an adapter position to a list index, clamped to the list bounds
    fun getRealityPosition(position: Int): Int {
        // Example with 3 beans: position 0 gives 0, position 2 gives 1 and position 4 gives 2.
        val realityPosition = position - 1
        if (realityPosition < 0) {
            return 0
        } else if (realityPosition >= list.size) {
            return list.size - 1
        } else {
            return realityPosition
        }
    }

    /**
     * Takes an adapter position, such as the one passed to OnItemClickListener, and returns the
     * bean under it.
     */
    fun getData(position: Int): CourseRoomBean {
        return list.get(getRealityPosition(position))
    }

    /**
     * Boundary holders get only their fixed image; cards get texts and images looked up in
     * CourseRoomResources by the bean's age_text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is StartBoundaryHolder) {
            holder.itemView.findViewById<RoundAngleImageView>(R.id.img_start_border)
                    .setBackgroundResource(R.mipmap.iv_baby_course_head)
        } else if (holder is EndBoundaryHolder) {
            holder.itemView.findViewById<RoundAngleImageView>(R.id.img_end_border)
                    .setBackgroundResource(R.mipmap.iv_baby_course_end)
        } else if (holder is ViewHolder) {
            val bean: CourseRoomBean = list.get(getRealityPosition(position))
            holder.setCourseRoom(bean)
            // foldByPosition posts its work, so the size is applied after this bind returns, once
            // adapterPosition holds this position.
            holder.foldByPosition()

            holder.itemView.findViewById<AutoTextView>(R.id.tv_cc_age)
                    .setText(CourseRoomResources.getCourseAgeLabel(bean.age_text))
            holder.itemView.findViewById<AutoTextView>(R.id.tv_content)
                    .setText(CourseRoomResources.getCourseDescription(bean.age_text))
            holder.itemView.findViewById<RoundAngleImageView>(R.id.img_bg)
                    .setBackgroundResource(CourseRoomResources.getAgeCardImage(bean.age_text))
            holder.itemView.findViewById<AutoLinearLayout>(R.id.lin_educational_objective)
                    .setBackgroundResource(CourseRoomResources.getEducationalObjectiveBg(bean.age_text))
            holder.itemView.findViewById<AutoTextView>(R.id.tv_course_count).setText(bean.courseNumEx)
            // Every branch sets the visibility, because a reused holder would otherwise keep the
            // badge of the bean it showed before. is_learning wins over suggest_learn when both
            // hold.
            if (bean.is_learning()) {
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn)
                        .setText(context.getResources().getText(R.string.txt_is_learning))
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn).setTextColor(context.getResources()
                        .getColor(R.color.color_is_learning))
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn).setVisibility(View.VISIBLE)
            } else if (bean.suggest_learn) {
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn)
                        .setText(context.getResources().getText(R.string.txt_suggest_learn))
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn).setTextColor(context.getResources()
                        .getColor(R.color.color_suggest_learn))
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn).setVisibility(View.VISIBLE)
            } else {
                holder.itemView.findViewById<AutoTextView>(R.id.tv_suggest_learn).setVisibility(View.GONE)
            }
            // Both branches are needed for the same reason: a reused holder keeps its old
            // visibility.
            if (bean.updateCourse) {
                holder.itemView.findViewById<ImageView>(R.id.img_update).setVisibility(View.VISIBLE)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.img_update).setVisibility(View.GONE)
            }
        }
    }

    inner class StartBoundaryHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    inner class EndBoundaryHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
            // The width is the phone height minus 1170 scaled units, but never below
            // cardUnfoldWidth. With scale 1 and a height of 1920: 1920 - 1170 = 750, which is
            // above 414, so the width is 750.
            var layoutWidth: Float = App.getPhoneConf().getHeight() - 1170 * AutoLayoutConfig.getScale()
            if (layoutWidth < cardUnfoldWidth) layoutWidth = cardUnfoldWidth
            // Layout params are set once here, at creation, and are not changed in bind.
            itemView.setLayoutParams(ViewGroup.LayoutParams(layoutWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        /**
         * state holds the last requested size; unfoldCard and closeCard set it as soon as their
         * animation starts, so a repeated call during the animation returns early.
         */
        val CLOSE_STATE: Int = 0
        val UNFOLD_STATE: Int = 1
        var state = CLOSE_STATE
        var courseRoomBean: CourseRoomBean? = null

        // This is posted at each bind so adapterPosition is the bound one. The card at
        // currentPosition is unfolded and becomes currentView; every other card, a reused one
        // too, is closed at scaleRatio.
        fun foldByPosition() {
            itemView.post(object : Runnable {
                override fun run() {
                    if (currentPosition == adapterPosition) {
                        updataView(1f)
                        // Sends the same analytics event that CardAnimatorListener.onAnimationEnd
                        // sends when a card is shown unfolded.
                        UmengAnalytics.get().sendEvent("ECFDE34675D1BFD75BBC9ECEEA576D0B")
                        currentView = itemView
                        state = UNFOLD_STATE
                    } else {
                        updataView(scaleRatio)
                        state = CLOSE_STATE
                    }
                }

            })
        }

        constructor(itemView: View) : super(itemView) {
            // The tag carries this card's listener. unfoldCard on another card can then reach the
            // current card through currentView.tag.
            itemView.setTag(object : CardUnfoldListener {
                override fun isUnfold(): Boolean {
                    return state == UNFOLD_STATE
                }

                // This enlarges this card to full size. It first calls closeCard on the card in
                // currentView, which shrinks that card, so only one card stays at full size.
                override fun unfoldCard() {
                    if (state == UNFOLD_STATE) {
                        return
                    }
                    if (currentView != null && currentView!!.tag != null && currentView!!.tag is CardUnfoldListener) {
                        (currentView!!.tag as CardUnfoldListener).closeCard()
                    }
                    // Animates from the closed scale to full size; each frame goes through
                    // unfoldAnimatorListener to updataView, and CardAnimatorListener applies 1f
                    // again at the end.
                    val animator: ValueAnimator = ValueAnimator.ofFloat(scaleRatio, 1f)
                    animator.addUpdateListener(unfoldAnimatorListener)
                    animator.addListener(CardAnimatorListener())
                    animator.setDuration(duration)
                    animator.start()
                    state = UNFOLD_STATE
                    currentView = itemView
                    // The layout position is stored, so a later rebind unfolds this card again
                    // through foldByPosition.
                    currentPosition = getLayoutPosition()
                }

                override fun closeCard() {
                    if (state == CLOSE_STATE) {
                        return
                    }
                    // No end listener is attached here, so the last value applied is the
                    // animator's final frame, scaleRatio.
                    val animator: ValueAnimator = ValueAnimator.ofFloat(1f, scaleRatio)
                    animator.addUpdateListener(closeAnimatorListener)
                    animator.setDuration(duration)
                    animator.start()
                    state = CLOSE_STATE
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                // The position passed is the adapter position, one more than the list index;
                // getData maps it back.
                override fun onClick(v: View?) {
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(v!!, adapterPosition)
                    }
                }

            })
        }

        fun setCourseRoom(courseRoomBean: CourseRoomBean) {
            this.courseRoomBean = courseRoomBean
        }

        /**
         * Turns a scale value between scaleRatio and 1 into the card's look. The work is posted,
         * so it reads lay's height after layout. Example with scale 1 at 1f: translationX = 94 +
         * 0.1 * 2900 = 384, scaleMoveX = 0, and the item width is 414 + 384 - 94 + 46 = 750.
         */
        private fun updataView(value: Float) {
            itemView.post(object : Runnable {
                override fun run() {
                    // The pivot sits at the bottom left corner, so scaling shrinks lay toward that
                    // corner.
                    itemView.findViewById<AutoRelativeLayout>(R.id.lay).setPivotX(0f)
                    itemView.findViewById<AutoRelativeLayout>(R.id.lay)
                            .setPivotY(itemView.findViewById<AutoRelativeLayout>(R.id.lay).getHeight().toFloat())
                    val translation: Float = 94 * AutoLayoutConfig.getScale()
                    // With scale 1 the educational objective panel's left margin goes from 94 at
                    // scaleRatio to 384 at 1f, moving 2900 units per unit of scale.
                    val translationX: Float = translation + (value - scaleRatio) * 2900 * AutoLayoutConfig.getScale()
                    val layoutParams2: RelativeLayout.LayoutParams = itemView.findViewById<AutoLinearLayout>(R.id.lin_educational_objective).getLayoutParams() as RelativeLayout.LayoutParams
                    layoutParams2.setMargins(translationX.toInt(), 0, 0, 0)
                    itemView.findViewById<AutoLinearLayout>(R.id.lin_educational_objective).requestLayout()
                    itemView.findViewById<AutoRelativeLayout>(R.id.lay).requestLayout()
                    itemView.findViewById<AutoRelativeLayout>(R.id.lay).setScaleX(value)
                    itemView.findViewById<AutoRelativeLayout>(R.id.lay).setScaleY(value)
                    val layoutParams: RelativeLayout.LayoutParams = itemView.findViewById<AutoRelativeLayout>(R.id.lay).getLayoutParams() as RelativeLayout.LayoutParams
                    // This is negative below 1f. At 0.9 with scale 1: (414 + 94) * -0.1 / 2 =
                    // -25.4, so lay's right margin becomes -25 * 2 = -50.
                    val scaleMoveX: Float = (cardUnfoldWidth + translationX) * (value - 1f) / 2f
                    layoutParams.setMargins(0, 0, scaleMoveX.toInt() * 2, 0)
                    // At 0.9 with scale 1: 414 + 94 - 94 - 50.8 + 46 = 409.2, which gives 409.
                    itemView.getLayoutParams().width = (cardUnfoldWidth + translationX - translation + scaleMoveX * 2 + 46 * AutoLayoutConfig.getScale()).toInt()
                    // Widths less than 10 below cardUnfoldWidth snap to it: 409 is 5 below 414, so
                    // the closed card in the example gets a width of 414.
                    if (cardUnfoldWidth - itemView.getLayoutParams().width > 0 && cardUnfoldWidth - itemView.getLayoutParams().width < 10) itemView.getLayoutParams().width = cardUnfoldWidth.toInt()
                    itemView.requestLayout()
                }

            })
        }

        /**
         * The scale of a closed card; the unfold and close animators run between this value and
         * 1f.
         */
        var scaleRatio: Float = 0.9f
        val duration: Long = 300
        /**
         * Forwards each animated value of the unfold animator to updataView.
         */
        var unfoldAnimatorListener: ValueAnimator.AnimatorUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val value: Float = animation!!.animatedValue as Float
                updataView(value)
            }

        }


        /**
         * Works like unfoldAnimatorListener, but is attached to the close animator.
         */
        var closeAnimatorListener: ValueAnimator.AnimatorUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val value: Float = animation!!.animatedValue as Float
                updataView(value)
            }

        }

        /**
         * Attached only to the unfold animator.
         */
        inner class CardAnimatorListener : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Applies full size again after the last frame, then sends the same event that
                // foldByPosition sends.
                updataView(1f)
                UmengAnalytics.get().sendEvent("ECFDE34675D1BFD75BBC9ECEEA576D0B")
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }
    }

    /**
     * Receives the clicked card view and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Each card view's tag holds one of these, created in the ViewHolder constructor; isUnfold
     * reports whether state is UNFOLD_STATE.
     */
    interface CardUnfoldListener {
        fun isUnfold(): Boolean
        fun unfoldCard()
        fun closeCard()
    }

}
