/*
 * Shows a dialog with a picker of fixed values from "10" to "60" and an on/off slide switch, both
 * restored from SPUtils. Moving the picker calls onSelect, which updates timeLimit, and flipping
 * the switch updates isChecked. Confirm posts a SelectTimeLimitEvent on RxBus, writes both values
 * back to SPUtils and dismisses. Cancel only dismisses, so changes made since the last confirm are
 * not saved. getInstance hands out one shared instance, and nothing in this class clears it.
 */
package com.gardavio.gaga.dialog

import android.graphics.Color
import android.view.View

import com.pelvino.balcony.event.EventMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.view.PickerView
import com.gardavio.gaga.view.SlideButton
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_select_time.*

class SelectTimeFragment : BaseDialogFragment(), PickerView.onSelectListener {
    // Picker entries. Saved values are matched against these strings exactly.
    private lateinit var mDataList: ArrayList<String>//数据源
    // Current picker value. It is sent and stored only when confirm is pressed.
    private var timeLimit = ""
    // Switch state, read from "is_open_time_limit" with false as the default when nothing is
    // saved.
    private var isChecked = false

    companion object {
        @Volatile private var instance: SelectTimeFragment? = null

        fun getInstance(): SelectTimeFragment {
            if(instance==null) {
                synchronized(SelectTimeFragment::class.java) {
                    if(instance==null) {
                        instance = SelectTimeFragment()
                    }
                }
            }
            // The instance cannot be null here, because the block above sets it whenever it was
            // null.
            return instance!!
        }
    }

    override fun initData() {
        mDataList = ArrayList()
        mDataList.add("10")
        mDataList.add("15")
        mDataList.add("20")
        mDataList.add("30")
        mDataList.add("45")
        mDataList.add("60")
        tv_minute.setData(mDataList)

        // Restore the saved choice. Only an exact match moves the picker and seeds timeLimit, e.g.
        // "30" selects index 3; otherwise the picker stays on "10" and timeLimit starts as that.
        timeLimit = mDataList[0]
        val timeLimitStr = SPUtils.getString("time_limit")
        for (i in mDataList.indices) {
            if (mDataList[i]==timeLimitStr) {
                tv_minute.setSelected(i)
                timeLimit = mDataList[i]
            }
        }
        tv_minute.setOnSelectListener(this)
    }

    override fun initViews() {
        isChecked = SPUtils.getBoolean("is_open_time_limit", false)
        btn_slide.setChecked(isChecked)
        // Five colours are passed straight to the slide button, which decides what each one is
        // for.
        btn_slide.setBigCircleModel(
            Color.parseColor("#cccccc"),
            Color.parseColor("#FF4040"),
            Color.parseColor("#00ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff")
        )

        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Nothing is posted or written, so the saved limit and switch state stay as they
                // were.
                dismiss()
            }
        }))

        img_confirm.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Listeners get the event before the values are stored.
                RxBusTools.getDefault().post(EventMap.SelectTimeLimitEvent(timeLimit))
                SPUtils.put("time_limit", timeLimit)
                // Both keys are written on every confirm, even when nothing changed.
                SPUtils.put("is_open_time_limit", isChecked)
                dismiss()
            }
        }))

        btn_slide.setOnCheckedListener(object : SlideButton.SlideButtonOnCheckedListener {
            override fun onCheckedChangeListener(isCheck: Boolean) {
                LogUtils.e("isChecked = $isCheck")
                // This only changes the field. The value reaches SPUtils when confirm is pressed.
                isChecked = isCheck
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_time

    override fun onSelect(text: String?) {
        // A null text becomes the string "null", since toString on a nullable String does not
        // throw.
        timeLimit = text.toString()
    }
}
