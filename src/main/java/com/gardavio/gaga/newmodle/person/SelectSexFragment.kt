/*
 * Offers a two-choice wheel, "男" and "女", in a dialog fragment shared through one lazily created
 * instance. getInstance returns that instance until onDestroy clears it. The wheel's selection
 * listener is empty, so a pick is not reported anywhere.
 */
package com.gardavio.gaga.newmodle.person

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.bralaro.eight.base.BaseDialogFragment
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.fragment_select_sex.*

class SelectSexFragment : BaseDialogFragment() {

    companion object {
        @Volatile
        private var instance: SelectSexFragment? = null

        fun getInstance(): SelectSexFragment {
            // The outer test skips the lock once an instance exists. The inner test stops two
            // threads that both saw null from making two dialogs, and @Volatile makes the stored
            // instance visible to other threads.
            if (instance == null) {
                synchronized(SelectSexFragment::class.java) {
                    if (instance == null) {
                        instance = SelectSexFragment()
                    }
                }
            }
            return instance!!
        }
    }

    // Clearing the shared instance lets the next getInstance build a new dialog instead of keeping
    // this one (and what it held) after its screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun initViews() {
        setShowBottom(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_sex
    }

    override fun initData() {

        // Non-cyclic, so the wheel stops at its first and last entries instead of wrapping.
        wheelview.setCyclic(false)
        var list: ArrayList<String> = arrayListOf()
        list.add("男")
        list.add("女")
        wheelview.setAdapter(ArrayWheelAdapter(list))
        wheelview.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
            }
        })
    }
}
