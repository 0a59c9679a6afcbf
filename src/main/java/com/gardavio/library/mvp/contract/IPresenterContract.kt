package com.gardavio.library.mvp.contract

import com.gardavio.library.mvp.presenter.RxLifePresenter

/** The handle the MVP bases use to drive their presenter. */
interface IPresenterContract {
    fun attachView(view: IBaseLoading)
    /** The host reached [event]: what was bound to it is disposed. */
    fun onLifeEvent(event: RxLifePresenter.RxLife)
}
