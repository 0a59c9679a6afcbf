/*
 * Declares the view and presenter pair for a screen that loads classifications, a paged video
 * list, a binding flag, a sign-in and an update check. IView extends IBaseLoading, so hideLoading
 * and showErrorMsg, which IndexPresenter calls, come through that parent. IPresenter extends
 * IPresenterContract.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ClassifyBean
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

interface IndexContract {

    interface IView : IBaseLoading {
        /**
         * 分类
         */
        fun setClassify(data:List<ClassifyBean>)
        /**
         * 获取视频列表
         */
        fun setVideoList(data:List<IndexVideoListBean>)
        /**
         * Receives the Boolean returned by bindingFlag().
         */
        fun setbindingFlag(data:Boolean)
        /**
         * Takes no argument, and IndexPresenter calls it only after signIn succeeds.
         */
        fun setSignInResult()
        /**
         * 检查更新
         */
        fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean)

    }

    interface IPresenter : IPresenterContract{
        fun findEnableClassify()
        /**
         * Takes only paging values, and IndexPresenter adds the stored user id and a classify id
         * itself.
         */
        fun getVideoList(pageIndex:Int,pageSize:Int)
        fun bindingFlag()
        fun signIn()
        fun checkForUpdates(mRequestBody: RequestBody)
    }
}
