/*
 * Holds one video record (metadata, media and subtitle URLs, and mutable UI flags) and reports its
 * stored type to a multi-type list adapter, which can pick a layout per item.
 */
package com.gardavio.gaga.domain

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * As a data class, equality and hashCode cover every constructor field, including the mutable
 * flags, so changing collectFlag or isSelect changes how instances compare.
 */
data class HomeVideoBean(
    val avatarUrl: String,
    val classifyId: String,
    var collectFlag: Boolean, //是否收藏
    var videoBabyFlag: Boolean,

    val coverUrl: String,
    val createTime: Long,
    val createUserId: String,
    val createUserName: String,
    val definition: String,
    val deleteFlag: Boolean,
    val description: String,
    val duration: Long,
    val enableFlag: Boolean,


    val ipName: String,
    val maxAge: String,
    val minAge: String,
    val nameCh: String,
    val nameEn: String,
    val playDuration: String,
    val playNum: String,
    val playUrl: String,
    val poStringsEn: String,
    val poStringsZh: String,



    val sectionName: String,
    val starLevel: String,
    val ts: String,
    val updateTime: String,
    val updateUserId: String,
    val videoId: String,
    val videoNum:String,
    val videoScore: String,
    val videoTags: String,
    val videoTagsStr: String,
    val videoType: String,
    val videoTypeStr: String,
    var isSelect:Boolean,
    val wordsCount: String,
    val captionSrtUrl:String,
    val zhcaptionSrtUrl:String,
    val onlineStatus: Boolean,


    var type : Int  // item type reported to the multi-type adapter
) : MultiItemEntity{
    /**
     * Returns type unchanged; because type is a var, the reported value can change over the item's
     * life.
     */
    override fun getItemType(): Int {
         return type
    }
}
