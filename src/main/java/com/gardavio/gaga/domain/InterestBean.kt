/*
 * Holds one interest category with English and Chinese names, a color, an image and status flags;
 * only isSelect and flag are mutable and default to false.
 */
package com.gardavio.gaga.domain

/**
 * Since isSelect and flag sit in the primary constructor, changing them changes equals and
 * hashCode.
 */
data class InterestBean(
    val colorValue: String,
     val createTime: Long,
     val createUserId: Any,
     val deleteFlag: Boolean,
     val interestFlag: Boolean,
     val parentId: String,
     val ts: Long,
     val typeNameEn: String,
     val typeNameZh: String,
     val updateTime: Any,
     val updateUserId: Any,
     val videoTypeId: String,
     val interestImg: String,
     var isSelect: Boolean = false,
     var flag: Boolean = false
)
