/*
 * Record for one classify entry; isSelect is its only var, so selection can change after
 * construction.
 */
package com.gardavio.gaga.domain

/**
 * colorVal is the only nullable field and the only one with a default value.
 */
data class Classify(
    val classifyImg: String,
    val classifyName: String,
    val classifyOrder: Int,
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val enableFlag: Boolean,
    val ipadImg: String,
    val labelImg: String,
    val landscapeFlag: Boolean,
    val reqNum: Int,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any,
    val vcClassifyId: String,
    val colorVal:String? = "",
    var isSelect: Boolean
)
