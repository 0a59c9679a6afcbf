/*
 * Holds one quiz item, whose mutable type and showShou still count in equals.
 */
package com.gardavio.gaga.domain

data class QuizBean(
        val title: String,
        val pic: String,
        var type: Int,
        var showShou: Boolean,
        val isCorrect: Boolean
)
