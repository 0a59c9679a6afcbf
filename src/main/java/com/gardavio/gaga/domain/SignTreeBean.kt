/*
 * Groups a list of SignTreeBeanData entries with one top-level extraEgg integer.
 */
package com.gardavio.gaga.domain

data class SignTreeBean(
    val dataList: List<SignTreeBeanData>,
    val extraEgg: Int
)
