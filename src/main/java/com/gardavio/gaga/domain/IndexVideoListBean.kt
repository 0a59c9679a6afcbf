/*
 * Holds the data for one video entry as a value object. Only isPlay and collectFlag can change
 * after construction. It has no logic of its own: the data class generates equals, hashCode,
 * toString, copy and componentN from every constructor property, and Serializable lets Java
 * serialization write whole instances.
 */
package com.gardavio.gaga.domain

import java.io.Serializable

/**
 * isPlay and collectFlag are constructor vars, so changing them changes equals and hashCode. An
 * instance changed while it is a key in a hash map or set can no longer be found there. The
 * Any-typed fields serialize only if their runtime objects are Serializable; otherwise
 * NotSerializableException is thrown. Scores, counts and ages are kept as Strings and are not
 * parsed here.
 */
data class IndexVideoListBean(val avatarUrl: String,
                              val caption: String,
                              val captionJson: Any,
                              val coverUrl: String,
                              val createTime: Long,
                              val createUserId: String,
                              val createUserName: String,
                              val definition: Any,
                              val deleteFlag: Boolean,
                              val description: Any,
                              val duration: Int,
                              val nameCh: Any,
                              val nameEn: String,
                              val playNum: Int,
                              val playUrl: String,
                              val ts: Long,
                              val updateTime: Any,
                              val updateUserId: Any,
                              val videoId: String,
                              val videoTypeStr: String,
                              val videoTagsStr: String,
                              val videoScore: String,
                              val wordsCount: String,
                              val maxAge: String,
                              val starLevel: String,
                              val minAge: String,
                              var isPlay:Boolean,
                              var collectFlag: Boolean,
                              val captionSrtUrl: String,
                              val zhcaptionSrtUrl: String,
                              val onlineStatus: Boolean): Serializable
