/*
 * Holds a date's minutes plus string-keyed maps of percents, English names, colors and urlBean
 * lists.
 */
package com.gardavio.gaga.domain

data class LearningTimeBean(
    val dateStr: String,
    val minutes: Int,
    val percentMap: Map<String, String>,
    val enMap: Map<String, String>,
    val colorMap : Map<String, String>,
    val urlMap: Map<String,List<urlBean>>
)
