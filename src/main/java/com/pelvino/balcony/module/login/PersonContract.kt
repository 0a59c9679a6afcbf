/*
 * Declares the view and presenter sides of a screen that covers device login, linking a WeChat
 * profile, parent and child profile edits, avatar upload to COS storage and feedback. Most
 * presenter requests pair with a view setter that receives the result, and setters with no
 * parameter only report that the request completed.
 */
package com.pelvino.balcony.module.login

import android.content.Context

import com.tencent.cos.xml.model.CosXmlResult
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface PersonContract {
    interface IView : IBaseLoading {
        fun setloginByDeviceId(data: DeviceLoginBean)
        fun setBindingWechat()
        fun setFindUserInfo(data: UserInfoBean)
        fun setUpdateParent()
        fun setChildById(data: ChildInfoBean)
        /**
         * setCosConfig takes a ChildInfoBean, the same type as setChildById, and has no presenter
         * method of its own in this contract.
         */
        fun setCosConfig(data: ChildInfoBean)
        fun setConfirmWithTemporaryKey(data: CosXmlResult)
        fun setUploadAvatar(data: String)
        fun setUpdateChild()
        fun setSaveFeedback()
    }

    interface IPresenter : IPresenterContract {
        fun loginByDeviceId(deviceId: String)
        fun bindingWechat(
            avatarUrl: String,
            city: String,
            country: String,
            gender: String,
            nickName: String,
            province: String,
            thirdpartyId: String
        )

        fun findUserInfo()
        fun updateParent(avatarUrl: String, mobile: String, nickName: String, userId: String)
        fun findChildById(childId: String)
        /**
         * The two methods that take a Context are the ones tied to COS work; the result of
         * confirmWithTemporaryKey arrives as a CosXmlResult.
         */
        fun confirmWithTemporaryKey(context: Context, appid: String, url: String)
        fun startUpload(context: Context, filePath: String)
        fun updateChild(
            childAge: String,
            childAvatar: String,
            childBirthday: String,
            childGender: String,
            childId: String,
            childName: String,
            timeLimit: String
        )

        fun saveFeedback(msg: String)
    }
}
