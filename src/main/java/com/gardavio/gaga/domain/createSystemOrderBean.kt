/*
 * Immutable holder of an order's ids, type, amount, payment status and source, all stored as
 * strings.
 */
package com.gardavio.gaga.domain

data class createSystemOrderBean(
    val orderId: String,
    val orderNo: String,
    val orderType: String,
    val payAmount: String,
    val payStatus: String,
    val sourceId: String,
    val sourceName: String
)
