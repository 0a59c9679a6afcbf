/*
 * Holds one video's fields as an immutable value; the data class generates equality, hashCode,
 * copy and component functions from every property.
 */
package com.gardavio.gaga.domain

/**
 * Properties typed Any, such as avatarUrl and updateTime, take any non-null value, so readers must
 * check or cast them.
 */
data class Video(
    val avatarUrl: Any,
    val caption: String,
    val captionJson: String,
    val collectFlag: Boolean,
    val coverUrl: String,
    val createTime: Long,
    val createUserId: String,
    val createUserName: Any,
    val definition: Any,
    val deleteFlag: Boolean,
    val description: String,
    val duration: Int,
    val nameCh: String,
    val nameEn: String,
    val playNum: Int,
    val playUrl: String,
    val pointsEn: String,
    val pointsZh: String,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any,
    val videoId: String,
    val videoTags: String,
    val videoType: String
)
