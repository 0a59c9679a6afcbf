/*
 * Holds one child's profile and learning tallies as an immutable value, except that the name can
 * change.
 */
package com.gardavio.gaga.domain

/**
 * As a data class it gets equals, hashCode and copy over every field; childName is the only var,
 * so renaming changes the hashCode of an instance already stored in a hash-based set or map.
 */
data class ChildInfoBean(
    val avatarUrl: String,
    val childAvatar: String,
    val childAge: String,
    val childGender: Int,
    val childId: String,
    var childName: String,
    val createTime: Long, //创建时间
    val createUserId: String,
    val deleteFlag: Boolean,
    val learningDays: Int, //学习天数
    val levelId: String,
    val timeLimit: Int,
    val totalScore: Int, //总分
    val ts: Long,
    val updateTime: Long,
    val updateUserId: String,
    val city: String,
    val userId: String,
    val childBirthday: String,
    val videosNum: Int,
    val watchTime: Int,
    val wordsNum: Int,//单词数量
    val eggNum: Int, //彩蛋数量
    val medalNum: Int, //徽章数量
    val recommendFlag: Boolean,
    val Num:Int,
)
