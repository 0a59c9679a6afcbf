/*
 * Holds one record's values (names, play counts, URLs, timestamps) as read-only properties, with
 * no behavior beyond the generated data-class members.
 */
package com.gardavio.gaga.domain

/**
 * All 24 properties are non-null and feed equals, hashCode and copy; the Any-typed ones accept any
 * value.
 */
data class OverallProgressBean(
	val avatarUrl: Any,
	val caption: String,
	val captionJson: String,
	val collectFlag: Boolean,
	val coverUrl: Any,
	val createTime: Long,
	val createUserId: String,
	val createUserName: Any,
	val definition: Any,
	val deleteFlag: Boolean,
	val description: Any,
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
