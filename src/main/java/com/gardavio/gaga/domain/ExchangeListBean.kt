/*
 * Holds one exchange record: consignee contact details, the prize and its cost, times, and
 * shipping status with its tracking number.
 */
package com.gardavio.gaga.domain

/**
 * Fields typed Any accept any parsed value, so callers must check or cast them before use.
 */
data class ExchangeListBean(
    val consigneeAddress: String,
    val consigneeMobile: String,
    val consigneeName: String,
    val consumeNum: Int,
    val createTime: Long,
    val createUserId: Any,
    val deleteFlag: Boolean,
    val exchangeId: String,
    val exchangeNumber: String,
    val exchangeTime: String,
    val expressStatus: Boolean,
    val prizeId: String,
    val prizeName: String,
    val prizeImg: String,
    val remark: Any,
    val trackingNumber: String,
    val ts: Long,
    val updateTime: Any,
    val updateUserId: Any,
    val userId: String
)
