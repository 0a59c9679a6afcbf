package com.gardavio.gaga.domain

/**
 * 我的-收藏-列表    -返回数据类
 */
data class FavoriteListBean(
    val avatarUrl: String,//头像url
    val childId: String,
    val coverUrl: String,//封面图
    val createUserName: String,//创建人名字
    val nameEn: String,//视频名称
    val playUrl: String,//播放地址url
    val userId: String,//用户id
    val videoId: String //视频id
)
