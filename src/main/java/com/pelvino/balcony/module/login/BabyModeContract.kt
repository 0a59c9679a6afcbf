/*
 * Declares the view and presenter pair for looking up a child by id and updating a recommend flag,
 * with one view callback for each presenter request.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface BabyModeContract {

    interface IView : IBaseLoading {
        fun setChildById(data: ChildInfoBean)
        fun setUpdateRecommendFlag()
    }

    interface IPresenter : IPresenterContract {
        fun findChildById(childId:String)
        fun updateRecommendFlag(recommendFlag: Boolean)
    }

}
