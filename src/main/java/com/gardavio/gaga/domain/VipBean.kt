/*
 * Holds one membership offer with its prices, goods details and validity months, and can be
 * serialized whole.
 */
package com.gardavio.gaga.domain

import java.io.Serializable

data class VipBean(
    val appType: String,
    val currentPrice: Int,
    val deleteFlag: Boolean,
    val goodsDesc: String,
    val goodsId: String,
    val goodsName: String,
    val goodsType: String,
    val isActivited: Boolean,
    val origiPrice: Int,
    val validMonths: Int
): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isSelect = false
}
