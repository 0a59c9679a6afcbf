/*
 * Shows one question from the fragment arguments, with its options in a horizontal list. A tap on
 * an option selects it, redraws the list and posts events on the shared bus. Bus events from
 * elsewhere show or hide the go panel, and its button posts a save event. The adapter draws each
 * option from its isSelect flag, so the list's look follows the flags the click handler sets.
 * initData writes to the layout's views, so it must run after the layout is inflated.
 */
package com.gardavio.gaga.module.login

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.Option
import com.gardavio.gaga.domain.QuestionBean
import com.gardavio.library.utils.RxBusTools
import kotlinx.android.synthetic.main.fragment_testing.*

class TestingFragment : BaseFragment() {

    private lateinit var mTestingAdapter: TestingAdapter

    private lateinit var mDataList: ArrayList<Option>

    override fun initData() {
        val bundle = arguments
        // The cast is non-nullable, so a missing "cc" argument, or one of another type, throws
        // here instead of giving null.
        val mQuestionBean = bundle?.getSerializable("cc") as QuestionBean
        tv_title!!.text = mQuestionBean.questionTitle
        tv_connent!!.text = mQuestionBean.questionDesc
        tv_msg!!.text = mQuestionBean.questionRemark
        mDataList = ArrayList()
        // The list holds the same Option objects as the question, so the isSelect flags set below
        // are written to those objects.
        mDataList.addAll(mQuestionBean.optionList)
        mTestingAdapter = TestingAdapter(R.layout.item_answer, mDataList)
        rv_answer_list!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_answer_list.adapter = mTestingAdapter
        // Mark only the tapped option as selected, report the choice and move on to the next question
        mTestingAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            for (i in mDataList.indices) {
                // Each tap rewrites every flag. For example, tapping position 1 of three options
                // leaves false, true, false, which clears any earlier choice.
                mDataList[i].isSelect = position == i

            }
            // The whole list is refreshed because the option that was selected before must also be
            // redrawn unselected.
            mTestingAdapter.notifyDataSetChanged()
            // The choice is posted before NextEvent, carrying the question id and the tapped
            // option's score and options value.
            RxBusTools.getDefault().post(EventMap.SelectEvent(mQuestionBean.questionId, mDataList[position].optionScore, mDataList[position].options))
            RxBusTools.getDefault().post(EventMap.NextEvent())
        }

    }

    override fun initViews() {

        btn_go.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            RxBusTools.getDefault().post(EventMap.SaveTestLogEvent())
        }))
    }

    override fun isHasBus() = true

    override
    fun onEvent(event: EventMap.BaseEvent?) {

        // Any other event type falls through both checks and changes nothing.
        if (event is EventMap.ShowGotoEvent) {
            ll_go!!.visibility = View.VISIBLE
        }
        if (event is EventMap.GoneGotoEvent) {
            ll_go!!.visibility = View.GONE
        }

    }

    override
    fun getLayoutId(): Int {

        return R.layout.fragment_testing
    }


    class TestingAdapter(layoutResId: Int, data: List<Option>) : BaseQuickAdapter<Option, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: Option) {
            // Selected options get the filled background and white text. All others get the plain
            // background and grey text.
            helper.setBackgroundRes(
                R.id.tv_answer,
                if (item.isSelect)  R.drawable.shape_answer_is_bg else R.drawable.shape_answer_no_bg
            )
            helper.setTextColor(
                R.id.tv_answer,
                Color.parseColor(if (item.isSelect) "#ffffff" else "#969696")
            )


            helper.setText(R.id.tv_answer, item.optionDesc)

        }
    }


}
