/*
 * Shows a report screen with a horizontal bar chart and a back button that closes the activity.
 * The chart is filled once from initViews, using four fixed bars and four colours in matching
 * order.
 */
package com.gardavio.gaga.module.report

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.github.mikephil.charting.data.BarEntry
import com.bralaro.eight.base.BaseActivity
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.activity_report2.*

import java.util.Random

 class Report2Activity :BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_report2
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initHBarChart()
        ll_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))

    }
    private fun initHBarChart() {
        val random =Random()
        val list = mutableListOf<BarEntry>()
        // The loop below fills only slots 1 to 4. Slot 0 and slots 5 to 29 stay null.
        val stack=arrayOfNulls<String>(30)
        for (i in 1..4) {
            if (i != 0 && i % 2 == 0) {
                BarEntry(i.toFloat(), (random.nextInt(12) + i + 80).toFloat())
            } else {
                BarEntry(i.toFloat(), (random.nextInt(12) + i).toFloat())
            }
            stack[i] = ""
        }
        // Fixed values for x = 1 to 4, falling from 35 to 15. These are the only entries in the
        // list passed to the chart.
        list?.add(BarEntry(1F,35F))
        list?.add(BarEntry(2F,30F))
        list?.add(BarEntry(3F,20F))
        list?.add(BarEntry(4F,15F))
        // There is one colour per bar, in the same order as the entries, so the bar at x = 1 gets
        // the first colour.
        val colors = mutableListOf<Int>()
        colors.add(Color.parseColor("#EDBB38"))
        colors.add(Color.parseColor("#5CBDDD"))
        colors.add(Color.parseColor("#AEDB4D"))
        colors.add(Color.parseColor("#D15A56"))
        // list.size is 4 here, the same as the number of colours.
        bar_chat.setBarDataSet(Color.BLACK, colors, list.size, list, stack)
    }

}
