/*
 * Defines how a membership screen and its presenter talk: the presenter fetches member plans and
 * creates system and Weixin orders, and the view receives each result through a matching setter.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.VipBean
import com.gardavio.gaga.domain.WxOrderBean
import com.gardavio.gaga.domain.createSystemOrderBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface VipContract {
    interface IView : IBaseLoading {
        fun setMemberList(data: List<VipBean>)
        fun setCreateSystemOrder(data: createSystemOrderBean)
        fun setCreateWeixinOrder(data: WxOrderBean)

    }

    interface IPresenter : IPresenterContract {
        fun findMemberList()

        fun createSystemOrder(goodsId: String)

        fun createWeixinOrder(orderNo: String)

    }
}
