/*
 * Immutable data class grouping five string fields from a mobile login.
 */
package com.gardavio.gaga.domain

data class LoginByMobileBean(
    val childId: String,
    val tokenExpiredTime: String,
    val userCredential: String,
    val setPwdFlag: String,
    val userId: String
)
