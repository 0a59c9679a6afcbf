/*
 * Pairs a list of MedalBean entries with the loginDays value, kept as a String.
 */
package com.gardavio.gaga.domain

data class SignInMedalBean(
    val list: List<MedalBean>,
    val loginDays: String
)
