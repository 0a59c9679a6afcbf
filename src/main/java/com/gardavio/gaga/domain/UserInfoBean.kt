/*
 * Holds one user's profile and account fields in a data class, so equals, hashCode, toString and
 * copy all cover every constructor property.
 */
package com.gardavio.gaga.domain

/**
 * Only mobile is a var that can be reassigned after construction. Fields typed Any accept a value
 * of any type, but not null, because no property is declared nullable.
 */
data class UserInfoBean(
    val avatarUrl: String,
    val channelId: String,
    val city: String,
    val country: String,
    val createTime: Long,
    val createUserId: String,
    val deleteFlag:Boolean,
    val eggNum: String,
    val gender: String,
    val levelId: Any,
    val medalNum: String,
    var mobile: String,
    val nickName: String,
    val passSalt: Any,
    val password: Any,
    val province: String,
    val thirdpartyId: Any,
    val thirdpartyType: String,
    val ts: Any,
    val unionid: Any,
    val updateTime: Any,
    val updateUserId: Any,
    val usedEggNum: String,
    val userId: String,
    val userNo: String,
    val userType: String,
    val wechatAvatar: String,
    val memberFlag: Boolean,
    val wechatName: String
)
