/*
 * Shows a settings screen that saves a time-limit switch and a chosen limit in minutes through
 * SPUtils, and opens the feedback, about, privacy-policy, service-agreement and login screens.
 * initViews wires the click handlers and the switch listener. initData then seeds a default limit,
 * builds four fixed options, marks the stored one selected and binds them to a horizontal
 * RecyclerView through StepAdapter. A tap on an option changes the beans in mDataList, saves the
 * new value and redraws the whole list. The screen closes either by calling finish() directly or
 * through the bus event handled in onEvent.
 */
package com.gardavio.gaga.module.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.BuildConfig
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.TimeLimitBean
import com.gardavio.gaga.module.about.AboutActivity
import com.gardavio.gaga.module.login.LoginActivity
import com.gardavio.gaga.util.ActivityManager
import com.gardavio.gaga.view.SlideButton
import com.gardavio.library.utils.AppUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private lateinit var mStepAdapter: StepAdapter
    // Holds the four limit options. The item click handler updates these beans and then calls
    // notifyDataSetChanged so StepAdapter redraws them.
    private lateinit var mDataList: ArrayList<TimeLimitBean>

    // Returning true is what makes onEvent receive the DismissBoxEvent posted by ll_dissms.
    override fun isHasBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Closes only this screen, with no bus event.
        img_dissms.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    finish()
                }
            )
        )
        ll_dissms.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    // Close through the bus rather than calling finish() directly, so every
                    // subscriber to DismissBoxEvent reacts, including this screen.
                    RxBusTools.getDefault().post(EventMap.DismissBoxEvent())
                }
            )
        )

        rl_feedback.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    startActivity(Intent(this@SettingActivity, FeedBackActivity::class.java))
                }
            )
        )
        ll_about.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    val intent = Intent(this@SettingActivity, AboutActivity::class.java)
                    intent.putExtra("title", "关于我们")
                    intent.putExtra("url", "file:///android_asset/aboutus.html")
                    startActivity(intent)
                }
            )
        )

        btn_slide.setOnCheckedListener(object : SlideButton.SlideButtonOnCheckedListener {
            override fun onCheckedChangeListener(isChecked: Boolean) {
                // Saves the switch on every change. initData reads it back with a default of
                // false.
                SPUtils.put("is_open_time_limit", isChecked)
            }
        })

        rl_yszc.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    val intent = Intent(
                        this@SettingActivity,
                        AboutActivity::class.java
                    )
                    intent.putExtra("title", "隐私政策")
                    intent.putExtra("url", "privacyProtocol.html")
                    startActivity(intent)
                }
            )

        )
        rl_fwxy.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    val intent = Intent(
                        this@SettingActivity,
                        AboutActivity::class.java
                    )
                    intent.putExtra("title", "服务协议")
                    intent.putExtra("url", "userProtocol.html")
                    startActivity(intent)
                }
            )
        )


        btn_go_out.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener {
                    // Clears every stored preference, including the time limit and switch state,
                    // before closing all activities and opening login. The next time this screen
                    // opens, initData seeds the limit back to "30".
                    SPUtils.clear()
                    ActivityManager.getInstance().finishAllActivity()
                    val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                    startActivity(intent)
                }
            )

        )
    }

    override fun initData() {
        // Seeds "30" when the stored limit is missing or empty, so one option is selected on first
        // run.
        if (TextUtils.isEmpty(SPUtils.getString("time_limit"))) {
            SPUtils.put("time_limit", "30")
        }

        btn_slide.setChecked(SPUtils.getBoolean("is_open_time_limit", false))
        mDataList = ArrayList()
        // The true given to "10" here is overwritten by the loop below. A stored "30" leaves only
        // the third bean selected, and a stored value matching no option leaves none selected.
        mDataList.add(TimeLimitBean("10", true))
        mDataList.add(TimeLimitBean("20", false))
        mDataList.add(TimeLimitBean("30", false))
        mDataList.add(TimeLimitBean("60", false))
        for (i in 0 until mDataList.size) {
            mDataList[i].isSelect = (
                SPUtils.getString("time_limit").equals(
                    mDataList[i].time
                )
            )
        }
        mStepAdapter = StepAdapter(R.layout.item_time_stepview, mDataList)
        rv_step_list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_step_list.adapter = mStepAdapter
        // Keeps the selection exclusive: the tapped position becomes the only selected bean and
        // its time is saved. For example, tapping position 3 stores "60".
        mStepAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until mDataList.size) {
                if (position == i) {
                    mDataList[i].isSelect = true
                    SPUtils.put("time_limit", mDataList[i].time)
                } else {
                    mDataList[i].isSelect = false
                }
            }
            mStepAdapter.notifyDataSetChanged()
        }
        // A version name N shows as "v N_α" in debug builds and "v N" otherwise.
        tv_verison_name.setText(
            "v " + AppUtils.getVersionName(this@SettingActivity) + if (BuildConfig.BUILD_TYPE.equals(
                    "debug"
                )
            ) "_α" else ""
        )
        // The logout button is shown only in debug builds.
        btn_go_out.visibility = if (BuildConfig.BUILD_TYPE.equals("debug")) View.VISIBLE else View.GONE
    }

    // Event types other than DismissBoxEvent are ignored.
    override fun onEvent(it: EventMap.BaseEvent?) {
        when (it) {
            is EventMap.DismissBoxEvent -> {
                finish()
            }
        }
    }
    class StepAdapter(layoutResId: Int, data: List<TimeLimitBean>) :
        BaseQuickAdapter<TimeLimitBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: TimeLimitBean) {
            // Hides img_img_step0 on the first row and img_img_step1 on the last row. With a
            // one-item list, only the first branch runs, because the checks are joined by else-if.
            if (helper.adapterPosition == 0) {
                helper.getView<ImageView>(R.id.img_img_step0).visibility = View.INVISIBLE
            } else if (helper.adapterPosition + 1 == data.size) {
                helper.getView<ImageView>(R.id.img_img_step1).visibility = View.INVISIBLE
            }
            // Sets both images on every bind, so a recycled row always shows the bean's current
            // state.
            if (item.isSelect) {
                helper.setVisible(R.id.img_time_is, true)
                helper.setVisible(R.id.img_time_no, false)
            } else {
                helper.setVisible(R.id.img_time_is, false)
                helper.setVisible(R.id.img_time_no, true)
            }
            // Appends " 分钟" to the stored time, so "20" shows as "20 分钟".
            helper.setText(R.id.tv, item.time + " 分钟")
        }

    }
}
