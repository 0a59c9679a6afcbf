/*
 * Shows a bottom dialog with a non-cyclic wheel of two sex options and reports the choice on the
 * bus. The wheel listener keeps selectBuff current, and tv_ok dismisses the dialog and posts the
 * value in a SelectSexEvent. getInstance hands out one shared instance, so one object serves every
 * caller.
 */
package com.gardavio.gaga.newmodule.person

import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseDialogFragment
import com.gardavio.gaga.R
import com.gardavio.library.utils.RxBusTools

class SelectSexFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.fragment_select_sex

    // The option the wheel shows; tv_ok posts it.
    private var selectBuff: String = ""

    companion object {
        /**
         * Volatile plus the second null check inside the lock means concurrent first calls create
         * only one instance; every later call returns it.
         */
        @Volatile
        private var INSTANCE: SelectSexFragment? = null
        fun getInstance(): SelectSexFragment {
            if (INSTANCE == null) {
                synchronized(SelectSexFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SelectSexFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }
    override fun initData() {
        requireView().findViewById<WheelView>(R.id.wheelview).setCyclic(false)
        val mOptionsItems = ArrayList<String>()
        mOptionsItems.add("男")
        mOptionsItems.add("女")
        requireView().findViewById<WheelView>(R.id.wheelview).setAdapter(ArrayWheelAdapter(mOptionsItems))
        // Seeded from the wheel's current item so that pressing OK without scrolling still posts a
        // value; with currentItem 0 that is "男".
        selectBuff = mOptionsItems[requireView().findViewById<WheelView>(R.id.wheelview).currentItem]
        requireView().findViewById<WheelView>(R.id.wheelview).setOnItemSelectedListener(object : OnItemSelectedListener{
            // A wheel change only records the option. tv_ok posts it as a SelectSexEvent, and
            // tv_cancel only dismisses, so nothing is posted.
            override fun onItemSelected(index: Int) {
                selectBuff = mOptionsItems.get(index)
            }
        })
    }

    override fun initViews() {
        setShowBottom(true)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The event is posted after dismiss and carries whatever selectBuff held at the tap.
            dismiss()
            RxBusTools.getDefault().post(EventMap.SelectSexEvent(selectBuff))
        }
    }


}
