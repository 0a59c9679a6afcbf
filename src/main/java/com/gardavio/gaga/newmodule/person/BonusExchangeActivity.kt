/*
 * Shows the prizes a child can exchange eggs for in a three-column grid, with the current egg
 * count and a scrolling marquee, and starts an exchange when a prize's button is tapped. initData
 * builds the list and adapter, then asks the presenter for the child, the marquee and the prizes,
 * and the presenter answers through the set callbacks. The egg count is shared through SPUtils
 * under "egg_total_num": setChildById writes it, and both the row binding and the tap handler read
 * it. A tap that passes the stock and egg checks runs findUserInfo, then exchangeVerify, then
 * opens address entry, carrying prizeId through each step.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.BonusExchangeContract
import com.pelvino.balcony.module.login.BonusExchangePresenter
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
import com.gardavio.gaga.module.reward.InputAddressActivity
import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_bonus_exchange2.*

class BonusExchangeActivity : BaseMvpActivity<BonusExchangeContract.IPresenter>(), BonusExchangeContract.IView {

    // Backing list shared with the adapter; setEnablePrize changes it in place so the adapter
    // keeps seeing the same instance.
    private lateinit var mDataList : ArrayList<PrizeBean>
    private lateinit var mBonusExchangeAdapter: BonusExchangeAdapter
    private var eggTotalNum = 0
    // Set on a tap that passes the checks and read later in setFindUserInfo and setExchangeVerify,
    // so it must be stored before findUserInfo runs.
    private var prizeId = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_bonus_exchange2
    }

    override fun registerPresenter(): Class<BonusExchangePresenter> {
        return BonusExchangePresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("奖品兑换")
        val mLeftBack = topbar.addLeftBackImageButton()
        mLeftBack.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish() }))
        // The right button opens the exchange record screen.
        val rightTextButton = topbar.addRightTextButton("兑换记录", R.id.pass)
        rightTextButton.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(this,ExchangeRecordActivity::class.java))
        }))
    }

    override fun initData() {
        mDataList = ArrayList()
        mBonusExchangeAdapter = BonusExchangeAdapter(R.layout.item_prize_new, mDataList)
        rv_prize_list.layoutManager = GridLayoutManager(this, 3)
        rv_prize_list.adapter = mBonusExchangeAdapter
        // Only tv_exchange reaches this listener, because convert registers it with
        // addOnClickListener for every row.
        mBonusExchangeAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (!mDataList[position].repertoryFlag){
                return@OnItemChildClickListener
            }
            // Uses the stored count, the same test the adapter uses for the greyed button: with 50
            // stored and reqEggNum 80 the tap does nothing; before setChildById answers, the value
            // left from an earlier visit, or 0, applies.
            val eggNum = SPUtils.getInt("egg_total_num", 0)
            if (eggNum < mDataList[position].reqEggNum){
                return@OnItemChildClickListener
            }

            prizeId = mDataList[position].prizeId
            presenter.findUserInfo()
        })
        // setChildById stores the egg count that the adapter reads when it binds rows, and
        // rebinds the list.
        presenter.findChildById(SPUtils.getString("child_id"))
        presenter.findMarquee()
        presenter.findEnablePrize()

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }


    // Copies the items into a new list before handing them to the marquee adapter.
    override fun setMarquee(data: List<String>) {
        val mDatas = ArrayList<String>()
        for (datum in data) {
            mDatas.add(datum)
        }
        queeview.setAdapter(MarqueeViewAdapter(mDatas, this))

    }

    // clear and addAll keep the list the adapter holds, then the whole grid is rebound.
    override fun setEnablePrize(data: List<PrizeBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    override fun setExchangePrize() {
    }

    // The count is stored before notifyDataSetChanged so that the rebound rows compare against the
    // new value.
    override fun setChildById(data: ChildInfoBean) {
        eggTotalNum = data.eggNum
        tv_egg_num.text = "$eggTotalNum"
        SPUtils.put("egg_total_num",eggTotalNum)
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    override fun setFindUserInfo(data: UserInfoBean) {
        // A "DEVICE" account is sent to login and the exchange does not go on; prizeId stays as it
        // was.
        if (data.thirdpartyType=="DEVICE"){
            startActivity(Intent(this,LoginActivity::class.java))
        }else{
            presenter.exchangeVerify(prizeId)
        }
    }

    // Called once the presenter has verified the exchange; address entry gets the chosen prizeId.
    override fun setExchangeVerify() {
        val intent = Intent(this, InputAddressActivity::class.java)
        intent.putExtra("prizeId",prizeId)
        startActivity(intent)
    }

    override fun setFindLastExchangeRecord(data: AddressBean) {
    }

    override fun setFindExchangeRecord(data: List<ExchangeListBean>) {
    }


    class BonusExchangeAdapter(layoutResId: Int, data: List<PrizeBean>) : BaseQuickAdapter<PrizeBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PrizeBean) {
            ImageLoaderManager.loadImage(mContext,item.prizeImg,helper.getView(R.id.img_prize))
            helper.setText(R.id.tv_integral_num,item.reqEggNum.toString())
            // Three states: no stock shows its own label with the disabled shape; in stock but too
            // few eggs shows "兑换" with the disabled shape (30 needed, 20 stored); otherwise "兑换"
            // with the active shape.
            if (!item.repertoryFlag){
                helper.setText(R.id.tv_exchange,"库存不足")
                helper.setBackgroundRes(R.id.tv_exchange,R.drawable.shape_exchange_no)
            }else{
                val eggNum = SPUtils.getInt("egg_total_num", 0)
                if (eggNum < item.reqEggNum){
                    helper.setText(R.id.tv_exchange,"兑换")
                    helper.setBackgroundRes(R.id.tv_exchange,R.drawable.shape_exchange_no)
                }else{
                    helper.setText(R.id.tv_exchange,"兑换")
                    helper.setBackgroundRes(R.id.tv_exchange,R.drawable.shape_exchange)
                }
            }
            helper.addOnClickListener(R.id.tv_exchange)

            helper.setText(R.id.tv_prize_name,item.prizeName)


        }

    }


}
