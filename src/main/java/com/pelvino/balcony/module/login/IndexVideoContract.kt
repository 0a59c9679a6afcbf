/*
 * Declares the view callbacks and presenter requests for a video screen, with IView extending
 * IBaseLoading and IPresenter extending IPresenterContract. The interfaces only declare
 * signatures, and which callback answers which request is set by the classes that implement them.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

interface IndexVideoContract {

    interface IView : IBaseLoading {

        /**
         * This has the same signature as IndexContract.IView.setVideoList, so one view type can
         * satisfy both contracts for this method.
         */
        fun setVideoList(data: List<IndexVideoListBean>)

        fun setbindingFlag(data: Boolean)

        /**
         * 分享成功
         */
        fun setsaveVideoShare()

        /**
         * 获取分享信息
         */
        fun setShareConfig(mShareConfigBean: ShareConfigBean)
        /**
         * 检查更新
         */
        fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean)
        /**
         * 收藏视频
         */
        fun setcollectVideo(data: Boolean)

        /**
         * 视频播放完成
         */
        fun  setfinishVideo()
        /**
         * 观看记录
         */
        fun  setviewVideo()


    }

    interface IPresenter : IPresenterContract{


        fun getVideoList(pageIndex:Int,pageSize:Int)
        fun bindingFlag()
        fun saveVideoShare(videoId:String)
        fun getShareConfig(thirdPartyType: String)
        fun checkForUpdates(mRequestBody: RequestBody)
        /**
         * collectVideo, finishVideo and viewVideo each take a child id and then a video id. Both
         * are String, so swapping them would still compile.
         */
        fun collectVideo(childId:String,videoId:String)
        fun finishVideo(childId:String,videoId:String)
        /**
         * endTime comes before startTime in the parameter list, and both are plain strings with no
         * format fixed here.
         */
        fun viewVideo(childId:String,videoId:String,endTime:String,startTime:String)
        /**
         * No IView callback is declared for this request.
         */
        fun uploadLocation(location:String)
    }
}
