/*
 * Pairs a single saveFeedback request with a single setSaveFeedback callback, which carries no
 * data back to the view.
 */
package com.pelvino.balcony.module.login

import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

/**
 * 功能：意见反馈
 */
interface FeedBackContract {

    interface IView : IBaseLoading {
          fun setSaveFeedback()
    }

    interface IPresenter : IPresenterContract {
          fun saveFeedback(msg:String)
    }

}
