/*
 * Pairs an eggNum string with a status string, both read-only.
 */
package com.gardavio.gaga.domain

public data class ShareAppBean(
    val eggNum: String,
    val status: String
)
