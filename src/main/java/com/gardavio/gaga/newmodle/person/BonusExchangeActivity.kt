/*
 * Lets the user trade eggs for prizes through a presenter. initData builds a three-column prize
 * grid and asks the presenter for the child's record, the marquee messages and the enabled prizes,
 * and the replies come back through the set* callbacks. The egg count is cached under
 * "egg_total_num" in SPUtils, where both the adapter's button styling and the click handler read
 * it. Tapping an affordable, in-stock prize stores its id and requests verification. The verify
 * callback then opens the address form for that prize.
 */
package com.gardavio.gaga.newmodle.person

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.BonusExchangeContract
import com.pelvino.balcony.module.login.BonusExchangePresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.stx.xmarqueeview.XMarqueeView
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.adapter.MarqueeViewAdapter
import com.gardavio.gaga.domain.AddressBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ExchangeListBean
import com.gardavio.gaga.domain.PrizeBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.module.reward.InputAddressActivity
import com.gardavio.gaga.newmodule.person.ExchangeRecordActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

/**
 * 奖品兑换
 */
class BonusExchangeActivity : BaseMvpActivity<BonusExchangeContract.IPresenter>(), BonusExchangeContract.IView {

    /**
     * Set just before exchangeVerify is requested and read in setExchangeVerify. It stays empty
     * until a prize passes both click checks.
     */
    private var prizeId = ""
    /**
     * 蛋总数
     */
    private var eggTotalNum = 0
    /**
     * 奖品列表
     */
    private lateinit var mDataList: ArrayList<PrizeBean>
    /**
     * 奖品列表適配器
     */
    private lateinit var mBonusExchangeAdapter: BonusExchangeAdapter

    override fun getLayoutId(): Int = R.layout.activity_bonus_exchange2


    /**
     * Presenter failures are shown as an error toast, and the loading hooks below do nothing.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun setFindLastExchangeRecord(data: AddressBean) {

    }

    override fun setChildById(data: ChildInfoBean) {
        eggTotalNum = data.eggNum;
        findViewById<TextView>(R.id.tv_egg_num).text = eggTotalNum.toString()
        // The adapter and the click handler read this cached value, not eggTotalNum. Until the
        // first reply arrives they see the previously stored count, or 0. Rows already drawn are
        // rebound here with the new count.
        SPUtils.put("egg_total_num", eggTotalNum)
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    override fun setFindExchangeRecord(data: List<ExchangeListBean>) {

    }

    override fun registerPresenter(): Class<BonusExchangePresenter> {
        return BonusExchangePresenter::class.java
    }


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Runs after the presenter answers the verification started in the click handler. The prize id
     * is passed to InputAddressActivity under the "prizeId" extra.
     */
    override fun setExchangeVerify() {
        var intent = Intent(this, InputAddressActivity::class.java)
        intent.putExtra("prizeId", prizeId)
        startActivity(intent)
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("奖品兑换")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener{ finish() })
        findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("兑换记录", R.id.pass).setOnClickListener(DotOnclickListener.getDotOnclickListener{ startActivity(Intent(this@BonusExchangeActivity, ExchangeRecordActivity::class.java)) })
    }

    override fun setFindUserInfo(data: UserInfoBean) {}

    override fun setExchangePrize() {

    }

    override fun initData() {
        // The adapter keeps this same list instance, so setEnablePrize must refill it in place
        // rather than replace it.
        mDataList = ArrayList()
        mBonusExchangeAdapter = BonusExchangeAdapter(R.layout.item_prize_new, mDataList)
        val rvPrizeList = findViewById<RecyclerView>(R.id.rv_prize_list)
        rvPrizeList.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        rvPrizeList.adapter = mBonusExchangeAdapter
        mBonusExchangeAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (!mDataList[position].repertoryFlag) {
                return@OnItemChildClickListener
            }
            // Checks the cached count, and only a strictly smaller count blocks the exchange: with
            // reqEggNum 50, a count of 30 returns here while exactly 50 goes on.
            if (SPUtils.getInt("egg_total_num", 0) < mDataList[position].reqEggNum) {
                return@OnItemChildClickListener
            }
            prizeId = mDataList[position].prizeId
            presenter.exchangeVerify(mDataList[position].prizeId)
        }
        // All three requests are made after the adapter exists, so callbacks that touch
        // mBonusExchangeAdapter find it initialised. The child is looked up by the id stored under
        // "child_id".
        presenter.findChildById(SPUtils.getString("child_id"))
        presenter.findMarquee()
        presenter.findEnablePrize()
    }


    /**
     * 设置跑马灯
     */
    override fun setMarquee(data: List<String>) {
        // The strings are copied into a new list for a new MarqueeViewAdapter, which replaces the
        // previous adapter on each reply.
        val infoList = ArrayList<String>()
        for (s in data) {
            infoList.add(s)
        }
        findViewById<XMarqueeView>(R.id.queeview).setAdapter(MarqueeViewAdapter(infoList, this))
    }

    /**
     * 设置奖品列表
     */
    override fun setEnablePrize(data: List<PrizeBean>) {
        // Clearing and refilling keeps the list the adapter holds. Because setChildById also
        // redraws, the buttons end up styled with the latest egg count whichever reply arrives
        // last.
        mDataList.clear()
        mDataList.addAll(data)
        mBonusExchangeAdapter.notifyDataSetChanged()
    }

    /**
     * Binds one grid cell. The exchange button has three looks, decided first by stock and then by
     * the cached egg count.
     */
    class BonusExchangeAdapter(layoutResId: Int, data: MutableList<PrizeBean>) : BaseQuickAdapter<PrizeBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PrizeBean) {
            //奖品图片
            ImageLoaderManager.loadImage(mContext, item.prizeImg, helper.getView(R.id.img_prize))
            //奖品兑换积分
            helper.setText(R.id.tv_integral_num, item.reqEggNum.toString())
            //奖品兑换背景，文字提示
            val prizeTip: String
            // Being out of stock takes precedence over the egg count: the button turns grey and
            // reads "库存不足".
            if (!item.repertoryFlag) {
                prizeTip = "库存不足"
                helper.setBackgroundRes(R.id.tv_prize_exchange, R.drawable.shape_exchange_no)
            } else if (SPUtils.getInt("egg_total_num", 0) < item.reqEggNum) {
                // Reached when the prize is in stock but unaffordable, such as 30 cached eggs for
                // a 50-egg prize. The background turns grey, yet the text stays "兑换".
                helper.setBackgroundRes(R.id.tv_prize_exchange, R.drawable.shape_exchange_no)
                prizeTip = "兑换"
            } else {
                helper.setBackgroundRes(R.id.tv_prize_exchange, R.drawable.shape_exchange)
                prizeTip = "兑换"
            }
            // Registering the button lets taps reach the activity's onItemChildClickListener even
            // on greyed cells, which is why that handler repeats both checks.
            helper.addOnClickListener(R.id.tv_prize_exchange)
            helper.setText(R.id.tv_prize_exchange, prizeTip)
            //奖品名
            helper.setText(R.id.tv_prize_name, item.prizeName)
        }
    }
}
