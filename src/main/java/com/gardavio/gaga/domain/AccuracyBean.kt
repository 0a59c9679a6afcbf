/*
 * Immutable holder of seven string fields, with data-class equality, copy and toString, and no
 * parsing or checks.
 */
package com.gardavio.gaga.domain

data class AccuracyBean(val accuracy:String,
                        val exceed:String,
                        val quiz:String,
                        val viewDays:String,
                        val viewDuration:String,
                        val viewVideos:String,
                        val words:String)
