/*
 * Shows a seven-column grid of daily egg rewards and lets the user claim a day, share the app or
 * close the screen. initData builds an empty list and adapter and asks the presenter for the
 * sign-in tree. setSignInTree refills that same list in place, because the adapter holds the same
 * reference, and then redraws. A claim tap calls getEgg, and setEgg toasts the reply and asks for
 * the tree again, so the grid always shows statuses fresh from the presenter. Closing sets isClose
 * before asking for the tree, so the next response updates the stored red-dot flag and then
 * finishes the activity.
 */
package com.gardavio.gaga.module.reward

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.SignInContract
import com.pelvino.balcony.module.login.SignInPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareAppBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.SignInMedalBean
import com.gardavio.gaga.domain.SignTreeBean
import com.gardavio.gaga.domain.SignTreeBeanData
import com.gardavio.gaga.module.video.ShareBoxActivity
import com.gardavio.gaga.view.SpaceItemDecoration
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

class IndexSigninActivity : BaseMvpActivity<SignInContract.IPresenter>(), SignInContract.IView {
    /**
     * Set only by the close button; it turns the next setSignInTree call into a red-dot update
     * followed by finish.
     */
    private var isClose = false
    /**
     * Built in initData and shared with the adapter, so it must exist before any presenter
     * callback arrives.
     */
    private lateinit var mDataList: ArrayList<SignTreeBeanData>
    private lateinit var mDayAdapter: DayAdapter

    override fun registerPresenter(): Class<SignInPresenter> = SignInPresenter::class.java

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            isClose = true
            // The tree is fetched again instead of closing at once, so the red dot reflects
            // statuses that are current after any claims.
            getPresenter().signInTree()
        }))
        findViewById<QMUIRoundButton>(R.id.btn_share).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            getPresenter().getShareConfig("APP")
        }))
    }

    override fun initData() {
        mDataList = ArrayList()
        mDayAdapter = DayAdapter(R.layout.item_index_receive, mDataList)
        // Seven columns lay the days out a week per row, e.g. ten entries fill one row of 7 and a
        // second row of 3.
        val manager = GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false)
        // The claim button of a day cell (tv_sign_ctrl, registered in DayAdapter) claims its eggs.
        mDayAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            if (!TextUtils.isEmpty(mDataList[position].dateStr)) {
                getPresenter().getEgg(mDataList[position].dateStr)
                // The red-dot flag is set to true as soon as a claim is sent, before the result is
                // known; the close path recounts it from real statuses.
                SPUtils.put("egg_red_dot", true)
            }
        })
        val view = findViewById<RecyclerView>(R.id.rv_day_list)
        view.layoutManager = manager
        view.adapter = mDayAdapter
        view.addItemDecoration(SpaceItemDecoration(10, 0))
        getPresenter().signInTree()
    }

    override fun setSignInTree(data: SignTreeBean) {
        mDataList.clear()
        // Clear plus addAll keeps the list object the adapter was built with; assigning a new list
        // would leave the adapter showing old data.
        mDataList.addAll(data.dataList)
        mDayAdapter.notifyDataSetChanged()
        if (isClose) {
            // Red dot stays only while some day can still be received
            var i = 0
            for (data1 in mDataList) {
                if (data1.getStatus == "CAN_RECEIVE") {
                    i++
                }
            }
            // E.g. statuses RECEIVED, CAN_RECEIVE, NOT_YET give i = 1, so the flag stays true; an
            // empty list gives i = 0 and clears it.
            if (i == 0) {
                SPUtils.put("egg_red_dot", false)
            } else {
                SPUtils.put("egg_red_dot", true)
            }
            // Finishing here means closing waits for the refreshed tree; until that response
            // arrives, the screen stays open.
            finish()
        }
    }

    override fun setEgg(data: String) {
        ToastUtils.showToast(this, data)
        // Re-fetching lets the claimed day redraw with its new status from the presenter.
        getPresenter().signInTree()
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        val intent = Intent(this, ShareBoxActivity::class.java)
        // The four share fields are joined with '#' plus a trailing "#   ", e.g. icon a, url u,
        // title t and desc d give "a#u#t#d#   ".
        intent.putExtra(
            "tag",
            mShareConfigBean.shareIcon + "#" + mShareConfigBean.shareUrl + "#" +
                    mShareConfigBean.shareTitle + "#" + mShareConfigBean.shareDesc + "#   "
        )
        startActivity(intent)
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_index_signin

    /**
     * Like the other empty callbacks below, this one ignores presenter events this screen has no
     * use for.
     */
    override fun hideLoading() {}

    override fun setChildById(data: ChildInfoBean) {}

    override fun setMedal() {}

    override fun setMedalListByUser(data: SignInMedalBean) {}

    override fun setShareAppStatus(data: ShareAppBean) {}

    override fun setShareEgg() {}

    override fun setSignIn() {}

    override fun setSignInDate(data: String) {}

    override fun showLoading() {}

    class DayAdapter(layoutResId: Int, data: List<SignTreeBeanData>) :
        BaseQuickAdapter<SignTreeBeanData, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: SignTreeBeanData) {
            helper.setText(R.id.tv_base_egg, "X" + item.baseEgg.toString())
            helper.setText(R.id.tv_extra_egg, "X" + item.extraEgg.toString())
            helper.setText(R.id.tv_day_name, item.dayStr.toString())
            val llExtra = helper.getView<LinearLayout>(R.id.ll_extra)
            // Comparing the string form works whatever numeric type extraEgg has; INVISIBLE keeps
            // the cell's layout space, so cells stay aligned.
            if (item.extraEgg.toString() == "0") {
                llExtra.visibility = View.INVISIBLE
            } else {
                llExtra.visibility = View.VISIBLE
            }
            val tvSignCtrl = helper.getView<TextView>(R.id.tv_sign_ctrl)
            // Cells are recycled and the last branch hides this view, so it is shown again before
            // each bind picks its state.
            helper.setVisible(R.id.tv_sign_ctrl, true)
            // There are three display states: RECEIVED is greyed with a claimed label, CAN_RECEIVE
            // shows the claim label, and any other status hides the button.
            if (item.getStatus == "RECEIVED") {
                helper.setBackgroundRes(R.id.tv_sign_ctrl, R.drawable.shape_exchange_no)
                helper.setBackgroundRes(R.id.ll_bg, R.mipmap.icon_index_yijing_can_receive_bg)
                helper.setTextColor(R.id.tv_base_egg, Color.parseColor("#969696"))
                helper.setTextColor(R.id.tv_extra_egg, Color.parseColor("#969696"))
                helper.setText(R.id.tv_sign_ctrl, "已领取")
            } else if (item.getStatus == "CAN_RECEIVE") {
                helper.setBackgroundRes(R.id.ll_bg, R.mipmap.icon_index_receive_bg)
                helper.setBackgroundRes(R.id.tv_sign_ctrl, R.drawable.shape_receive)
                helper.setText(R.id.tv_sign_ctrl, "领取")
            } else {
                helper.setBackgroundRes(R.id.ll_bg, R.mipmap.icon_index_nocan_receive_bg)
                helper.setTextColor(R.id.tv_extra_msg, Color.parseColor("#5E6BB9"))
                helper.setTextColor(R.id.tv_base_egg, Color.parseColor("#5E6BB9"))
                helper.setTextColor(R.id.tv_extra_egg, Color.parseColor("#5E6BB9"))
                tvSignCtrl.visibility = View.INVISIBLE
            }
            // Registering this child view is what routes its taps to the OnItemChildClickListener
            // set in initData, with the cell's list position.
            helper.addOnClickListener(R.id.tv_sign_ctrl)
        }
    }
}
