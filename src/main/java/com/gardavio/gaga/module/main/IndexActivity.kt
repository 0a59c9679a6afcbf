/*
 * Builds a home screen: a two-row horizontal grid of category tiles, then one filler tile, then
 * videos, plus header entries for profile, sign-in and the learning report. Presenter callbacks
 * drive the order: initData asks for categories, setClassify rebuilds the shared list and then
 * requests videos, and setVideoList appends them after the filler. A stored user token decides
 * whether a tap opens a login screen or the target page. Stored profile values repaint the header
 * on each resume. Two back presses within two seconds close the tracked activities and end the
 * process.
 */
package com.gardavio.gaga.module.main

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.IndexContract
import com.pelvino.balcony.module.login.IndexPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.gardavio.gaga.Constant
import com.gardavio.gaga.R
import com.gardavio.gaga.common.DownloadKey
import com.gardavio.gaga.dialog.UpdateFragment
import com.gardavio.gaga.domain.ClassifyBean
import com.gardavio.gaga.domain.IndexPicBean
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.module.login.BindPhoneActivity
import com.gardavio.gaga.module.login.LoginBoxActivity
import com.gardavio.gaga.module.my.MyBoxActivity
import com.gardavio.gaga.module.report.ReportActivity
import com.gardavio.gaga.module.reward.IndexSigninActivity
import com.gardavio.gaga.module.reward.SigninActivity
import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.gaga.permission.PermissionUtils
import com.gardavio.gaga.util.ActivityManager
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.library.utils.AppUtils
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_index.*

import okhttp3.MediaType
import okhttp3.RequestBody

class IndexActivity : BaseMvpActivity<IndexContract.IPresenter>(), IndexContract.IView {


    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always takes the prompt branch in exit.
     */
    private var exitTime = 0L

    /**
     * Loading and error callbacks from the presenter are ignored.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    private lateinit var mIndexAdapter: IndexAdapter

    /**
     * Backing list shared with mIndexAdapter. The span lookup and the click listener index into it
     * by adapter position, so each change to it is followed by notifyDataSetChanged.
     */
    private lateinit var mDataList: ArrayList<IndexPicBean>

    /**
     * Video beans from the last setVideoList call, searched by videoId to find the bean handed to
     * VideoSmallActivity.
     */
    private lateinit var mIndexVideoListData: List<IndexVideoListBean>

    override fun getLayoutId(): Int = R.layout.activity_index

    override fun initView() {

        //沉浸式状态栏开启黑色
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)


        // Each header entry is wrapped in DotOnclickListener. With no stored user token, the tap
        // opens LoginBoxActivity instead of the target screen.
        ll_user_info.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java))
            } else {
                startActivity(Intent(this, MyBoxActivity::class.java))
            }
        }))

        ll_sign_in.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java))
            } else {
                startActivity(Intent(this, SigninActivity::class.java))
            }
        }))

        // Unlike the other entries, the report entry does not redirect to login; with no token it
        // only shows an error toast.
        ll_learning_report.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                ToastUtils.showError(this, "请先登录系统！")
            } else {
                // The first three opens go straight to the report, counting up from 0; once the
                // stored count reaches 3, the server's binding flag decides the screen in
                // setbindingFlag.
                val clickReport = SPUtils.getInt("clickReport", 0)

                if (clickReport >= 3) {
                    getPresenter().bindingFlag()
                } else {
                    // The count is stored before the report opens. Taps read 0, 1 and 2 and store
                    // 1, 2 and 3, so the fourth tap is the first to call bindingFlag.
                    SPUtils.put("clickReport", clickReport + 1)
                    startActivity(Intent(this, ReportActivity::class.java))
                }

            }
        }))


    }

    override fun initData() {

        // Sign-in is requested only for a logged-in user, and setSignInResult ignores the reply.
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            getPresenter().signIn()
        }

        PermissionUtils.requestRecordPermission(this, this)

        // The lists and the adapter must exist before findEnableClassify runs, because setClassify
        // writes into them.
        mDataList = ArrayList()
        mIndexVideoListData = ArrayList()
        mIndexAdapter = IndexAdapter(mDataList)
        // Horizontal grid with two spans across its height: a span size of 2 fills a whole column,
        // and 1 fills half of one.
        val layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false)

        // Portrait categories (type 0) and the filler (type 2) fill a column. Landscape categories
        // and videos (type 1) stack two per column.
        mIndexAdapter.setSpanSizeLookup(
            BaseQuickAdapter.SpanSizeLookup { _, position -> when (mDataList[position].type) {
                0, 2 -> 2
                else -> 1
            } })

        index_recycler.layoutManager = layoutManager
        index_recycler.adapter = mIndexAdapter

        mIndexAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {

                // The filler tile carries no category or video, so a tap on it does nothing.
                if (mDataList[i].type == 2){
                    return
                }

                Constant.CONSTANT_KEY.classifyId = mDataList[i].classifyId

                val intent = Intent(this@IndexActivity,VideoSmallActivity::class.java)
                // The loop has no break. If several beans share the videoId, the last match
                // becomes the extra; with no match, the intent has no "data" extra.
                for (bean in mIndexVideoListData) {
                    if (bean.videoId == mDataList[i].videoId) {
                        intent.putExtra("data", bean)
                    }
                }
                intent.putExtra("labImage",mDataList[i].labelImg)
                startActivity(intent)
            }

        }
        getPresenter().findEnableClassify()

        //设置别名  为每个用户设置不同的id 作为别名
        PushAgent.getInstance(this).setAlias(SPUtils.getString("user_id"), "Orange_DaYu",
            object : UTrack.ICallBack {
                // The alias result is only logged; a failure has no other effect.
                override fun onMessage(isSuccess: Boolean, message: String?) {
                    LogUtils.e("绑定别名：" + isSuccess)
                }
            }
        )


        // Sends the package name and version code as a JSON object; the answer arrives in
        // setCheckForUpdatesResult.
        val jsonObject = mapOf(
            "appId" to AppUtils.getPackageName(this),
            "versionCode" to AppUtils.getVersionCode(this)
        )

        val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(jsonObject))
        getPresenter().checkForUpdates(requestBody)

        isTodayFirstLogin()

    }

    /**
     * 今天是否首次登录
     */
    private fun isTodayFirstLogin() {
        // Logged-out users skip the daily prompt and the stored date is left as it was.
        if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            return
        }
        val lastTime = SPUtils.getString("lastTime", "2019-11-27")
        val currentDate = KKDateUtil.getCurrentDate("yyyy-MM-dd")
        // The date is saved before IndexSigninActivity opens, so the prompt shows at most once per
        // formatted day. If lastTime was never stored, a fixed default date is compared instead.
        if (lastTime != currentDate) {
            SPUtils.put("lastTime",currentDate)
            startActivity(Intent(this,IndexSigninActivity::class.java))
        }
    }

    override fun setSignInResult() {

    }

    /**
     * Rebuilds the list from scratch. For example, three categories take positions 0–2 and the
     * filler takes 3, and the videos requested at the end are appended from position 4.
     */
    override fun setClassify(data: List<ClassifyBean>) {

        mDataList.clear()

        for (bean in data) {
            mDataList.add(
                IndexPicBean(
                    bean.classifyImg,
                    bean.vcClassifyId,
                    "",
                    "",
                    bean.labelImg,
                    if (bean.landscapeFlag) 1 else 0
                )
            )
        }
        // Type 2 separates categories from videos. Its empty fields are never read, because taps
        // on it return early and convert draws nothing for it.
        mDataList.add(IndexPicBean("", "", "", "", "", 2))

        mIndexAdapter.notifyDataSetChanged()

        getPresenter().getVideoList(1,8)
    }

    /**
     * Appends after the filler instead of clearing, relying on setClassify having just rebuilt the
     * list. mIndexVideoListData is replaced, not merged.
     */
    override fun setVideoList(data: List<IndexVideoListBean>) {
        mIndexVideoListData = data

        for (bean in data){
            mDataList.add(IndexPicBean(bean.coverUrl,"",bean.videoId,bean.nameEn,"",1))
        }

        mIndexAdapter.notifyDataSetChanged()

    }

    /**
     * Answer to bindingFlag from the report entry: true opens phone binding first, false opens the
     * report directly.
     */
    override fun setbindingFlag(data: Boolean) {
        if (data){
            startActivity(Intent(this, BindPhoneActivity::class.java))
        }else{
            startActivity(Intent(this, ReportActivity::class.java))
        }

    }

    /**
     * 版本更新
     */
    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {

        //安装包存放路径
        DownloadKey.apkUrl = mcheckUpdateBean.path

        //新版本名称
        DownloadKey.version = mcheckUpdateBean.versionName
        //升级说明
        DownloadKey.msg = mcheckUpdateBean.content.replace("#","\n")

        // Update details reach the dialog through DownloadKey's shared fields, so they are set
        // before the dialog is shown. A '#' in the notes becomes a line break, and the dialog is
        // shown for every response.
        val mUpdateFragment = UpdateFragment.getInstance()
        mUpdateFragment.show(supportFragmentManager,"")
    }

    override fun onResume() {
        super.onResume()
        // The header is refreshed on each resume, so changes made in the login or profile screens
        // appear on return. With no avatar, child_sex "1" picks one default icon, and any other
        // value, including empty, picks the other.
        if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))){
            img_avatar.setImageResource(if (SPUtils.getString("child_sex") == "1") R.mipmap.icon_my_nan else R.mipmap.icon_my_nv)
        } else {
            ImageLoaderManager.loadCircleImage(this,SPUtils.getString("avatar_url"),img_avatar)
        }

        tv_user_name.text = if (TextUtils.isEmpty(SPUtils.getString("user_name"))) "点击登录" else SPUtils.getString("user_name")

        // The user-info dot shows if either collection_red_dot or egg_red_dot is set; the gift
        // icon follows egg_red_dot alone.
        img_pot_userinfo.visibility = if (SPUtils.getBoolean("collection_red_dot")) View.VISIBLE else if (SPUtils.getBoolean("egg_red_dot")) View.VISIBLE else View.GONE

        img_index_liwu.visibility = if (SPUtils.getBoolean("egg_red_dot")) View.VISIBLE else View.GONE

    }

    /**
     * Maps the type field to three layouts. These view types must match the values used in the
     * span lookup.
     */
    class IndexAdapter(data: MutableList<IndexPicBean>) : BaseMultiItemQuickAdapter<IndexPicBean, BaseViewHolder>(data) {

        init {
            addItemType(0, R.layout.item_index_v)
            addItemType(1,R.layout.item_index_h)
            addItemType(2,R.layout.item_index_cnxh)
        }

        /**
         * Type 0 binds only the image, type 1 also sets the video name, and type 2 binds nothing.
         */
        override fun convert(helper: BaseViewHolder, item: IndexPicBean) {
            when (helper.itemViewType) {
                0 -> {
                    ImageLoaderManager.loadImageNew(mContext, item.picUrl, helper.getView<ImageView>(R.id.img_bg_v))
                }
                1 -> {
                    ImageLoaderManager.loadImageNew(mContext, item.picUrl, helper.getView<ImageView>(R.id.img_bg_h))

                    helper.setText(R.id.tv_content,item.videoName)
                }
                2 -> {

                }
            }
        }
    }

    override fun registerPresenter(): Class<IndexPresenter> = IndexPresenter::class.java

    /**
     * For back, super is skipped, so exit() alone decides what the key does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    fun exit() {
        // Example: presses at t and t+1500 ms exit. Presses at t and t+2500 ms only show the
        // prompt again and reset exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(this, "再按一次退出程序！")
            exitTime = System.currentTimeMillis()
        } else {
            // Closes the activities held by ActivityManager, then ends the process.
            ActivityManager.getInstance().finishAllActivity()
            System.exit(0)
        }
    }

}
