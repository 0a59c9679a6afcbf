/*
 * Collects a recipient name, phone and address for a prize exchange and sends it through the
 * presenter. The screen switches between an edit mode, with fields enabled and continue shown, and
 * a locked confirm mode, with fields disabled and confirm and edit shown. At startup, initData
 * asks for the last exchange record, and its result prefills the fields and goes straight to
 * confirm mode. Confirm sends the request with prizeId and the stored user id. setExchangePrize
 * handles success by posting a refresh event, setting a red-dot flag and closing.
 */
package com.gardavio.gaga.module.reward

import android.text.TextUtils
import android.view.View
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.BonusExchangeContract
import com.pelvino.balcony.module.login.BonusExchangePresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AddressBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ExchangeListBean
import com.gardavio.gaga.domain.PrizeBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_input_address.*

class InputAddressActivity : BaseMvpActivity<BonusExchangeContract.IPresenter>(),
    BonusExchangeContract.IView {
    // Read once from the launching Intent in initView and sent unchanged with the exchange request
    // on confirm.
    var prizeId: String = ""

    override fun registerPresenter(): Class<BonusExchangePresenter> {
        return BonusExchangePresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_address
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        prizeId = intent.getStringExtra("prizeId")

        // 取消
        img_cancel.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                finish()
            }
        )

        // 关闭
        img_close.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                finish()
            }
        )

        // 编辑
        ll_edit.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                // Returns to edit mode: the entry tips come back, continue replaces confirm and
                // the three fields accept input again.
                tv_shouhuo_tip.visibility = View.VISIBLE
                tv_wenxin_tip.visibility = View.VISIBLE
                tv_queren_tip.visibility = View.GONE
                img_goon.visibility = View.VISIBLE
                img_confirm.visibility = View.GONE
                ll_edit.visibility = View.GONE
                img_cancel.visibility = View.VISIBLE
                edt_name.isEnabled = true
                edt_phone.isEnabled = true
                edt_address.isEnabled = true
            }
        )

        // 继续
        img_goon.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                // Checks run in order name, phone, address, and the first empty one shows its
                // error and stops; for example, with a name but a blank phone only the phone error
                // appears. Because of trim, whitespace-only input counts as empty.
                val username = edt_name.text.toString().trim()
                val phone = edt_phone.text.toString().trim()
                val address = edt_address.text.toString().trim()

                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货人姓名")
                    return@getDotOnclickListener
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货人联系电话")
                    return@getDotOnclickListener
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货地址")
                    return@getDotOnclickListener
                }
                // Locks the form in the same view state that setFindLastExchangeRecord produces.
                tv_shouhuo_tip.visibility = View.GONE
                tv_wenxin_tip.visibility = View.GONE
                tv_queren_tip.visibility = View.VISIBLE
                ll_edit.visibility = View.VISIBLE
                img_goon.visibility = View.GONE
                img_cancel.visibility = View.GONE
                img_confirm.visibility = View.VISIBLE
                edt_name.isEnabled = false
                edt_phone.isEnabled = false
                edt_address.isEnabled = false
            }
        )

        // 确定
        img_confirm.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                // Validation repeats here because a prefilled record reaches confirm mode without
                // passing through continue.
                val username = edt_name.text.toString().trim()
                val phone = edt_phone.text.toString().trim()
                val address = edt_address.text.toString().trim()

                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货人姓名")
                    return@getDotOnclickListener
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货人联系电话")
                    return@getDotOnclickListener
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showError(this@InputAddressActivity, "请填写收货地址")
                    return@getDotOnclickListener
                }
                // Arguments go in the order address, phone, name, prize id, then the user id saved
                // under "user_id".
                presenter.exchangePrize(address, phone, username, prizeId, SPUtils.getString("user_id"))
            }
        )
    }

    override fun initData() {
        // If a record comes back, setFindLastExchangeRecord fills the form and locks it; otherwise
        // the form stays in edit mode.
        presenter.findLastExchangeRecord()
    }

    // Loading callbacks and the other view callbacks this screen does not use are left empty.
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // Every message is logged, but a toast is shown only when the text does not contain
    // "non-null".
    override fun showErrorMsg(msg: String) {
        LogUtils.e(msg)
        if (!msg.contains("non-null"))
            ToastUtils.showError(this@InputAddressActivity, msg)

    }

    override fun setFindUserInfo(data: UserInfoBean) {

    }

    override fun setEnablePrize(data: List<PrizeBean>) {

    }

    override fun setFindExchangeRecord(data: List<ExchangeListBean>) {

    }

    // On success, subscribers are told to refresh the list, "scv_red_dot" is stored as true and
    // the screen closes.
    override fun setExchangePrize() {
        ToastUtils.showToast(this, "兑换成功！")
        RxBusTools.getDefault().post(EventMap.RefreshPriceListEvent())
        SPUtils.put("scv_red_dot", true)
        finish()
    }

    override fun setExchangeVerify() {

    }

    override fun setChildById(data: ChildInfoBean) {

    }

    override fun setMarquee(data: List<String>) {

    }

    // Fills the fields from the last record and switches to confirm mode without validating, so
    // the confirm handler's checks are the only guard on these values.
    override fun setFindLastExchangeRecord(data: AddressBean) {
        edt_name.setText(data.consigneeName)
        edt_phone.setText(data.consigneeMobile)
        edt_address.setText(data.consigneeAddress)
        tv_shouhuo_tip.visibility = View.GONE
        tv_wenxin_tip.visibility = View.GONE
        tv_queren_tip.visibility = View.VISIBLE
        ll_edit.visibility = View.VISIBLE
        img_goon.visibility = View.GONE
        img_cancel.visibility = View.GONE
        img_confirm.visibility = View.VISIBLE
        edt_name.isEnabled = false
        edt_phone.isEnabled = false
        edt_address.isEnabled = false
    }
}
