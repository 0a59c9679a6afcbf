package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

/**
 * Pairs each request with the callback that receives its result: findChildById goes to
 * setChildById, and thirdpartyLogin goes to setLoginResult.
 */
interface LoginContract {

    interface IPresenter : IPresenterContract {
        //获取用户信息
        fun findChildById(childId:String)
        //第三方验证登录
        fun thirdpartyLogin(mRequestBody: RequestBody)
    }
    interface IView : IBaseLoading {
        //获取用户信息
        fun setChildById(data: ChildInfoBean)
        // 将结果返回
        fun setLoginResult(data: LoginBean)
    }
}
