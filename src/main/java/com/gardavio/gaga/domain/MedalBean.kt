/*
 * Holds one medal record as an immutable value.
 */
package com.gardavio.gaga.domain

data class MedalBean(
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val medalDesc: String,
    val taskName: String,
    val medalGrayImg: Any,
    val medalId: String,
    val medalImg: String,
    val medalLightImg: Any,
    val medalName: String,
    val medalStatus: String,
    val medalType: String,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any
)
