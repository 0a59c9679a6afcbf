/*
 * Defines the home screen contract: age classes, a paged video list, adding a video and an update
 * check, each answered by one IView setter.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.AgeClassifyBean
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

interface HomeContract {

    interface IView : IBaseLoading {
          fun setAgeClassify(data: AgeClassifyBean)

          fun setHomeVideoList(data: List<HomeVideoBean>)

          fun setAddVideoBaby()

          fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean)
    }

     interface IPresenter : IPresenterContract {
          fun findAgeClassify()

          /**
           * Takes paging values plus userId, classifyId and ageId filters, and returns the list
           * through setHomeVideoList.
           */
          fun findVideoList(pageIndex:Int,pageSize:Int,userId:String,classifyId:String,ageId:String)

          fun addVideoBaby(videoId:String)

          fun checkForUpdates(mRequestBody:RequestBody)

    }

}
