/*
 * Lets the user pick video interests from a seven-column grid and sends the chosen type ids to the
 * presenter. initData builds the list and adapter and asks the presenter for the types, and
 * setVideoType fills the list, preselects items whose flag is set and counts them. The "type"
 * extra picks the mode: in first-time selection items toggle at once and btn_go submits, while
 * "modify" starts read-only until btn_modify leads to setbindingFlag, which either opens phone
 * binding or unlocks editing with btn_save. selectNum, totalNum and each item's isSelect are
 * shared by the item click, select-all and submit handlers and must stay in step.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.ChooseInterestContract
import com.pelvino.balcony.module.login.ChooseInterestPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.InterestBean
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_choose_interest.*

/**
 * 选择兴趣
 */
class ChooseInterestActivity : BaseMvpActivity<ChooseInterestContract.IPresenter>(),
    ChooseInterestContract.IView {

    private lateinit var mChooseInterestAdapter: ChooseInterestAdapter
    private lateinit var mDataList: ArrayList<InterestBean>
    // Mode read from the launching intent; only the exact value "modify" selects the edit flow,
    // and anything else is the first-time flow.
    private var type: String = ""
    // Count of items with isSelect true, kept by hand rather than recounted; the submit handlers
    // check this count, not the list.
    private var selectNum = 0
    private var totalNum = 0
    // Gate for item toggling, read by the item click listener.
    private var isModify = false

    // Called once saveInterest completes: in modify mode it shows a toast and closes, otherwise it
    // opens IndexActivity without finishing this screen.
    override fun setSaveInterest() {
        if (type == "modify") {
            ToastUtils.showToast(this, "保存成功！")
            finish()
        } else {
            startActivity(Intent(this, IndexActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_interest
    }

    override fun registerPresenter(): Class<ChooseInterestPresenter> {
        return ChooseInterestPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    // Closes this screen when a finishActivity event arrives; other events are ignored.
    override fun onEvent(it: EventMap.BaseEvent?) {
        when (it) {
            is EventMap.finishActivity -> finish()
        }
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        type = intent.getStringExtra("type")

        if (type == "modify") {
            findViewById<TextView>(R.id.tv_title).text = "宝宝兴趣"
            findViewById<QMUIRoundButton>(R.id.btn_modify).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_all).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_all).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.btn_go).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.btn_save).visibility = View.GONE
        } else {
            // First-time flow: editing is open from the start and the back row is hidden.
            isModify = true
            findViewById<QMUIRoundButton>(R.id.btn_modify).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_back).visibility = View.GONE
        }


        // Joins the selected ids with a trailing comma, e.g. selected ids 2, 5 and 9 give
        // "2,5,9,". With fewer than three selections it shows an error and sends nothing.
        findViewById<QMUIRoundButton>(R.id.btn_go).setOnClickListener(DotOnclickListener.getDotOnclickListener( View.OnClickListener { _ ->
            val ids = StringBuilder()
            mDataList.forEach {
                if (it.isSelect) {
                    ids.append(it.videoTypeId).append(",")
                }
            }
            if (selectNum < 3) {
                ToastUtils.showError(this, "至少选择3个兴趣")
                return@OnClickListener
            }
            presenter.saveInterest(ids.toString())
        }))

        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener(DotOnclickListener.getDotOnclickListener( View.OnClickListener {
            val isChecked = cb_all.isChecked
            cb_all.isChecked = !isChecked
            if (cb_all.isChecked) {
                // Reset first so selecting all sets the count to exactly the list size, whatever
                // it was before.
                selectNum = 0
                for (i in mDataList.indices) {
                    mDataList[i].isSelect = true
                    selectNum++
                }
            } else {
                // Subtracts one per item, which brings the count back to zero because cb_all can
                // only be checked while every item is selected; any single-item toggle clears it.
                for (i in mDataList.indices) {
                    mDataList[i].isSelect = false
                    selectNum--
                }
            }
            tv_select_num.text = "已选 ${selectNum}/${totalNum}"
            mChooseInterestAdapter.notifyDataSetChanged()
        }))

        // In modify mode editing stays locked until the presenter answers through setbindingFlag.
        findViewById<QMUIRoundButton>(R.id.btn_modify).setOnClickListener(DotOnclickListener.getDotOnclickListener( View.OnClickListener {
            presenter.bindingFlag()
        }))

        // Same id collection and minimum-of-three check as btn_go; this is the submit button shown
        // in modify mode once editing is unlocked.
        findViewById<QMUIRoundButton>(R.id.btn_save).setOnClickListener(DotOnclickListener.getDotOnclickListener( View.OnClickListener {
            val ids = StringBuilder()
            mDataList.forEach {
                if (it.isSelect) {
                    ids.append(it.videoTypeId).append(",")
                }
            }
            if (selectNum < 3) {
                ToastUtils.showError(this, "至少选择3个兴趣")
                return@OnClickListener
            }
            presenter.saveInterest(ids.toString())
        }))
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(DotOnclickListener.getDotOnclickListener( View.OnClickListener {
            finish()
        }))
    }


    override fun initData() {
        mDataList = ArrayList()
        mChooseInterestAdapter = ChooseInterestAdapter(R.layout.item_interest, mDataList)
        // Seven columns per row, scrolling vertically.
        rv_interest_list.layoutManager = GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false)
        rv_interest_list.adapter = mChooseInterestAdapter
        // Toggling is ignored until isModify is true. That happens at once on first-time
        // selection, but in "modify" mode only after setbindingFlag(false) unlocks editing.
        mChooseInterestAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isModify) {
                return@setOnItemClickListener
            }
            // Flips one item and moves the count by one; cb_all is then cleared because the
            // selection may no longer be complete.
            mDataList[position].isSelect = !mDataList[position].isSelect
            if (mDataList[position].isSelect) {
                selectNum++
            } else {
                selectNum--
            }
            mChooseInterestAdapter.notifyDataSetChanged()
            tv_select_num.text = "已选 ${selectNum}/${totalNum}"
            cb_all.isChecked = false
        }
        // The result comes back through setVideoType.
        presenter.findVideoType()
        TCAgent.onEvent(this, "兴趣选择页", "兴趣选择页")

    }

    // Replaces the list contents with the presenter's data and uses each item's flag as its
    // starting selection. selectNum is increased from its current value, not reset. Example: 10
    // types with 4 flagged show "已选 4/10".
    override fun setVideoType(data: MutableList<InterestBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        for (i in 0 until mDataList.size) {
            mDataList[i].isSelect = mDataList[i].flag
            if (mDataList[i].isSelect) {
                selectNum++
            }
        }
        mChooseInterestAdapter.notifyDataSetChanged()
        totalNum = data.size
        tv_select_num.text = "已选 ${selectNum}/${data.size}"
    }


    // true opens BindPhoneActivity and leaves this screen locked; false reveals the counter,
    // select-all and save controls and lets item clicks toggle.
    override fun setbindingFlag(data: Boolean) {
        if (data) {
            startActivity(Intent(this, BindPhoneActivity::class.java))
        } else {
            findViewById<QMUIRoundButton>(R.id.btn_modify).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_all).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cb_all).visibility = View.VISIBLE
            findViewById<QMUIRoundButton>(R.id.btn_save).visibility = View.VISIBLE
            isModify = true
        }

    }


    class ChooseInterestAdapter(layoutResId: Int, data: List<InterestBean>) :
        BaseQuickAdapter<InterestBean, BaseViewHolder>(layoutResId, data) {

        /**
         * Binds one cell from its item: loads the image and sets the checkbox from isSelect, so a
         * toggle shows only after the notifyDataSetChanged calls above.
         */
        override fun convert(helper: BaseViewHolder, item: InterestBean) {
            ImageLoaderManager.loadImage(mContext,item.interestImg,helper.getView<ImageView>(R.id.iv_logo))
            helper.getView<CheckBox>(R.id.cb_1).isChecked = item.isSelect
            helper.setText(R.id.tv_name_en, item.typeNameZh)

        }
    }
}
