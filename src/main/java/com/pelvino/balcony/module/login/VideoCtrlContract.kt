/*
 * Defines the view and presenter pair for the video control screen. Each of the six presenter
 * requests has a matching view setter that receives its outcome, and the view also inherits
 * loading handling from IBaseLoading.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

/**
 * 视频播放详情
 */
interface VideoCtrlContract {
    interface IView : IBaseLoading {
        fun setFindVideoById(data: HomeVideoBean)
        fun setShareConfig(mShareConfigBean: ShareConfigBean)
        fun setSaveFeedback()
        fun setAddVideoBaby()
        fun setSaveLoseInterest()
        /**
         * Receives the Boolean returned by the collect request.
         */
        fun setcollectVideo(data:Boolean)
    }

    interface IPresenter : IPresenterContract {
        fun findVideoById(videoId: String)
        fun getShareConfig(thirdPartyType: String)
        fun saveFeedback(msg: String)
        fun addVideoBaby(videoId: String)
        fun saveLoseInterest(videoId: String)
        fun collectVideo( childId: String,  videoId: String)
    }
}
