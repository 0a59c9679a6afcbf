/*
 * Picture item tied to a classify and a video, and Serializable.
 */
package com.gardavio.gaga.domain

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class IndexPicBean(
    val picUrl: String,
    val classifyId: String,
    val videoId: String,
    val videoName: String,
    val labelImg: String,
    val type: Int
):MultiItemEntity, Serializable {
    /**
     * Multi-item adapters choose this item's layout directly from type.
     */
    override fun getItemType(): Int = type

}
