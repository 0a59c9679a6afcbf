/*
 * Holds one test result as read-only data: level labels, a minimum and maximum score, content and
 * feature text in single and list forms, and audit fields.
 */
package com.gardavio.gaga.domain

import java.io.Serializable

/**
 * Fields typed Any take any non-null value, and it is marked Serializable.
 */
data class TestResultBean(
    val content: String,
    val contentList: List<String>,
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val feature: String,
    val featureList: List<String>,
    val levelEn: String,
    val levelId: String,
    val levelImg: String,
    val levelName: String,
    val levelNum: Any,
    val maxScore: Int,
    val minScore: Int,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any
) : Serializable
