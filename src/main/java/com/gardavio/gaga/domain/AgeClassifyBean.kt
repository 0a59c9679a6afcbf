/*
 * Pairs a list of Age entries with a list of Classify entries in one value.
 */
package com.gardavio.gaga.domain

data class AgeClassifyBean(
        val ageList:List<Age>,
        val classifyList:List<Classify>
)
