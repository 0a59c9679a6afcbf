/*
 * Read-only holder of six values; openId is typed Any, so it accepts any non-null value.
 */
package com.gardavio.gaga.domain

data class DeviceLoginBean(
    val childId: String,
    val firstFlag: String,
    val openId: Any,
    val tokenExpiredTime: String,
    val userCredential: String,
    val userId: String
)
