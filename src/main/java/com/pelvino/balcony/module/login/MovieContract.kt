/*
 * Declares the contract for a video screen: the presenter requests a count, a paged list by
 * pageIndex and pageSize, a recommended list, and adding or deleting one video by id, and each
 * view setter receives the matching result.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface MovieContract {

    /**
     * UI的行为
     */
    interface IView : IBaseLoading {
        fun setVideoBabyCount(data: Int)
        fun setFindVideoBaby(data: MutableList<HomeVideoBean>)
        fun setDeleteVideoBaby()
        fun setAddVideoBaby()
        fun setRecommendVideo(data: MutableList<HomeVideoBean>)
    }

    /**
     * 业务的处理
     */
    interface IPresenter : IPresenterContract {
        fun findVideoBabyCount()
        fun deleteVideoBaby(videoId: String)
        fun addVideoBaby(videoId: String)
        fun recommendVideo()
        fun findVideoBaby(pageIndex: Int, pageSize: Int)
    }
}
