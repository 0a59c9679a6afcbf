/*
 * Shows a child's learning report as six swipeable pages in a ViewPager, with a header of the
 * child's profile above them. initView wires the back, time-limit and profile buttons and a
 * one-time tip, and initData attaches the pager and asks the presenter for the child whose id is
 * stored in SPUtils. The presenter answers through the ReportContract.IView callbacks.
 * setChildById fills the header and caches gender, age, time limit and avatar in SPUtils. onEvent
 * reads those cached values back when building an updateUser request, and a successful update
 * reloads the child.
 */
package com.gardavio.gaga.module.report

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelvino.balcony.adapter.MainFragmentAdapter
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.SelectTimeFragment
import com.gardavio.gaga.dialog.SelectUserInfoFragment
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_report.*
import okhttp3.MediaType
import okhttp3.RequestBody

class ReportActivity : BaseMvpActivity<ReportContract.IPresenter>(), ReportContract.IView {
    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    /**
     * The order here fixes the titles chosen in onPageSelected: indexes 0 to 4 each get their own
     * title, and index 5, the share page, falls to the else branch.
     */
    private val fragments = listOf<Fragment>(
        VideoGenreFragment(),
        LearningTimeFragment(),
        OverallProgressFragment(),
        WordStatisFragment(),
        KnowledgePointsFragment(),
        ReportShareFragment()
    )
    /**
     * Built at construction from supportFragmentManager and the fragments list, and attached to
     * vp_todo only in initData.
     */
    val adapter = MainFragmentAdapter(supportFragmentManager, fragments)

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        ll_back.setOnClickListener {
            finish()
        }
        ll_setting_time.setOnClickListener {
            // Nothing is read back from these dialogs here; the activity reacts to time-limit and
            // user-info selections only through onEvent.
            SelectTimeFragment.getInstance().show(supportFragmentManager, "")
        }
        ll_user_info.setOnClickListener {
            SelectUserInfoFragment.getInstance().show(supportFragmentManager, "ttt")

        }
        //首次进入报告页的提示
        if (TextUtils.isEmpty(SPUtils.getString("is_show_report_tip"))) {
            // The tip shows while the is_show_report_tip value is null or empty; tapping it stores
            // "1", so later visits hide it.
            ll_know_report.visibility = View.VISIBLE
        } else {
            ll_know_report.visibility = View.GONE
        }
        ll_know_report.setOnClickListener {
            ll_know_report.visibility = View.GONE
            SPUtils.put("is_show_report_tip", "1")
        }
    }

    override fun initData() {
        vp_todo.adapter = adapter
        // A limit of 6 keeps all six pages retained once created, instead of destroying pages that
        // scroll out of range.
        vp_todo.offscreenPageLimit = 6
        // Requested after the adapter is set; the answer arrives in setChildById, or in
        // showErrorMsg on failure.
        presenter.findChildById(SPUtils.getString("child_id"))
        vp_todo.pageMargin = 10
        vp_todo.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only the header title changes; any position above 4 shows the summary title.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    tv_title.text = "观看视频体裁"
                } else if (position == 1) {
                    tv_title.text = "观看视频内容分类"
                } else if (position == 2) {
                    tv_title.text = "综合进度"
                } else if (position == 3) {
                    tv_title.text = "出现的核心单词"
                } else if (position == 4) {
                    tv_title.text = "知识点"
                } else {
                    tv_title.text = "昨日汇总"
                }
            }
        })
    }

    override fun setLearningTime(data: LearningTimeBean) {
    }

    /**
     * Re-requests the child after a successful updateUser, so the header and the cached SPUtils
     * values match the update.
     */
    override fun setUpdateUser() {
        ToastUtils.showSuccess(this, "信息更新成功")
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun setStructure(data: LearningTimeBean) {
    }

    override fun setAccuracy(data: AccuracyBean) {
    }

    override fun setChildById(data: ChildInfoBean) {
        tv_user_name.text = data.childName
        tv_timelimit.text = "时限设置 ${data.timeLimit}分"

        // For example, gender 1 shows icon_nan and any other value shows icon_nv; age 7 gives text
        // that starts with "7岁 " followed by the city.
        img_sex.setImageResource(if (data.childGender == 1) R.mipmap.icon_nan else R.mipmap.icon_nv)
        tv_age.text = "${data.childAge}岁 ${data.city}"
        if (TextUtils.isEmpty(data.avatarUrl)) {
            img_user_pic.setImageResource(R.mipmap.placehold_1)
        } else {
            ImageLoaderManager.loadCircleImage(this, data.avatarUrl, img_user_pic)
        }
        // onEvent sends these cached strings back, so an update of one field carries the other
        // fields from this response.
        SPUtils.put("avatar_url", data.avatarUrl.toString())
        SPUtils.put("child_gender", data.childGender.toString())
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("time_limit", data.timeLimit.toString())
    }

    override fun setAccompanyDays(data: String) {

    }

    override fun setHighWords(data: HighWordsBean) {
    }

    override fun setKnowledgePoint(data: KnowledgePointBean) {
    }

    override fun setProgress(data: List<OverallProgressBean>) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Every error becomes a toast. Only the expired-login message also opens a dialog, whose
     * confirm button starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
        if (msg == "登录信息已失效，请重新登录") {
            QMUIDialog.MessageDialogBuilder(this).setTitle("提示")
                .setMessage(msg).addAction(
                    0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                ) { dialog, _ ->
                    val intent: Intent? =
                        packageManager.getLaunchIntentForPackage(packageName)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * Returning true opts this screen in to bus events, which arrive in onEvent.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(event: EventMap.BaseEvent?) {
        // Only the new time limit comes from the event; age, gender and child id are whatever
        // SPUtils currently holds, so they are stale until setChildById has run.
        if (event is EventMap.SelectTimeLimitEvent) {
            //设置时限
            val map = mapOf(
                "childAge" to SPUtils.getString("child_age"),
                "childGender" to SPUtils.getString("child_gender"),
                "childId" to SPUtils.getString("child_id"),
                "timeLimit" to (event.timeLimit)
            )
            // Gson turns the map into a flat JSON object with the four keys, which is sent with an
            // application/json media type.
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
            presenter.updateUser(body)

        }
        // This is the mirror case: age and gender come from the event, while the time limit is the
        // cached one.
        if (event is EventMap.SelectUserInfoEvent) {
            //更新用户信息
            val map = mapOf(
                "childAge" to event.age,
                "childGender" to event.xb,
                "childId" to SPUtils.getString("child_id"),
                "timeLimit" to (SPUtils.getString("time_limit"))
            )
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
            presenter.updateUser(body)
        }
    }
}
