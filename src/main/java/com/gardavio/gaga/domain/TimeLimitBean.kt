/*
 * Pairs a time label with a selection flag that can be changed.
 */
package com.gardavio.gaga.domain

data class TimeLimitBean(
    val time: String,
    var isSelect: Boolean
)
