/*
 * Holds one entry's integer egg fields and status strings, with dayOrder typed as Any.
 */
package com.gardavio.gaga.domain

data class SignTreeBeanData(
    val baseEgg: Int,
    val dayOrder: Any,
    val dayStr: String,
    val extraEgg: Int,
    val getStatus: String,
    val dateStr: String,
    val loginStatus: String
)
