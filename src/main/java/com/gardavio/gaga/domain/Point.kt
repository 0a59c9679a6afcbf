/*
 * Holds one quiz record as an immutable Kotlin data class, so equality, hashing, copy and toString
 * all derive from its property values.
 */
package com.gardavio.gaga.domain

/**
 * Properties typed Any take values of any type, but still reject null.
 */
data class Point(
    val audioUrl: String,
    val correctImg: String,
    val correctOption: String,
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val intrusiveImgOne: String,
    val intrusiveImgTwo: Any,
    val intrusiveOptionOne: String,
    val intrusiveOptionTwo: Any,
    val optionZh: String,
    val quizId: String,
    val result: Any,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any,
    val videoId: String,
    val wordActivity: String
)
