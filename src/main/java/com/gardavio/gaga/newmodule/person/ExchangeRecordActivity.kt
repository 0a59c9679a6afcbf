/*
 * Shows the child's egg count and a list of past prize exchanges, and lets the user copy a row's
 * order details to the clipboard. initView sets up the status bar and the top bar. initData builds
 * an empty list and its adapter, attaches the copy handler, then asks the presenter for the
 * child's info and for the exchange records. The presenter answers through setChildById and
 * setFindExchangeRecord. setFindExchangeRecord refills the shared list in place, so the adapter,
 * which holds the same instance, shows the new rows. The other view callbacks of the contract are
 * left empty here.
 */
package com.gardavio.gaga.newmodule.person

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_exchange_record.*

class ExchangeRecordActivity : BaseMvpActivity<BonusExchangeContract.IPresenter>(), BonusExchangeContract.IView {
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    // Presenter errors appear as an error toast; the loading callbacks are empty, so no progress
    // indicator is shown.
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun setMarquee(data: List<String>) {
    }

    override fun setEnablePrize(data: List<PrizeBean>) {
    }

    override fun setFindExchangeRecord(data: List<ExchangeListBean>) {
        // The list is cleared and refilled rather than replaced, because the adapter was built
        // with this exact instance. An empty result switches the status view to its empty state;
        // otherwise it shows the content.
        mExchangeListDataList?.clear()
        mExchangeListDataList?.addAll(data)
        mExchangeListAdapter?.notifyDataSetChanged()
        if (mExchangeListDataList?.size == 0) {
            multiple_status_view?.showEmpty()
        } else
            multiple_status_view?.showContent()
    }

    override fun setFindLastExchangeRecord(data: AddressBean) {
    }

    override fun setExchangePrize() {
    }

    override fun setExchangeVerify() {
    }

    override fun setChildById(data: ChildInfoBean) {
        tv_egg_num?.text = data.eggNum.toString()
    }

    override fun setFindUserInfo(data: UserInfoBean) {
    }

    override fun registerPresenter(): Class<BonusExchangePresenter> {
        return BonusExchangePresenter::class.java
    }

    override fun initData() {
        // The list must exist before the adapter is built, since the adapter receives this same
        // instance; the !! relies on the assignment just above.
        mExchangeListDataList = ArrayList<ExchangeListBean>()
        mExchangeListAdapter =
            ExchangeListAdapter(R.layout.item_exchange_records_new, mExchangeListDataList!!)
        rv_exchange_list.layoutManager = LinearLayoutManager(this)
        rv_exchange_list.adapter = mExchangeListAdapter
        // Copies the order number (and tracking number, if any) to the clipboard
        mExchangeListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var cmsg = "订单号："+mExchangeListDataList?.get(position)?.exchangeNumber
            // The tracking line is added only when the tracking number is neither null nor empty.
            // For example, an order with no tracking number copies a single line.
            if (!TextUtils.isEmpty(mExchangeListDataList?.get(position)?.trackingNumber)) {
                cmsg+=",\n"
                cmsg += "快递单号：${mExchangeListDataList?.get(position)?.trackingNumber}"
            }
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Label", cmsg))
            ToastUtils.showToast(this, "复制成功！")
        }
        // The child id is read from shared preferences under the key child_id. Both requests are
        // sent after the adapter is attached, so their callbacks find a list to fill.
        presenter.findChildById(SPUtils.getString("child_id"))
        presenter.findExchangeRecord()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_record
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("兑换记录")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })
    }

    // Both fields stay null until initData runs; the callbacks reach them through safe calls.
    private var mExchangeListAdapter: ExchangeListAdapter? = null
    private var mExchangeListDataList: ArrayList<ExchangeListBean>? = null

    class ExchangeListAdapter(layoutResId: Int, data: List<ExchangeListBean>) :
        BaseQuickAdapter<ExchangeListBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Binds one exchange record to its row: date, order number, consumed amount joined with
         * the prize name, and the prize image. The courier line shows the tracking number when one
         * is present, and a fixed shipping notice otherwise.
         */
        override fun convert(helper: BaseViewHolder, item: ExchangeListBean) {
            helper.setText(
                R.id.tv_exchange_time, "兑换日期：${
                    item.exchangeTime.toString()
                }"
            )
            if (TextUtils.isEmpty(item.trackingNumber)) {
                helper.setText(
                    R.id.tv_exchange_courier_number,
                    "7个工作日内发货"
                )
            } else {
                helper.setText(
                    R.id.tv_exchange_courier_number,
                    "快递单号：${
                        item.trackingNumber.toString()
                    }"
                )
            }

            helper.setText(
                R.id.tv_exchange_order_id, "订单号：${
                    item.exchangeNumber.toString()
                }"
            )
            helper.setText(
                R.id.tv_exchange_detail,
                item.consumeNum.toString() + " 成功兑换" + item.prizeName
            )
            ImageLoaderManager.loadImageNew(mContext, item.prizeImg, helper.getView(R.id.img_exchange_pic))
            // Registers the copy button, so its taps reach the item-child listener set in initData
            // together with this row's position.
            helper.addOnClickListener(R.id.tv_copy_order_id)
        }
    }
}
