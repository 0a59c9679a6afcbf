/*
 * Read-only subset of Classify's fields; data-class equality compares all six values.
 */
package com.gardavio.gaga.domain

data class ClassifyBean(
    val classifyImg: String,
    val classifyName: String,
    val labelImg: String,
    val enableFlag: Boolean,
    val landscapeFlag: Boolean,
    val vcClassifyId: String
)
