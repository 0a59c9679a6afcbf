/*
 * Immutable record of one video: its ids, user and child ids, cover and play URLs, name, two point
 * texts, tags, type and an integer duration.
 */
package com.gardavio.gaga.domain

data class urlBean(
    val childId: String,
    val coverUrl: String,
    val duration: Int,
    val nameEn: String,
    val playUrl: String,
    val pointsEn: String,
    val pointsZh: String,
    val userId: String,
    val videoId: String,
    val videoTags: String,
    val videoType: String
)
