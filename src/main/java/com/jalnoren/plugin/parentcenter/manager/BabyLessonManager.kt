/*
 * Maps an age-band code, the strings "1" through "5", to a display label, a descriptive text and a
 * background card image for that band. The two text lists are filled on the first call that finds
 * them empty. Every lookup falls back to the first band for any other code.
 */
package com.jalnoren.plugin.parentcenter.manager

import com.jalnoren.plugin.parentcenter.R

object BabyLessonManager {

    private var LEVEL_AGE : MutableList<String> = mutableListOf()
    private var LEVEL_CONTENT : MutableList<String> = mutableListOf()
    private var AGE_0_2 = "1"
    private var AGE_2_3 = "2"
    private var AGE_3_4 = "3"
    private var AGE_4_5 = "4"
    private var AGE_5 = "5"

    /**
     * Indexes 0 to 4 line up with codes "1" to "5". For example, "3" returns "3-4岁", while "7" or
     * an empty string returns "0-2岁".
     */
    fun getLevelAge(age:String):String{
        if (LEVEL_AGE.isEmpty()){
            LEVEL_AGE.add("0-2岁")
            LEVEL_AGE.add("2-3岁")
            LEVEL_AGE.add("3-4岁")
            LEVEL_AGE.add("4-5岁")
            LEVEL_AGE.add("5+岁")
        }
        return when{
            age == AGE_0_2 -> LEVEL_AGE[0]
            age == AGE_2_3 -> LEVEL_AGE[1]
            age == AGE_3_4 -> LEVEL_AGE[2]
            age == AGE_4_5 -> LEVEL_AGE[3]
            age == AGE_5 -> LEVEL_AGE[4]
            else -> LEVEL_AGE[0]
        }
    }

    fun getLevelContent(age:String):String{
        if (LEVEL_CONTENT.isEmpty()){
            LEVEL_CONTENT.add("教育目标")
            LEVEL_CONTENT.add("教育目标")
            LEVEL_CONTENT.add("教育目标")
            LEVEL_CONTENT.add("教育目标")
            LEVEL_CONTENT.add("教育目标")
        }
        return when{
            age == AGE_0_2 -> LEVEL_CONTENT[0]
            age == AGE_2_3 -> LEVEL_CONTENT[1]
            age == AGE_3_4 -> LEVEL_CONTENT[2]
            age == AGE_4_5 -> LEVEL_CONTENT[3]
            age == AGE_5 -> LEVEL_CONTENT[4]
            else -> LEVEL_CONTENT[0]
        }
    }

    /**
     * Returns a mipmap resource id rather than text, with the same fallback to the first card.
     */
    fun getLevelBg(age:String):Int{
        return when {
            age == AGE_0_2 -> R.mipmap.age_card_1
            age == AGE_2_3 -> R.mipmap.age_card_2
            age == AGE_3_4 -> R.mipmap.age_card_3
            age == AGE_4_5 -> R.mipmap.age_card_4
            age == AGE_5 -> R.mipmap.age_card_5
            else -> R.mipmap.age_card_1
        }
    }

}
