/*
 * Shows a dialog that lists purchasable membership goods in a three-column grid and lets the user
 * pick one and pay through WeChat. When the dialog starts, it asks VipPresenter for the goods, and
 * setMemberList fills the shared list and preselects the first item. The button passes the
 * selected goodsId to createSystemOrder. The resulting order number then goes to
 * createWeixinOrder, and setCreateWeixinOrder sends the payment request to the WeChat SDK. A
 * WXEvent from the bus, or the cancel icon, closes the dialog and posts VipIsPayEvent with true or
 * false.
 */
package com.gardavio.gaga.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.VipContract
import com.pelvino.balcony.module.login.VipPresenter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.VipBean
import com.gardavio.gaga.domain.WxOrderBean
import com.gardavio.gaga.domain.createSystemOrderBean
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

class VipkFragment : BaseDialogMvpFragment<VipContract.IPresenter>(), VipContract.IView {

    private lateinit var mBufferAdapter: BufferAdapter

    /**
     * The adapter is built on this same list object, so clear, addAll and a flag change followed
     * by notifyDataSetChanged are what update the grid.
     */
    private lateinit var mDataList: ArrayList<VipBean>

    override fun initData() {
        mDataList = ArrayList()
        mBufferAdapter = BufferAdapter(R.layout.item_vip, mDataList)
        view!!.findViewById<RecyclerView>(R.id.rv_member).run {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = mBufferAdapter
        }
        // Keeps exactly one item selected: tapping position 2 of three items leaves the flags
        // false, false, true, and the full refresh redraws both the old and the new choice.
        mBufferAdapter.setOnItemClickListener { adapter, _, position ->
            for (i in mDataList.indices) {
                if (i == position) {
                    mDataList[i].isSelect = true
                } else {
                    mDataList[i].isSelect = false
                }
            }
            mBufferAdapter.notifyDataSetChanged()
        }

        // The answer arrives later through setMemberList, so the list stays empty until then.
        presenter.findMemberList()
    }

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View) {
                        VdsAgent.onClick(this, v)
                        dismiss()
                        // Tells listeners that the dialog closed without a payment.
                        RxBusTools.getDefault().post(EventMap.VipIsPayEvent(false))
                    }
                }
            )
        )

        view!!.findViewById<QMUIRoundButton>(R.id.btn_go_baby_model).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View) {
                        VdsAgent.onClick(this, v)
                        // Uses the goodsId of each flagged item, which is at most one under the
                        // selection rules, and does nothing while the list is empty.
                        for (i in mDataList.indices) {
                            if (mDataList[i].isSelect) {
                                presenter.createSystemOrder(mDataList[i].goodsId)
                            }
                        }
                    }
                }
            )
        )
    }

    override fun registerPresenter(): Class<out VipContract.IPresenter> {
        return VipPresenter::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun setMemberList(data: List<VipBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        // Preselecting index 0 gives the button a goodsId even if the user never taps, and an
        // empty result leaves nothing selected.
        for (i in mDataList.indices) {
            if (i == 0) {
                mDataList[i].isSelect = true
            } else {
                mDataList[i].isSelect = false
            }
        }
        mBufferAdapter.notifyDataSetChanged()
    }

    override fun setCreateSystemOrder(data: createSystemOrderBean) {
        // This is the second step of the chain: the server-side order number is turned into a
        // WeChat order.
        presenter.createWeixinOrder(data.orderNo)
    }

    override fun setCreateWeixinOrder(data: WxOrderBean) {
        val APP_ID = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(activity, APP_ID)
        api.registerApp(APP_ID)
        // Every field except appId and packageValue comes from the server's WeChat order, and sign
        // must match those values, so none may be changed locally.
        val out = PayReq()
        out.appId = APP_ID
        out.partnerId = data.partnerid
        out.prepayId = data.prepayid
        out.nonceStr = data.noncestr
        out.timeStamp = data.timestamp
        out.packageValue = "Sign=WXPay"
        out.sign = data.sign
        api.sendReq(out)
    }

    override fun showErrorMsg(msg: String) {
        if (activity != null) ToastUtils.showError(activity!!,msg)
    }

    /**
     * WXEvent is handled as a successful payment, and any other event type is ignored.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        when (it) {
            is EventMap.WXEvent -> {
                if (activity != null) ToastUtils.showToast(activity!!, "支付成功！")
                dismiss()
                RxBusTools.getDefault().post(EventMap.VipIsPayEvent(true))
            }
        }
    }

    class BufferAdapter(layoutResId: Int, data: List<VipBean>) :
        BaseQuickAdapter<VipBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Shows the original price with a ￥ prefix and the current price without one, and isSelect
         * switches both the price colour and the item background.
         */
        override fun convert(helper: BaseViewHolder, item: VipBean) {
            helper.let {
                it.setText(R.id.tv_member, item.goodsName)
                it.setText(R.id.tv_title_desc, item.goodsDesc)

                it.setText(R.id.tv_yj_je, "￥" + item.origiPrice.toString())
                it.setText(R.id.tv_sj_je, item.currentPrice.toString())
                if (item.isSelect) {
                    it.setTextColor(R.id.tv_sj_je, Color.parseColor("#FE6402"))
                    it.setBackgroundRes(R.id.rl_bg, R.drawable.shape_vip_no_sel)
                } else {
                    it.setTextColor(R.id.tv_sj_je, Color.parseColor("#000000"))
                    it.setBackgroundRes(R.id.rl_bg, R.drawable.shape_vip_is_sel)

                }
            }
        }
    }

    companion object {
        @Volatile
        private var mFragment: VipkFragment? = null

        /**
         * A volatile field with a class lock makes concurrent callers share one instance, which is
         * reused for every later call.
         */
        fun getInstance() =
            mFragment
                ?: synchronized(VipkFragment::class.java) {
                    mFragment
                        ?: VipkFragment()
                            .also { mFragment = it }
                }
    }
}
