/*
 * Shows a bottom dialog with a non-cyclic wheel of six minute options and, on OK, posts the chosen
 * label on the RxBus as a SelectTimeEvent. In initData the dialog's tag preselects the matching
 * option, and scrolling updates selectBuff. initViews wires OK and cancel to dismiss, and OK reads
 * selectBuff. getInstance hands out one shared instance.
 */
package com.gardavio.gaga.newmodule.person

import android.view.View

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.RxBusTools

import kotlinx.android.synthetic.main.fragment_select_sex.*

class SelectTimeFragment : BaseDialogFragment() {

    // The option the wheel shows: the one matching the tag, else the first, until it is scrolled.
    private var selectBuff: String = ""

    companion object {
        @Volatile
        private var INSTANCE: SelectTimeFragment? = null

        /**
         * Double-checked locking on the volatile INSTANCE: the second null check inside the lock
         * stops two threads from both creating a fragment, so every caller shares one dialog.
         */
        fun getInstance(): SelectTimeFragment {
            if (INSTANCE == null) {
                synchronized(SelectTimeFragment::class.java) {
                    if (INSTANCE == null) INSTANCE =
                        SelectTimeFragment()
                }
            }
            return INSTANCE ?: throw NullPointerException()
        }
    }

    override fun initViews() {
        setShowBottom(true)
        tv_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            dismiss()
        }))
        tv_ok.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            dismiss()
            // The event carries the label string itself, e.g. "30分钟", not a number; cancel
            // dismisses without posting anything.
            RxBusTools.getDefault().post(EventMap.SelectTimeEvent(selectBuff))
        }))
    }

    override fun initData() {
        wheelview.isCyclic = false//是否循环滚动
        val mOptionsItems = ArrayList<String>()
        mOptionsItems.add("10分钟")
        mOptionsItems.add("20分钟")
        mOptionsItems.add("30分钟")
        mOptionsItems.add("40分钟")
        mOptionsItems.add("50分钟")
        mOptionsItems.add("60分钟")
        wheelview.setAdapter(ArrayWheelAdapter(mOptionsItems))
        val size = mOptionsItems.size
        for (i in 0 until size) {
            // A tag of "30分钟" moves the wheel to index 2.
            if (mOptionsItems[i] == tag) {
                wheelview.currentItem = i
                selectBuff = mOptionsItems[i]
            }
        }
        // Reading back from the wheel makes selectBuff equal the shown option whether or not the
        // tag matched.
        selectBuff = mOptionsItems[wheelview.currentItem]
        // A scroll updates the selection; opening without a matching tag and tapping OK sends the
        // first option, which the wheel shows.
        wheelview.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectBuff = mOptionsItems[index]
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_sex
    }
}
