/*
 * Declares the view and presenter sides of a sign-in screen's MVP contract. It covers daily
 * sign-in, egg rewards, a sign-in tree, share-app status, a child's achievements with medals, and
 * share configuration. Most presenter methods pair with a view setter of matching name that
 * receives the result, such as getMedal with setMedal and findChildById with setChildById.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareAppBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.SignInMedalBean
import com.gardavio.gaga.domain.SignTreeBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface SignInContract {
    interface IView : IBaseLoading {
        fun setSignInDate(data: String)

        fun setEgg(data: String)
        fun setSignInTree(data: SignTreeBean)
        fun setSignIn()
        fun setShareAppStatus(data: ShareAppBean)

        //成就
        fun setChildById(data: ChildInfoBean)
        fun setMedalListByUser(data: SignInMedalBean)
        fun setMedal()

        //分享
        fun setShareConfig(mShareConfigBean: ShareConfigBean)
        fun setShareEgg()
    }

    interface IPresenter : IPresenterContract {

        fun signInDate()

        /**
         * The contract does not fix the format of dateStr.
         */
        fun getEgg(dateStr: String)
        fun signInTree()
        fun signIn()
        fun shareAppStatus()

        //成就
        fun findChildById(childId: String)
        fun findMedalListByUser()
        fun getMedal(medalId: String)

        //分享
        fun getShareConfig(thirdPartyType: String)
        fun getShareEgg()
    }
}
