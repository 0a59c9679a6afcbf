/*
 * Holds user, child and open IDs, a credential string, and firstFlag typed as String.
 */
package com.gardavio.gaga.domain

data class LoginBean(
    val childId: String,
    val firstFlag: String,
    val openId: String,
    val userCredential: String,
    val userId: String
)
