/*
 * Serializable data class; isSelect is the only field mutable after construction.
 */
package com.gardavio.gaga.domain

import java.io.Serializable

data class Option(
    val optionDesc: String,
    val optionScore: Int,
    val options: String,
    var isSelect: Boolean
): Serializable
