/*
 * Declares the phone-binding screen's view and presenter: sending an SMS code, checking binding
 * and completion flags, and binding a mobile number with a code.
 */
package com.pelvino.balcony.module.login

import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

import okhttp3.RequestBody

interface BindPhoneContract {

    interface IView : IBaseLoading {
        fun setSendSms()
        fun setbindingFlag(data: Boolean)
        fun setbindingMobile()
        fun setcompleteFlag(data: Boolean)
    }

    interface IPresenter : IPresenterContract {
        /**
         * The caller builds the SMS request body, and the presenter forwards it as is.
         */
        fun sendSms(mRequestBody: RequestBody)
        fun bindingFlag()
        fun bindingMobile(mobile: String, code: String)
        fun completeFlag()
    }

}
