/*
 * Immutable prize record; data class equality compares all eight properties.
 */
package com.gardavio.gaga.domain

/**
 * repertoryNum is a String, while reqEggNum is an Int.
 */
data class PrizeBean(
    val deleteFlag: Boolean,
    val enableFlag: Boolean,
    val prizeId: String,
    val prizeImg: String,
    val prizeName: String,
    val repertoryFlag: Boolean,
    val repertoryNum: String,
    val reqEggNum: Int
)
