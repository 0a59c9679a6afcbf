/*
 * Defines a watching-history screen's contract: the presenter loads history pages by index and
 * size and adds a video, and the view receives each result through a setter.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface WatchingHistoryContract {
    interface IView : IBaseLoading {
        fun setAddVideoBaby()
        fun setVideoList(data :List<HomeVideoBean>)
    }

    interface IPresenter : IPresenterContract {
        fun addVideoBaby(videoId:String)
        fun findWatchHistory(pageIndex:Int,pageSize:Int)
    }
}
