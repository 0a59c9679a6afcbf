/*
 * Displays the daily sign-in calendar, egg totals and a share-for-eggs button, driven by a
 * presenter that answers through the IView callbacks. initData builds the list and grid, then asks
 * the presenter to sign in. setSignIn then reloads the calendar, the share status and the child's
 * egg total. The share button's label doubles as its state: setShareAppStatus writes it and the
 * click handler reads it back. A share-success event from the bus records the share on the server
 * and refreshes the share status, and closing the screen posts an event so parent info is updated.
 */
package com.gardavio.gaga.newmodule.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.SignInContract
import com.pelvino.balcony.module.login.SignInPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.bralaro.eight.http.HttpClientUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareAppBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.SignInMedalBean
import com.gardavio.gaga.domain.SignTreeBean
import com.gardavio.gaga.domain.SignTreeBeanData
import com.gardavio.gaga.newmodule.person.BonusExchangeActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.library.domin.BaseResponseMelon
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SignInActivity : BaseMvpActivity<SignInContract.IPresenter>(), SignInContract.IView {
    /**
     * 签到列表
     */
    private lateinit var mSignInDataList: ArrayList<SignTreeBeanData>
    /**
     * 适配器
     */
    private lateinit var mSignInAdapter: SignInAdapter


    override fun registerPresenter(): Class<out SignInPresenter> {
        return SignInPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    override fun initView() {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)


        findViewById<QMUITopBar>(R.id.topbar).setTitle("有好礼")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })

        // Opens the rules page through WebViewActivity, which puts its base address in front of
        // this path.
        findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("规则", R.id.pass).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", "word/integralRule.html"))
        })

        findViewById<QMUIRoundButton>(R.id.btn_share).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            // Compares exact label strings, spaces included, as written by setShareAppStatus: "领
            // 取" claims eggs, "分 享" opens the share screen, and "已领取" matches neither, so the tap
            // does nothing. A label changed there must be changed here too.
            val share = findViewById<QMUIRoundButton>(R.id.btn_share).text.toString()
            if (share.equals("领 取")) {
                presenter.getShareEgg()
            } else if (share.equals("分 享")) {
                val intent = Intent(this, VideoCtrlActivity::class.java)
                intent.putExtra("videoId", "")
                intent.putExtra("isCollection", false)
                intent.putExtra("videoBabyFlag", false)
                intent.putExtra("ctrlType", "share")
                startActivity(intent)
            }
        })

        findViewById<Button>(R.id.btn_dhhl).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            startActivity(Intent(this, BonusExchangeActivity::class.java))
        })

    }

    override fun initData() {
        mSignInDataList = ArrayList()
        mSignInAdapter = SignInAdapter(R.layout.item_sing_in_day, mSignInDataList)

        // Seven columns, so each grid row holds seven day cells.
        findViewById<RecyclerView>(R.id.rv_signin_list).layoutManager = GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_signin_list).adapter = mSignInAdapter
        // Only sign-in is requested here; the calendar, share status and egg total are loaded from
        // setSignIn.
        presenter.signIn()
    }

    override fun setSignInTree(data: SignTreeBean) {
        // extraEgg is shown with an X in front, e.g. 5 becomes "X5".
        findViewById<TextView>(R.id.tv_extra_egg).text = "X${data.extraEgg}"
        mSignInDataList.clear()
        mSignInDataList.addAll(data.dataList)
        mSignInAdapter.notifyDataSetChanged()
    }

    override fun setEgg(data: String) {

    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun setShareEgg() {
        // After share eggs are claimed, both the egg total and the share status are reloaded, so
        // the button label reflects the new status.
        presenter.findChildById(SPUtils.getString("child_id"))
        presenter.shareAppStatus()
    }

    override fun setMedalListByUser(data: SignInMedalBean) {

    }

    override fun setSignIn() {
        presenter.signInTree()
        presenter.shareAppStatus()
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun setMedal() {
    }

    override fun setSignInDate(data: String) {
        presenter.getEgg(data)
    }

    override fun setChildById(data: ChildInfoBean) {
        findViewById<TextView>(R.id.tv_total_egg).text = "${data.eggNum}"
    }

    override fun setShareAppStatus(data: ShareAppBean) {
        findViewById<TextView>(R.id.tv_share_egg).text = "X${data.eggNum}"

        // Maps status to label: RECEIVED gives "已领取", CAN_RECEIVE gives "领 取", and any other value
        // gives "分 享".
        if (data.status.equals("RECEIVED")) {
            findViewById<QMUIRoundButton>(R.id.btn_share).text = "已领取"
        } else if (data.status.equals("CAN_RECEIVE")) {
            findViewById<QMUIRoundButton>(R.id.btn_share).text = "领 取"
        } else {
            findViewById<QMUIRoundButton>(R.id.btn_share).text = "分 享"
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun isHasBus(): Boolean {
        return true
    }

    @SuppressLint("CheckResult")
    override fun onEvent(it: EventMap.BaseEvent?) {
        // Only ShareSuccessEvent is handled; every other event is ignored.
        if (it is EventMap.ShareSuccessEvent) {
            HttpClientUtils.Builder.getCommonHttp()
                .saveShareApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponseMelon<Any>> { t ->
                    if (t.code == 200) {
                        // Only a 200 code refreshes the share status; any other code is ignored.
                        presenter.shareAppStatus()
                    }
                }, Consumer<Throwable> {
                    // A failed request closes the screen.
                    finish()
                })
        }
    }

    class SignInAdapter(layoutResId: Int, data: List<SignTreeBeanData>) :
        BaseQuickAdapter<SignTreeBeanData, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: SignTreeBeanData) {
            // Hides img_img_step0 on the first cell and img_img_step1 on the last; with a one-item
            // list only the first branch runs.
            if (helper.adapterPosition == 0) {
                helper.getView<ImageView>(R.id.img_img_step0).visibility = View.INVISIBLE
            } else if (helper.adapterPosition + 1 == data.size) {
                helper.getView<ImageView>(R.id.img_img_step1).visibility = View.INVISIBLE
            }
            helper.setText(R.id.tv_day_name, item.dayStr.toString())
            // getStatus picks the day icon: RECEIVED uses icon_time_no_3, CAN_RECEIVE uses
            // icon_time_no_2, and anything else uses icon_time_no_4.
            if (item.getStatus.equals("RECEIVED")) {
                helper.setImageResource(R.id.img_time_no, R.mipmap.icon_time_no_3)
            } else if (item.getStatus.equals("CAN_RECEIVE")) {
                helper.setImageResource(R.id.img_time_no, R.mipmap.icon_time_no_2)
            } else {
                helper.setImageResource(R.id.img_time_no, R.mipmap.icon_time_no_4)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Posted each time this screen is destroyed, whether or not anything changed.
        RxBusTools.getDefault().post(EventMap.UpdateParentInfoEvent())
    }
}
