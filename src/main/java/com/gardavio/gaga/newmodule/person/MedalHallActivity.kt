/*
 * Shows the user's medals in a three-column grid along with a login-day count, and lets the user
 * claim a medal or share one already received. initData creates the list and adapter and requests
 * the medals; setMedalListByUser refills that list. A tap on a row's button stores the medal's
 * image and name in medalPic and medalName. It then either opens the share screen or asks the
 * presenter to claim the medal. setMedal, the claim callback, depends on those stored fields,
 * reloads the list and opens the receive screen. When the screen is destroyed, it posts an update
 * event on the app's event bus.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.SignInContract
import com.pelvino.balcony.module.login.SignInPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareAppBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.SignInMedalBean
import com.gardavio.gaga.domain.SignTreeBean
import com.gardavio.gaga.domain.MedalBean
import com.gardavio.gaga.module.reward.ReceiveMedalActivity
import com.gardavio.gaga.module.reward.ShareMedalActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_medal_hall.*

class MedalHallActivity : BaseMvpActivity<SignInContract.IPresenter>(), SignInContract.IView {
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_medal_hall
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("勋章馆")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })
    }

    private var mMedalHallAdapter: MedalHallAdapter? = null
    private var mMedalListDataList: ArrayList<MedalBean>? = null
    // These hold the most recently tapped medal. setMedal reads them after a claim, so the click
    // handler sets them before calling getMedal.
    private var medalPic: String = ""
    private var medalName: String = ""
    override fun initData() {
        mMedalListDataList = ArrayList<MedalBean>()
        mMedalHallAdapter =
            MedalHallAdapter(R.layout.item_medal_hall, mMedalListDataList!!)
        // A vertical grid with three columns per row.
        rv_medal_list.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        rv_medal_list.adapter = mMedalHallAdapter
        // Received medals open the share screen, others are claimed
        mMedalHallAdapter?.setOnItemChildClickListener { adapter, view, position ->
            medalPic = mMedalListDataList?.get(position)?.medalImg.toString()
            medalName = mMedalListDataList?.get(position)?.medalName.toString()

            // Only the exact status RECEIVED opens the share screen; any other status sends a
            // claim request for that medal's id.
            if (mMedalListDataList!!.get(position).medalStatus.equals("RECEIVED")){
                val intent = Intent(this, ShareMedalActivity::class.java)
                intent.putExtra("medalPic", medalPic)
                intent.putExtra("medalName", medalName)
                startActivity(intent)
            }else
                 presenter.getMedal(mMedalListDataList!!.get(position).medalId)
        }
        // This is the first load; setMedal calls the same request again after each claim.
        presenter.findMedalListByUser()
    }

    class MedalHallAdapter(layoutResId: Int, data: List<MedalBean>) :
        BaseQuickAdapter<MedalBean, BaseViewHolder>(layoutResId, data) {
        /**
         * When the status is NO_RECEIVE, the row shows the description and hides the button. Any
         * other status shows the button: with the share label when the status is RECEIVED, and
         * with the claim label otherwise.
         */
        override fun convert(helper: BaseViewHolder, item: MedalBean) {
            ImageLoaderManager.loadImage(mContext, item.medalImg, helper.getView(R.id.img_xunzhang_pic))
            helper.setText(R.id.tv_xunzhang_tip, "${item.medalDesc.toString()}")
            helper.setVisible(R.id.tv_get_medal, !item.medalStatus.equals("NO_RECEIVE"))
            helper.setVisible(R.id.tv_xunzhang_tip, item.medalStatus.equals("NO_RECEIVE"))
            helper.setText(R.id.tv_get_medal, if (item.medalStatus.equals("RECEIVED")) "晒勋章" else "领取")
            helper.addOnClickListener(R.id.tv_get_medal)
        }
    }

    override fun registerPresenter(): Class<SignInPresenter> {
        return SignInPresenter::class.java
    }

    override fun setSignInDate(data: String) {
    }

    override fun setSignIn() {
    }

    override fun setSignInTree(data: SignTreeBean) {
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun setShareEgg() {
    }

    override fun setEgg(data: String) {
    }

    override fun setShareAppStatus(data: ShareAppBean) {
    }

    // Sets the login-day label, then refills the same list instance the adapter holds, so
    // notifyDataSetChanged shows the new rows.
    override fun setMedalListByUser(data: SignInMedalBean) {
        tv_login_day.text = "${data.loginDays.toString()}天"
        mMedalListDataList?.clear()
        mMedalListDataList?.addAll(data.list)
        mMedalHallAdapter?.notifyDataSetChanged()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // Runs after a successful claim. It reloads the list so the claimed medal's button changes,
    // then opens the receive screen with the picture and name stored at tap time.
    override fun setMedal() {
        presenter.findMedalListByUser()
        val intent = Intent(this, ReceiveMedalActivity::class.java)
        intent.putExtra("medalPic", medalPic)
        intent.putExtra("medalName", medalName)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is posted each time this screen is destroyed, whether or not a medal was
        // claimed, so listeners of UpdateParentInfoEvent can refresh.
        RxBusTools.getDefault().post(EventMap.UpdateParentInfoEvent())
    }
}
