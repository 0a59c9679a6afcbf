/*
 * Pairs a member flag with a view count as one immutable data-class value.
 */
package com.gardavio.gaga.domain

data class ViewTimeBean(
    val memberFlag: Boolean,
    val viewTimes: Int
)
