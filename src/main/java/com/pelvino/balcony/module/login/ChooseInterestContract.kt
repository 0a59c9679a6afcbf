/*
 * Defines the view and presenter pair for choosing interests: the presenter offers loading video
 * types, saving a selection and checking a binding flag, and the view has one setter for each.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.InterestBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface ChooseInterestContract {

    interface IView : IBaseLoading {

        fun setVideoType(data: MutableList<InterestBean>)
        fun setSaveInterest()
        fun setbindingFlag(data:Boolean)
    }
    interface IPresenter : IPresenterContract {

        fun findVideoType()
        fun saveInterest(videoTypeStr:String)
        fun bindingFlag()

    }

}
