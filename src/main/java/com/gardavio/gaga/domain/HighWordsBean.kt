/*
 * Carries a date string, a words count and two maps with untyped values.
 */
package com.gardavio.gaga.domain

data class HighWordsBean(
    val dateStr: String,
    val percentMap: Map<String, Any>,
    val wordsCount: String,
    val wordsMap: Map<String, Any>
)
