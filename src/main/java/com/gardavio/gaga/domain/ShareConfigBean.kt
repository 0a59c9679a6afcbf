/*
 * Holds one share configuration in read-only properties; as a data class, its equality and copy
 * come from all of them.
 */
package com.gardavio.gaga.domain

data class ShareConfigBean(
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val shareConfigId: String,
    val shareDesc: String,
    val shareIcon: String,
    val shareTitle: String,
    val shareUrl: String,
    val thirdPartyType: String,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any
)
