/*
 * Declares the view and presenter for the bonus prize exchange screen. Each find or exchange
 * request on the presenter has a matching set callback on the view. That callback receives the
 * fetched list or bean, or nothing for the verify and exchange steps.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.AddressBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ExchangeListBean
import com.gardavio.gaga.domain.PrizeBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface BonusExchangeContract {
    interface IView : IBaseLoading {
        fun setEnablePrize(data: List<PrizeBean>)
        fun setFindUserInfo(data: UserInfoBean)
        fun setExchangeVerify()
        fun setExchangePrize()
        fun setFindLastExchangeRecord(data: AddressBean)
        fun setFindExchangeRecord(data: List<ExchangeListBean>)
        fun setChildById(data: ChildInfoBean)
        /**
         * Marquee content reaches the view as plain strings rather than beans.
         */
        fun setMarquee(data: List<String>)
    }

    interface IPresenter : IPresenterContract {
        fun findEnablePrize()
        fun findUserInfo()
        fun exchangeVerify(prizeId:String)
        /**
         * Unlike exchangeVerify, which needs only a prizeId, this call also takes the consignee's
         * address, mobile and name plus a userId, all as strings.
         */
        fun exchangePrize(consigneeAddress: String, consigneeMobile: String, consigneeName: String, prizeId: String, userId: String)
        fun findLastExchangeRecord()
        fun findExchangeRecord()
        fun findChildById(childId: String)
        fun findMarquee()
    }
}
