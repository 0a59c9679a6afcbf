/*
 * Pairs a string with an integer; only isCheck can change after creation.
 */
package com.gardavio.gaga.domain

data class NumBean(
    val hanNum: String,
    val digitNum: Int,
    var isCheck: Boolean
)
