/*
 * Lets the user spend an egg balance on prizes and view past exchanges. A segmented control
 * switches between two horizontal grids: available prizes and exchange records. Each switch asks
 * the presenter for data, and its callbacks refill the lists behind the adapters and notify them.
 * The balance from setChildById is saved in SPUtils under "egg_total_num", and both the prize
 * click handler and BonusExchangeAdapter read it from there to judge whether a prize is
 * affordable. A prize click is verified first; only setExchangeVerify opens the address screen
 * with the chosen prize id.
 */
package com.gardavio.gaga.module.reward

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dld.view.SegmentedControlView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.BonusExchangeContract
import com.pelvino.balcony.module.login.BonusExchangePresenter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.adapter.MarqueeViewAdapter
import com.gardavio.gaga.domain.AddressBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ExchangeListBean
import com.gardavio.gaga.domain.PrizeBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bonus_exchange.*

class BonusExchangeActivity : BaseMvpActivity<BonusExchangeContract.IPresenter>(), BonusExchangeContract.IView {

    // Filled only by setChildById and used there for tv_egg_num and the SPUtils copy; the
    // affordability checks read SPUtils, not this field.
    private var eggTotalNum: Int = 0

    // Holds the id of the most recently clicked prize, because setExchangeVerify receives no
    // argument and must forward this value.
    private var prizeId = ""

    // The click handler indexes this list by adapter position, so it must be refilled in place to
    // stay in step with what the grid shows.
    private lateinit var mDataList: ArrayList<PrizeBean>
    private lateinit var mExchangeListDataList: ArrayList<ExchangeListBean>

    private lateinit var mBonusExchangeAdapter: BonusExchangeAdapter

    private lateinit var mExchangeListAdapter: ExchangeListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_bonus_exchange
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Every click listener on this screen is wrapped by DotOnclickListener and calls
        // VdsAgent.onClick before its own action.
        ll_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                VdsAgent.onClick(this,view)
                finish()
            }
        }))
        // Segment 0 is the prize list and segment 1 is the exchange record; onItemClick branches
        // on that position.
        val itemList = java.util.ArrayList<com.dld.view.SegmentedControlItem>()
        itemList.add(com.dld.view.SegmentedControlItem("奖品兑换"))
        itemList.add(com.dld.view.SegmentedControlItem("兑换记录"))
        scv.addItems(itemList)

        scv.setOnSegItemClickListener(object :SegmentedControlView.OnSegItemClickListener{
            override fun onItemClick(item: com.dld.view.SegmentedControlItem?, position: Int) {
                if (position == 1){
                    // The flag is written false just before it is read on the next line, so
                    // opening the record tab always hides the red dot.
                    SPUtils.put("scv_red_dot",false)
                    img_pot_scv.visibility = if (SPUtils.getBoolean("scv_red_dot")) View.VISIBLE else View.GONE
                    rl_prize_list.visibility = View.GONE
                    // The record grid is made visible at once, and its rows arrive later through
                    // setFindExchangeRecord.
                    getPresenter().findExchangeRecord()
                    rl_exchange_list.visibility = View.VISIBLE
                }else{
                    getPresenter().findEnablePrize()
                    rl_exchange_list.visibility = View.GONE
                    rl_prize_list.visibility = View.VISIBLE
                }
            }
        })

        tv_customer_service.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                VdsAgent.onClick(this,p0)
                startActivity(Intent(this@BonusExchangeActivity,CustomerServiceCodeActivity::class.java))

            }

        }))

        // A second entry point, ll_lxkf, that opens the same customer service screen as
        // tv_customer_service.
        ll_lxkf.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                VdsAgent.onClick(this,p0)
                startActivity(Intent(this@BonusExchangeActivity,CustomerServiceCodeActivity::class.java))

            }
        }))

    }

    override fun initData() {
        mDataList = ArrayList()
        mExchangeListDataList = ArrayList()
        mBonusExchangeAdapter = BonusExchangeAdapter(R.layout.item_prize, mDataList)
        // Two rows in a horizontal grid, so the items fill column by column and the list scrolls
        // sideways.
        rv_prize_list.layoutManager = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        rv_prize_list.adapter = mBonusExchangeAdapter
        mBonusExchangeAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener{ _, _, position ->
            if (!mDataList[position].repertoryFlag) return@OnItemChildClickListener
            // If the balance is 30 and reqEggNum is 50, the handler returns and no request is
            // sent. If no balance has been stored yet, the default 0 blocks every prize that has a
            // positive cost.
            if (SPUtils.getInt("egg_total_num", 0) < mDataList[position].reqEggNum) return@OnItemChildClickListener
            prizeId = mDataList[position].prizeId
            presenter.exchangeVerify(mDataList[position].prizeId)
        }

        mExchangeListAdapter = ExchangeListAdapter(R.layout.item_exchange_records, mExchangeListDataList)
        rv_exchange_list.layoutManager = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        rv_exchange_list.adapter = mExchangeListAdapter
        mExchangeListAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener{ _, _, position ->
            var copyStr = "订单号：${mExchangeListDataList[position].exchangeNumber}"
            if (!TextUtils.isEmpty(mExchangeListDataList[position].trackingNumber)) {
                copyStr += ",\n"
                copyStr += "快递单号：${mExchangeListDataList[position].trackingNumber}"
            }
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Label", copyStr))
            ToastUtils.showToast(this, "复制成功！")
        }
        // Three independent requests are made at startup, and each result arrives through its own
        // set callback in any order.
        presenter.findChildById(SPUtils.getString("child_id"))
        presenter.findMarquee()
        presenter.findEnablePrize()
    }

    // The marquee flips only while the screen is visible; onStop pauses it.
    override fun onStart() {
        super.onStart()
        queeview.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        queeview.stopFlipping()
    }

    override fun registerPresenter(): Class<BonusExchangePresenter> {
        return BonusExchangePresenter::class.java
    }

    override fun setMarquee(data: List<String>) {
        val children = mutableListOf<String>()
        // The incoming list is copied into a new mutable list before MarqueeViewAdapter is built
        // from it.
        for (data in data){children.add(data)}
        queeview.setAdapter(MarqueeViewAdapter(children, this))
    }

    override fun setEnablePrize(data: List<PrizeBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        // The whole data set is reported as changed because the list was cleared and refilled
        // rather than edited item by item.
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    override fun setChildById(data: ChildInfoBean) {
        eggTotalNum = data.eggNum
        tv_egg_num.text = eggTotalNum.toString()
        // The count is persisted because the nested adapter classes reach it only through SPUtils.
        // Rows read it when they bind, so rows already on screen are bound again with it.
        SPUtils.put("egg_total_num", eggTotalNum)
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    override fun setFindUserInfo(data: UserInfoBean) {

    }

    // Called only after the presenter accepts the prize. The exchange then continues in
    // InputAddressActivity with the saved prizeId.
    override fun setExchangeVerify() {
        val intent = Intent(this, InputAddressActivity::class.java)
        intent.putExtra("prizeId", prizeId)
        startActivity(intent)
    }

    override fun setExchangePrize() {
        ToastUtils.showToast(this, "兑换成功！")
        finish()
    }

    override fun setFindExchangeRecord(data: List<ExchangeListBean>) {
        mExchangeListDataList.clear()
        mExchangeListDataList.addAll(data)
        mExchangeListAdapter.notifyDataSetChanged()
        // An empty result switches multiple_status_view to its empty state; otherwise it shows the
        // grid.
        if (mExchangeListDataList.size == 0){
            multiple_status_view.showEmpty()
        }else{
            multiple_status_view.showContent()
        }
    }

    override fun setFindLastExchangeRecord(data: AddressBean) {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    class BonusExchangeAdapter(layoutResId: Int, data: MutableList<PrizeBean>) : BaseQuickAdapter<PrizeBean, BaseViewHolder>(layoutResId, data) {

        /**
         * Rows are recycled, so every branch sets the button background explicitly. An
         * out-of-stock prize gets a grey background and the "库存不足" text. An unaffordable prize in
         * stock gets the grey background but keeps "兑换". All others get the normal background.
         */
        override fun convert(helper: BaseViewHolder, item: PrizeBean) {
            ImageLoaderManager.loadImage(mContext, item.prizeImg, helper.getView(R.id.img_prize))
            helper.setText(R.id.tv_integral_num, "${item.reqEggNum}")
            var btnText = "兑换"
            if (!item.repertoryFlag){
                btnText = "库存不足"
                helper.setBackgroundRes(R.id.tv_exchange, R.drawable.shape_exchange_no)
            }else if (SPUtils.getInt("egg_total_num", 0) < item.reqEggNum) {
                helper.setBackgroundRes(R.id.tv_exchange, R.drawable.shape_exchange_no)
            }else{
                helper.setBackgroundRes(R.id.tv_exchange, R.drawable.shape_exchange)
            }
            // The button is registered even when it is greyed out, so the click handler in
            // initData must filter those clicks itself.
            helper.addOnClickListener(R.id.tv_exchange)
            helper.setText(R.id.tv_exchange, btnText)
            helper.setText(R.id.tv_prize_name, item.prizeName)
        }
    }

    override fun onResume() {
        super.onResume()
        // The dot flag is read again on each resume, so a value changed elsewhere while this
        // screen was paused shows on return.
        img_pot_scv.visibility = if (SPUtils.getBoolean("scv_red_dot")) View.VISIBLE else View.GONE
    }

    class ExchangeListAdapter(layoutResId: Int, data: MutableList<ExchangeListBean>) : BaseQuickAdapter<ExchangeListBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: ExchangeListBean) {
            helper.setText(R.id.tv_exchange_time, "兑换日期：" + item.exchangeTime)
            // An empty tracking number shows a fixed shipping notice in its place.
            if (TextUtils.isEmpty(item.trackingNumber)){
                helper.setText(R.id.tv_exchange_courier_number, "7个工作日内发货")
            }else{
                helper.setText(R.id.tv_exchange_courier_number, "快递单号：" + item.trackingNumber)
            }
            helper.setText(R.id.tv_exchange_order_id, "订单号：" + item.exchangeNumber)
            helper.setText(R.id.tv_exchange_detail, "${item.consumeNum} 成功兑换${item.prizeName}")
            // Sends copy button clicks to the handler in initData, which builds the clipboard
            // text.
            helper.addOnClickListener(R.id.tv_copy_order_id)
        }
    }

    // Only RefreshPriceListEvent is handled. It fetches the balance again so setChildById stores
    // the new count, and it reloads the prizes so their buttons are drawn again against that
    // count.
    override fun onEvent(event: EventMap.BaseEvent?) {
        // 刷新奖品列表和兑换次数
        if (event is EventMap.RefreshPriceListEvent){
            // 刷新兑换次数
            presenter.findChildById(SPUtils.getString("child_id"))
            // 刷新奖品列表
            presenter.findEnablePrize()
        }
    }
}
