/*
 * Shows a list of CourseBean items as course cards and restyles each card as it moves.
 * onBindViewHolder fills in the title, the discipline icon and the unit image. Each ViewHolder
 * stores a CardTransformListener as its item view's tag. Whatever reads that tag calls
 * transformPage with an offset to scale the card and switch its title between selected and
 * unselected looks, and calls onCardSelected to move the selection. All holders share the
 * adapter's currentPosition, which also decides whether a click is passed on.
 */
package com.jalnoren.plugin.parentcenter.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.bean.CourseBean
import com.jalnoren.plugin.parentcenter.manager.CourseRoomResources
import com.jalnoren.plugin.parentcenter.widget.RoundAngleImageView
import com.jalnoren.plugin.parentcenter.widget.layoutmanager.CardTransformListener
import com.jalnoren.utils.LayoutUtil
import com.jalnoren.utils.UrlUtil
import com.bumptech.glide.Glide
import com.taldavex.magina.autolayout.widget.AutoRelativeLayout
import com.taldavex.magina.autolayout.widget.AutoTextView
import kotlin.math.abs

/**
 * selected_color_id is the color resource given to the title of the current card.
 */
class CourseUnitAdapter(internal var context: Context, var list: List<CourseBean>, var selected_color_id: Int = R.color.color_course_0_2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var factory: LayoutInflater? = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = factory!!.inflate(R.layout.item_course_unit, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Adapter position of the selected card. It starts at 0 and only onCardSelected changes it;
     * every holder reads it to choose its style.
     */
    var currentPosition: Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val bean = list[position]
        holder!!.itemView.findViewById<AutoTextView>(R.id.tv_title).text = bean.knowledge_name
        // The discipline icon resource is looked up from the bean's subject_id.
        val resId: Int = CourseRoomResources.getDisciplineIcon(bean.subject_id)
        holder.itemView.findViewById<ImageView>(R.id.icon_discipline).setBackgroundResource(resId)
        // The image URL is the resource base URL followed by bean.image; icon_default_unit shows
        // while loading and when loading fails.
        Glide.with(context).load(UrlUtil.getUrl4ResourceUrl() + bean.image).placeholder(R.mipmap.icon_default_unit).error(R.mipmap.icon_default_unit).into(holder.itemView.findViewById<RoundAngleImageView>(R.id.img_unit))
    }

    /**
     * Returns null for a null or out-of-range position, so position == list.size gives null rather
     * than throwing.
     */
    fun getData(position: Int?): CourseBean? {
        if (position == null) return null
        else if (position >= 0 && position < list.size) {
            return list[position]
        }
        return null
    }

    interface OnItemClickListener {
        /**
         * onItemClick fires only for taps on a card that is not current; chanagePosition fires
         * when onCardSelected moves the selection.
         */
        fun onItemClick(view: View, position: Int);
        fun chanagePosition(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Largest shrink applied, so a card at or past the full offset is drawn at 0.75 scale.
         */
        var scaleRatio = 0.25f
        init {
            // Posted so it runs after the view is attached. Every new card starts with the
            // selected look (bold, selected color, size 50) until transformPage restyles it.
            itemView.findViewById<AutoTextView>(R.id.tv_title).post(
                    Runnable {
                        itemView.findViewById<AutoTextView>(R.id.tv_title).paint.setFakeBoldText(true)
                        itemView.findViewById<AutoTextView>(R.id.tv_title).setTextColor(context.resources.getColor(selected_color_id))
                        LayoutUtil.initTs(itemView.findViewById<AutoTextView>(R.id.tv_title), 50)

                    }
            )
            itemView.setTag((object : CardTransformListener {
                override fun onCardSelected() {
                    // Notifies only when the selection really moves, not on repeated calls for the
                    // same card.
                    if (currentPosition != this@ViewHolder.adapterPosition) {
                        currentPosition = this@ViewHolder.adapterPosition
                        if (onItemClickListener != null) {
                            onItemClickListener!!.chanagePosition(currentPosition)
                        }
                    }
                }

                override fun transformPage(f: Float, i: Int) {
                    // Scaling pivots on the bottom-center of rel_card, using its layout-param
                    // width and height.
                    itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).pivotX = itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).layoutParams.width.toFloat() / 2
                    itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).pivotY = itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).layoutParams.height.toFloat()
                    // Offset normalized to 0..1, capped at i
                    var f = abs(f)
                    // Example: with i = 2 and f = -3, abs gives 3, the cap gives 2 and normalizing
                    // gives 1, so scale is 0.75. With f = 1 the value is 0.5, so scale is 0.875.
                    if (f - i > 0) f = i.toFloat()
                    f /= i.toFloat()

                    val scale = 1.0f - scaleRatio * f

                    itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).scaleX = scale
                    itemView.findViewById<AutoRelativeLayout>(R.id.rel_card).scaleY = scale
                    // The isFakeBoldText and visibility checks stop the title style and cover
                    // visibility from being set again on every call. The current card's cover
                    // fades out as its offset grows.
                    if (currentPosition == this@ViewHolder.adapterPosition) {
                        if (!itemView.findViewById<AutoTextView>(R.id.tv_title).paint.isFakeBoldText) {
                            itemView.findViewById<AutoTextView>(R.id.tv_title).paint.setFakeBoldText(true)
                            itemView.findViewById<AutoTextView>(R.id.tv_title).setTextColor(context.resources.getColor(selected_color_id))

                            LayoutUtil.initTs(itemView.findViewById<AutoTextView>(R.id.tv_title), 50)
                        }
                        if (itemView.findViewById<ImageView>(R.id.img_cover).visibility == View.GONE) {
                            itemView.findViewById<ImageView>(R.id.img_cover).visibility = View.VISIBLE
                        }
                        itemView.findViewById<ImageView>(R.id.img_cover).alpha = 1 - f
                    } else {
                        // Cards that are not current get a grey, non-bold, size-40 title and a
                        // hidden cover, whatever the offset.
                        if (itemView.findViewById<AutoTextView>(R.id.tv_title).paint.isFakeBoldText) {
                            itemView.findViewById<AutoTextView>(R.id.tv_title).paint.setFakeBoldText(false)
                            itemView.findViewById<AutoTextView>(R.id.tv_title).setTextColor(Color.parseColor("#999999"))
                            LayoutUtil.initTs(itemView.findViewById<AutoTextView>(R.id.tv_title), 40)
                        }
                        if (itemView.findViewById<ImageView>(R.id.img_cover).visibility == View.VISIBLE) {
                            itemView.findViewById<ImageView>(R.id.img_cover).visibility = View.GONE
                        }
                    }
                }
            }))
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A tap on the current card is ignored; any other tap passes the holder's
                    // adapter position.
                    if (currentPosition != this@ViewHolder.adapterPosition) {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onItemClick(view, this@ViewHolder.adapterPosition)
                        }
                    }
                }
            })
        }
    }

}
