/*
 * Holds one app update record as an immutable value.
 */
package com.gardavio.gaga.domain

/**
 * Generated equality compares all fourteen properties, including ts.
 */
data class checkUpdateBean(
    val appId: String,
    val appType: String,
    val content: String,
    val createTime: Long,
    val createUserId: Int,
    val deleteFlag: Boolean,
    val forceFlag: Boolean,
    val id: Int,
    val path: String,
    val ts: Long,
    val updateTime: Long,
    val updateUserId: Int,
    val versionCode: Int,
    val versionName: String
)
