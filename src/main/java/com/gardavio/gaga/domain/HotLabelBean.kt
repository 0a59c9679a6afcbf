/*
 * Holds one search hot entry: its id, name, order, enable and delete flags, and audit fields.
 */
package com.gardavio.gaga.domain

data class HotLabelBean(
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val enableFlag: Boolean,
    val searchHotId: String,
    val searchName: String,
    val searchOrder: Int,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any
)
