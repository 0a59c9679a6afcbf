/*
 * Declares the contract between the favorite-video screen and its presenter: four requests, each
 * answered by one matching IView setter. The loading and error callbacks the presenter calls come
 * through IBaseLoading.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface FavoriteVideoContract {

    interface IView : IBaseLoading {
          /**
           * Receives the Boolean result of collectVideo.
           */
          fun setcollectVideo(data: Boolean)

          fun setVideoList(data: List<HomeVideoBean>)

          fun setAddVideoBaby()

          fun setShareConfig(mShareConfigBean: ShareConfigBean)

    }

     interface IPresenter : IPresenterContract {
          fun collectVideo(childId:String,videoId: String)

          fun getVideoList(pageIndex:Int,pageSize:Int,childId:String)

          fun addVideoBaby(videoId:String)

          fun getShareConfig(thirdPartyType: String)
    }

}
