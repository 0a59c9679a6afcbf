/*
 * Carries one question with its options, text, order and audit fields, and implements
 * java.io.Serializable so instances can be written whole.
 */
package com.gardavio.gaga.domain

import java.io.Serializable

/**
 * isSelectAnswer is the only var and defaults to false, and changing it changes equals and
 * hashCode.
 */
data class QuestionBean(
        val createTime: Long,
        val createUserId: Any,
        val deleteFlag: Boolean,
        val optionList: List<Option>,
        val optionStr: String,
        val questionDesc: String,
        val questionId: String,
        val questionOrder: Int,
        val questionRemark: String,
        val questionTitle: String,
        var isSelectAnswer: Boolean = false,
        val ts: Long,
        val updateTime: Any,
        val updateUserId: Any
) : Serializable
