/*
 * Declares the view and presenter pair for the video detail screen. The view setters take, in
 * order, a HomeVideoBean list, a ViewTimeBean, nothing, a Boolean and nothing.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ViewTimeBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

/**
 * 视频播放详情
 */
interface VideoDetailContract {
    interface IView : IBaseLoading {
        fun setRecommendVideo(data: List<HomeVideoBean>)
        fun setViewTimes(data: ViewTimeBean)
        fun setViewVideo()
        fun setcollectVideo(data: Boolean)
        fun setAddVideoBaby()
    }

    interface IPresenter : IPresenterContract {
        fun recommendVideo()
        fun viewTimes()
        /**
         * endTime comes before startTime in the parameter list, so callers must pass the two times
         * in that order.
         */
        fun viewVideo(childId: String, videoId: String, endTime: String, startTime: String)
        fun collectVideo(childId: String, videoId: String)
        fun addVideoBaby(videoId: String)
    }

}
