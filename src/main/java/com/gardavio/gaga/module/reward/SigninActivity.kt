/*
 * Shows a sign-in reward screen with a grid of daily egg rewards, a grid of medals, a share-reward
 * button and egg totals, all loaded through the presenter and redrawn when its callbacks arrive.
 * initData builds both adapters over lists the activity owns and sends the four first requests.
 * Each data callback replaces the list contents in place and notifies its adapter. Each action
 * callback (setEgg, setMedal, setShareEgg) asks again for the data that action changed. The share
 * button's current label text decides which request a tap sends.
 */
package com.gardavio.gaga.module.reward

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.gardavio.gaga.domain.SignTreeBeanData
import com.gardavio.gaga.domain.MedalBean
import com.gardavio.gaga.module.video.ShareBoxActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

/**
 * Acts as the view side of SignInContract, so results come back through the set* overrides below
 * rather than as return values.
 */
class SigninActivity :BaseMvpActivity<SignInContract.IPresenter>() ,SignInContract.IView{

    private lateinit var mXunZhangAdapter: XunZhangAdapter
    private lateinit var mSignInAdapter: SignInAdapter
    private lateinit var mDataList:ArrayList<MedalBean>
    private lateinit var mSignInDataList:ArrayList<SignTreeBeanData>
    /**
     * Written by either medal click listener and read later in setMedal. A second medal tap before
     * the claim returns changes which medal the receive screen shows.
     */
    private var medalPic:String =""
    private var medalName:String = ""

    override fun getLayoutId(): Int = R.layout.activity_signin

    override fun isHasBus(): Boolean = true

    override fun initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener { finish() }))
        findViewById<Button>(R.id.btn_rule).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val intent = Intent(this@SigninActivity, ActivityRuleActivity::class.java)
            startActivity(intent)
        }))
        findViewById<Button>(R.id.btn_exchange).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val intent = Intent(this@SigninActivity, BonusExchangeActivity::class.java)
            startActivity(intent)
        }))
        // The label is the only state here. These comparisons must match the exact strings written
        // in setShareAppStatus, including the inner space. Any other label, such as "已领取", makes
        // the tap do nothing.
        findViewById<TextView>(R.id.tv_receive_share_egg).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val tvShareEgg = findViewById<TextView>(R.id.tv_receive_share_egg)
            val label = tvShareEgg.text.toString()

            if(label.equals("领 取")){
                presenter.getShareEgg()
            } else if(label.equals("分 享")){
                presenter.getShareConfig("APP")
            }
        }))
    }



    override fun initData() {
        mDataList = ArrayList()
        mXunZhangAdapter = XunZhangAdapter(R.layout.item_xunzhang,mDataList )
        val rvXunList = findViewById<RecyclerView>(R.id.rv_xunzhang_list)
        // Six medals per row, so twelve medals fill two rows.
        rvXunList.layoutManager = GridLayoutManager(this@SigninActivity, 6,GridLayoutManager.VERTICAL, false)
        rvXunList.adapter = mXunZhangAdapter

        // A tap on the whole medal cell opens the detail page only when the medal has a taskName.
        // It still records the picture and name first.
        mXunZhangAdapter.setOnItemClickListener { _, _, position ->
                medalPic = mDataList[position].medalImg
                medalName = mDataList[position].medalName


                val taskName = mDataList[position].taskName
                if(TextUtils.isEmpty(taskName)){
                    return@setOnItemClickListener
                }

                val intent = Intent(this@SigninActivity, LookMedalActivity::class.java)
                intent.putExtra("medalPic",medalPic)
                intent.putExtra("medalName",medalName)
                intent.putExtra("taskName",taskName)
                startActivity(intent)

        }


        // Child clicks come from tv_xunzhang_ctr, registered in XunZhangAdapter.convert. That
        // button is hidden for NO_RECEIVE, so in practice this handles received medals (share
        // page) and claimable ones (getMedal, finished in setMedal).
        mXunZhangAdapter.setOnItemChildClickListener { _, view, position ->



            medalPic = mDataList[position].medalImg
            medalName = mDataList[position].medalName

            if(mDataList[position].medalStatus.equals("RECEIVED")){

                val intent = Intent(this@SigninActivity, ShareMedalActivity::class.java)
                intent.putExtra("medalPic",medalPic)
                intent.putExtra("medalName",medalName)
                startActivity(intent)

            }else{
                presenter.getMedal(mDataList[position].medalId)
            }

        }

        mSignInDataList = ArrayList()
        mSignInAdapter = SignInAdapter(R.layout.item_sing_in_day_new,mSignInDataList)
        val rvSignInList = findViewById<RecyclerView>(R.id.rv_signin_list)
        // Seven days per row, so a fourteen-day list lays out as two rows.
        rvSignInList.layoutManager = GridLayoutManager(this@SigninActivity, 7,GridLayoutManager.VERTICAL, false)
        rvSignInList.adapter = mSignInAdapter

        // Fired by tv_sign_ctrl. The day's dateStr tells the presenter which reward to grant, and
        // the egg_red_dot preference is set as soon as the tap happens, before any reply.
        mSignInAdapter.setOnItemChildClickListener { adapter, view, position ->
            presenter.getEgg(mSignInDataList[position].dateStr)
            SPUtils.put("egg_red_dot",true)
        }

        // These four requests are independent of each other. Each is answered by its own callback:
        // setMedalListByUser, setSignInTree, setShareAppStatus and setChildById.
        presenter.findMedalListByUser()
        presenter.signInTree()
        presenter.shareAppStatus()
        presenter.findChildById(SPUtils.getString("child_id"))
    }



    override fun registerPresenter(): Class<SignInPresenter> = SignInPresenter::class.java

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Clears and refills the existing list because the adapter was built over this same instance.
     * Assigning a new list to mDataList would leave the adapter showing the old one.
     */
    override fun setMedalListByUser(data: SignInMedalBean) {
        findViewById<TextView>(R.id.tv_sign_days).setText("${data.loginDays}天")
        mDataList.clear()
        mDataList.addAll(data.list)
        mXunZhangAdapter.notifyDataSetChanged()
    }

    /**
     * Uses the same in-place refill as the medal list, since mSignInAdapter holds mSignInDataList.
     */
    override fun setSignInTree(data: SignTreeBean) {
        findViewById<TextView>(R.id.tv_extra_egg).text = "X${data.extraEgg}"
        mSignInDataList.clear()
        mSignInDataList.addAll(data.dataList)
        mSignInAdapter.notifyDataSetChanged()
    }

    /**
     * Called after a successful getMedal. It reloads the medal grid so the claimed medal shows its
     * share state, then opens the receive screen with the fields saved at click time.
     */
    override fun setMedal() {
        presenter.findMedalListByUser()

        val intent = Intent(this@SigninActivity, ReceiveMedalActivity::class.java)
        intent.putExtra("medalPic",medalPic)
        intent.putExtra("medalName",medalName)
        startActivity(intent)
    }

    /**
     * After the share egg is claimed, reloading the status switches the button to its received
     * label, and reloading the child refreshes the egg total.
     */
    override fun setShareEgg() {
        presenter.shareAppStatus()
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    /**
     * Shows the server's message, then reloads the day grid so the claimed day changes state, and
     * updates the total.
     */
    override fun setEgg(data: String) {

        ToastUtils.showToast(this,data)

        presenter.signInTree()
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun setChildById(data: ChildInfoBean) {
        findViewById<TextView>(R.id.tv_total_egg).setText("${data.eggNum}")
    }

    /**
     * Three-way mapping: RECEIVED gives the disabled look, CAN_RECEIVE gives the claim label, and
     * any other status, including an unknown one, falls through to the share label.
     */
    override fun setShareAppStatus(data : ShareAppBean) {
        findViewById<TextView>(R.id.tv_share_egg).text = "X${data.eggNum}"

        if(data.status.equals("RECEIVED")){
            findViewById<TextView>(R.id.tv_receive_share_egg).setText("已领取")
            findViewById<TextView>(R.id.tv_receive_share_egg).setBackgroundResource(R.drawable.shape_exchange_no)

        }else if(data.status.equals("CAN_RECEIVE")){
            findViewById<TextView>(R.id.tv_receive_share_egg).setText("领 取")
            findViewById<TextView>(R.id.tv_receive_share_egg).setBackgroundResource(R.drawable.shape_receive)

        } else {
            findViewById<TextView>(R.id.tv_receive_share_egg).setText("分 享")
            findViewById<TextView>(R.id.tv_receive_share_egg).setBackgroundResource(R.drawable.shape_receive)
        }
    }

    /**
     * Requested through getShareConfig("APP") when the share label is tapped. The four config
     * fields travel as one string in the "tag" extra.
     */
    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        val intent = Intent(this@SigninActivity, ShareBoxActivity::class.java)
        // Share payload passed as icon#url#title#desc
        intent.putExtra("tag",mShareConfigBean.shareIcon
                +"#"+mShareConfigBean.shareUrl+"#"+mShareConfigBean.shareTitle+"#"+mShareConfigBean.shareDesc+"#   ")
        startActivity(intent)
    }

    override fun setSignIn() {

    }

    override fun setSignInDate(data: String) {

    }

    /**
     * Reloads the egg total every time the screen comes back to the front, for example after
     * returning from the exchange page.
     */
    override fun onResume() {
        super.onResume()
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    /**
     * A successful share only refreshes the share status, which can turn the button from "分 享"
     * into "领 取".
     */
    override fun onEvent(event: EventMap.BaseEvent?) {
        when (event) {
            is EventMap.ShareSuccessEvent -> {
                presenter.shareAppStatus()
            }
            else -> {
            }
        }
    }

    /**
     * Binds one reward day: connector images, base and extra egg counts, the day name and a claim
     * button whose look follows getStatus.
     */
    class SignInAdapter(layoutResId: Int, data: List<SignTreeBeanData>) : BaseQuickAdapter<SignTreeBeanData, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: SignTreeBeanData) {

            // Hides the left connector on the first cell and the right one on the last. With seven
            // items, position 6 matches because 6 + 1 == 7. A single item only takes the first
            // branch.
            if(helper.adapterPosition == 0){
                val imageView = helper.getView<ImageView>(R.id.img_img_step0)
                imageView.visibility = View.INVISIBLE

            }else if(helper.adapterPosition + 1 ==  data.size){
                val imageView = helper.getView<ImageView>(R.id.img_img_step1)
                imageView.visibility = View.INVISIBLE

            }

            helper.setText(R.id.tv_base_egg,"X${item.baseEgg}")
            helper.setText(R.id.tv_extra_egg,"X${item.extraEgg}")
            helper.setText(R.id.tv_day_name,item.dayStr)

            // Reset to visible on every bind because row views are reused, and the final else
            // hides the button.
            helper.setVisible(R.id.tv_sign_ctrl,true)

            if(item.getStatus.equals("RECEIVED")){
                helper.setImageResource(R.id.img_time_no,R.mipmap.icon_time_no)
                helper.setBackgroundRes(R.id.tv_sign_ctrl, R.drawable.shape_exchange_no)
                helper.setText(R.id.tv_sign_ctrl,"已领取")
            }else if(item.getStatus.equals("CAN_RECEIVE")){

                helper.setBackgroundRes(R.id.tv_sign_ctrl, R.drawable.shape_receive)
                helper.setText(R.id.tv_sign_ctrl,"领取")
                helper.setImageResource(R.id.img_time_no,R.mipmap.icon_time_no_2)

            } else {
                helper.setImageResource(R.id.img_time_no,R.mipmap.icon_time_no_1)
                helper.setVisible(R.id.tv_sign_ctrl,false)
            }

            // Registered on every bind so taps reach the activity's child click listener with this
            // row's position.
            helper.addOnClickListener(R.id.tv_sign_ctrl)

        }
    }

    /**
     * Binds one medal cell: its image, a description tip, and a claim or share button chosen by
     * medalStatus.
     */
    class XunZhangAdapter(layoutResId: Int, data: List<MedalBean>) : BaseQuickAdapter<MedalBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: MedalBean) {
            ImageLoaderManager.loadImage(mContext,item.medalImg,helper.getView<ImageView>(R.id.img_xunzhang_pic))
            helper.setText(R.id.tv_xunzhang_tip, item.medalDesc.toString())
            // NO_RECEIVE shows the description tip instead of the button. The highlight image
            // appears only for CAN_RECEIVE.
            helper.setVisible(R.id.tv_xunzhang_ctr, !item.medalStatus.equals("NO_RECEIVE"))
            helper.setVisible(R.id.tv_xunzhang_tip, item.medalStatus.equals("NO_RECEIVE"))
            helper.setVisible(R.id.img_guang, item.medalStatus.equals("CAN_RECEIVE"))
            // Every visible button that is not RECEIVED shows the claim label with the receive
            // background. RECEIVED shows "晒勋章" with the exchange background.
            helper.setText(R.id.tv_xunzhang_ctr, if(item.medalStatus.equals("RECEIVED")) "晒勋章" else "领取")
            helper.setBackgroundRes(R.id.tv_xunzhang_ctr, if(item.medalStatus.equals("RECEIVED")) R.drawable.shape_exchange else R.drawable.shape_receive)
            helper.addOnClickListener(R.id.tv_xunzhang_ctr)
        }
    }



}
