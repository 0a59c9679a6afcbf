/*
 * Carries the signed prepay fields of one order as strings, where `package` needs backquotes
 * because it is a Kotlin keyword.
 */
package com.gardavio.gaga.domain

data class WxOrderBean(
    val `package`: String,
    val appid: String,
    val noncestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
