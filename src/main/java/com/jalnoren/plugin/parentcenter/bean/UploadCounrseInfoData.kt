/*
 * Upload payload for five subject slots plus phone, app key and device name. initScorelimit caps
 * each present subject's score string at SCORE_LIMIT.
 */
package com.jalnoren.plugin.parentcenter.bean

/**
 * 量化表上传数据：各学科（1..5）的分数、次数、时长（秒）
 */
class UploadCounrseInfoData {
    var subject_1: Subject? = null
    var subject_2: Subject? = null
    var subject_3: Subject? = null
    var subject_4: Subject? = null
    var subject_5: Subject? = null
    var tel: String? = null
    var app_key: String? = null
    var device_name: String? = null

    /**
     * 每个学科的分数不超过上限
     */
    fun initScorelimit() {
        for (subject in listOf(subject_1, subject_2, subject_3, subject_4, subject_5)) {
            // Scores are strings parsed with toInt, so a non-numeric score throws
            // NumberFormatException. For example, "120" becomes "100", "95" stays, and null
            // subjects are skipped.
            if (subject != null && subject.score.toInt() > SCORE_LIMIT) {
                subject.score = SCORE_LIMIT.toString()
            }
        }
    }

    class Subject(var score: String, var num: String, var time: String)

    companion object {
        const val SCORE_LIMIT = 100
    }
}
