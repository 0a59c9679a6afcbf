/*
 * Declares the contract for editing user info: the presenter updates the user, loads a child
 * record and loads a share configuration for a third-party type, and the view receives each result
 * through its matching setter.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

interface ModifyUserInfoContract {

    /**
     * UI的行为
     */
    interface IView : IBaseLoading {
        fun setUpdateUser()
        fun setChildById(data: ChildInfoBean)
        fun setShareConfig(mShareConfigBean: ShareConfigBean)
    }

    /**
     * 业务的处理
     */
    interface IPresenter : IPresenterContract {
        fun updateUser(mRequestBody: RequestBody)
        fun findChildById(childId: String)
        fun getShareConfig(thirdPartyType: String)
    }
}
