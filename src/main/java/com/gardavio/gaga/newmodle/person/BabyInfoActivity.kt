/*
 * Shows a baby's details screen where the sex row opens a selection dialog and the birthday row
 * opens a year-month-day wheel picker. A picked date is only written into the tv_birthday label as
 * yyyy-MM-dd; nothing in this screen stores or sends it. The top bar's back button closes the
 * activity.
 */
package com.gardavio.gaga.newmodle.person

import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.util.KKDateUtil
import java.util.Calendar

/**
 * 宝宝信息
 */
class BabyInfoActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_baby_info

    /**
     * Nothing is loaded here; the screen's contents come from the layout and from the user's
     * picks.
     */
    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("宝宝信息")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener{ finish() })
        // The dialog is shown through the activity's support fragment manager with an empty tag.
        findViewById<RelativeLayout>(R.id.rl_sex).setOnClickListener(DotOnclickListener.getDotOnclickListener{ SelectSexFragment.getInstance().show(supportFragmentManager,"") })
        findViewById<RelativeLayout>(R.id.rl_birthday_info).setOnClickListener(DotOnclickListener.getDotOnclickListener{

            // All three calendars start at the current moment. selectedDate makes the wheels open
            // on today, and endDate, left unchanged, ends the range at today so no future birthday
            // can be picked.
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Calendar months are zero-based, so the range runs from 1 January 2013 to today.
            // Unset time-of-day fields keep their current values.
            startDate.set(2013, 0, 1)
            // The callback runs when the user submits. It formats the chosen Date, so 5 March 2015
            // becomes 2015-03-05, and overwrites whatever the label showed.
            var pvTime= TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                findViewById<TextView>(R.id.tv_birthday).text = KKDateUtil.getStringByFormat(date, "yyyy-MM-dd")
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleSize(20)//标题文字大小
                    .setTitleText("")//标题文字
                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)//是否循环滚动
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.parseColor("#4BBFF0"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#969696"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate,endDate)//起始终止年月日设定
                    .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false)//是否显示为对话框样式
                    .setLineSpacingMultiplier(2.0f)
                    .build()
            // A new picker is built on every tap of the row and is shown with the tapped view
            // passed in.
            pvTime.show(it)
        })

    }


}
