/*
 * Shows a dialog with an age picker ("3" to "12") and a gender picker, each starting at the value
 * saved under "child_age" and "child_gender". Picker listeners keep the age and sex fields in step
 * with what is shown. Confirm turns the gender label into a numeric code and posts both values in
 * a SelectUserInfoEvent on RxBus, without writing anything to SPUtils. The fragment tag controls
 * whether the gender picker is visible. getInstance hands out one shared instance that this class
 * never clears.
 */
package com.gardavio.gaga.dialog

import android.text.TextUtils
import android.view.View

import com.pelvino.balcony.event.EventMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.view.PickerView
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_select_user_info.*

class SelectUserInfoFragment : BaseDialogFragment() {
    // Age entries, matched exactly against the saved "child_age" string.
    private lateinit var mDataList: ArrayList<String>//数据源
    // Gender labels. Their position plus one gives the saved and sent code.
    private lateinit var mSexList: ArrayList<String>//数据源
    private var age = ""
    // Holds the shown label until confirm replaces it with its code.
    private var sex = ""

    companion object {
        @Volatile private var instance: SelectUserInfoFragment? = null

        fun getInstance(): SelectUserInfoFragment {
            if(instance==null) {
                synchronized(SelectUserInfoFragment::class.java) {
                    if(instance==null) {
                        instance = SelectUserInfoFragment()
                    }
                }
            }
            return instance!!
        }
    }

    // Age choices run from "3" to "12" as strings. age and sex start as what the pickers show, so
    // a confirm without moving them sends the shown values.
    override fun initData() {
        mDataList = ArrayList()
        mSexList = ArrayList()
        mDataList.add("3")
        mDataList.add("4")
        mDataList.add("5")
        mDataList.add("6")
        mDataList.add("7")
        mDataList.add("8")
        mDataList.add("9")
        mDataList.add("10")
        mDataList.add("11")
        mDataList.add("12")
        tv_age.setData(mDataList)
        tv_age.setOnSelectListener(object : PickerView.onSelectListener{
            override fun onSelect(text: String?) {
                LogUtils.e(text)
                age = text.toString()
            }
        })

        mSexList.add("男")
        mSexList.add("女")
        tv_sex.setData(mSexList)
        // The stored gender is the sent code: "1" picks 男 and "2" picks 女.
        var index = 0
        for (i in mSexList.indices) {
            // SPUtils is read once per entry. A saved value other than "1" or "2", including a
            // missing one, leaves index 0, which is 男.
            if ("${i + 1}" == SPUtils.getString("child_gender")) {
                index = i
            }
        }
        tv_sex.setSelected(index)
        sex = mSexList[index]
        tv_sex.setOnSelectListener(object : PickerView.onSelectListener{
            override fun onSelect(text: String?) {
                LogUtils.e(text)
                sex = text.toString()
            }
        })

        // Any saved age outside the list falls back to index 0, "3". For example, a saved "7"
        // matches index 4.
        var childAge = SPUtils.getString("child_age")
        var ageIndex = 0
        for (i in mDataList.indices) {
            if (mDataList[i]==childAge) {
                ageIndex = i
            }
        }
        tv_age.setSelected(ageIndex)
        age = mDataList[ageIndex]

        // A null or empty tag hides the gender picker. sex is still seeded from the saved gender,
        // so the event carries that code even while the picker is hidden.
        if (TextUtils.isEmpty(tag)) {
            tv_sex.visibility = View.GONE;
            VdsAgent.onSetViewVisibility(tv_sex, View.GONE)
        } else {
            tv_sex.visibility = View.VISIBLE;
            VdsAgent.onSetViewVisibility(tv_sex, View.VISIBLE)
        }
    }

    override fun initViews() {
        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Cancel posts no event, so listeners keep whatever they had before.
                dismiss()
            }
        }))

        img_confirm.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Turn the picked label into the code that is sent: "男" becomes "1", "女" becomes
                // "2", and anything else becomes "0".
                when(sex) {
                    "男" -> {
                        sex = "1"
                    }
                    "女" -> {
                        sex = "2"
                    }
                    else ->  {
                        sex = "0"
                    }
                }
                // age goes out as the list string, for example "7", and sex as "1", "2" or "0".
                RxBusTools.getDefault().post(EventMap.SelectUserInfoEvent(age, sex))
                dismiss()
            }
        }))
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_user_info
}
