/*
 * Groups one string for each of four word-list categories into a single value.
 */
package com.gardavio.gaga.domain

data class WordsBean(
    val Sight_Words: String,
    val Advanced_Words: String,
    val Cambridge_MSE_KET: String,
    val Cambridge_MSE_PET: String
)
