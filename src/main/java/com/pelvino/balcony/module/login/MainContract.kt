/*
 * Declares the contract for a screen that asks for a video count and receives it as an Int.
 */
package com.pelvino.balcony.module.login

import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface MainContract {

    /**
     * UI的行为
     */
    interface IView : IBaseLoading {
        fun setVideoBabyCount(data: Int)
    }

    /**
     * 业务的处理
     */
    interface IPresenter : IPresenterContract {
        fun findVideoBabyCount()
    }
}
