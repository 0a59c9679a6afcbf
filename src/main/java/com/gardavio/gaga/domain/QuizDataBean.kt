/*
 * Holds one quiz item: a correct option and image, two intrusive options and images, an audio URL,
 * a video id and creation and update metadata.
 */
package com.gardavio.gaga.domain

/**
 * As a data class, equality and copy cover all eighteen fields; updateTime and updateUserId accept
 * any non-null value.
 */
data class QuizDataBean(
    val audioUrl: String,
    val correctImg: String,
    val correctOption: String,
    val createTime: Long,
    val createUserId: String,
    val deleteFlag: Boolean,
    val intrusiveImgOne: String,
    val intrusiveImgTwo: String,
    val intrusiveOptionOne: String,
    val intrusiveOptionTwo: String,
    val optionZh: String,
    val quizId: String,
    val result: String,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any,
    val videoId: String,
    val wordActivity: String
)
