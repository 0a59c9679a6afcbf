package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import okhttp3.RequestBody

interface LoginNewContract {

    /**
     * Requests report through matching IView callbacks. For example, bindingFlag goes to
     * setbindingFlag and loginByDeviceId goes to setloginByDeviceId.
     */
    interface IPresenter : IPresenterContract {
        //获取用户信息
        fun findChildById(childId:String)
        //第三方验证登录
        fun thirdpartyLogin(mRequestBody: RequestBody)

        //判断是否绑定动作
        fun bindingFlag()

        //验证完善登录资料
        fun completeFlag()

        /**
         * Has no matching IView callback.
         */
        fun uploadLocation(location:String)

        //发送短信验证码
        fun sendSms(mRequestBody: RequestBody)
        //设置密码
        fun setPassword(password:String)
        //验证码验证后，重新设置密码
        fun resetPassword(code:String,mobile:String,password:String)
        //密码登录
        fun userLoginByPwd(mobile:String,password:String)
        //判断用户终端设备信息接口（判断是否验证码登录）
        fun loginByDeviceId(deviceId:String)
        //验证码登录
        fun loginByMobile(mRequestBody: RequestBody)

    }
    interface IView : IBaseLoading {
        //获取用户信息
        fun setChildById(data: ChildInfoBean)
        // 将结果返回
        fun setLoginResult(data: LoginBean)

        //是否已绑定
        fun setbindingFlag(data:Boolean)

        //是否完善家长信息
        fun setcompleteFlag(data:Boolean)

        //设置密码成功
        fun setPasswordResult()
        //重新设置密码成功
        fun setResetPasswordResult()

        //发送登录验证码
        fun setSendSms()
        //密码登录结果
        fun setloginByPwd(data:LoginByMobileBean)
        //发送设备登录信息
        fun setloginByDeviceId(data:DeviceLoginBean)
        //验证码登录结果
        fun setloginByMobile(data:LoginByMobileBean)
    }
}
