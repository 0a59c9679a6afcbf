/*
 * Groups a list of Point and a list of Video under one date string.
 */
package com.gardavio.gaga.domain

data class KnowledgePointBean(
    val dateStr: String,
    val points: List<Point>,
    val videoList: List<Video>
)
