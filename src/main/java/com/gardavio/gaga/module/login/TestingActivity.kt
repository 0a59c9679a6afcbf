/*
 * Runs a multi-question level test: the presenter loads questions, which fill a ViewPager with one
 * fragment per question and a horizontal row of step markers in the same order. The question pages
 * report answer choices and "next" taps as bus events. Each SelectEvent updates the matching
 * answer record, and a NextEvent on the last page joins the chosen options and sums their scores.
 * The go button or a SaveTestLogEvent sends that summary to the presenter, whose result opens the
 * result screen and closes this one. mDataList, stepsBeanList and answerList are built in the same
 * order, so the pager, the step adapter and the event handlers can all address them by index.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.baoyachi.stepview.bean.StepBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.TestingContract
import com.pelvino.balcony.module.login.TestingPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AnswerBean
import com.gardavio.gaga.domain.QuestionBean
import com.gardavio.gaga.domain.TestResultBean
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_testing.*

class TestingActivity : BaseMvpActivity<TestingContract.IPresenter>(), TestingContract.IView {

    override fun registerPresenter(): Class<TestingPresenter> {
        return TestingPresenter::class.java
    }

    private lateinit var stepsBeanList: ArrayList<StepBean>
    private lateinit var mStepAdapter: StepAdapter
    // Index of the page now shown. It is set in onPageSelected and read by NextEvent to mark that
    // question and move past it.
    private var currentLocation: Int = 0
    private lateinit var answerList:ArrayList<AnswerBean>
    // score and options hold the totals from the last NextEvent on the final page and keep their
    // initial values until then.
    private var score = 0
    private var options = ""

    override fun initData() {

        // The lists are created before the request, because setfindQuestionList and the step
        // adapter fill and read these same instances in place.
        mDataList = arrayListOf()
        stepsBeanList = arrayListOf()
        answerList= arrayListOf()

        presenter.findQuestionList()
        mStepAdapter = StepAdapter(R.layout.item_stepview, stepsBeanList)
        rv_step_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_step_list.adapter = mStepAdapter

        // A step opens if its own question is answered or the question before it is. For example,
        // with questions 0 and 1 answered, tapping step 2 jumps there, but tapping step 3 does
        // nothing.
        mStepAdapter.setOnItemClickListener { adapter, view, i ->
            if (mDataList[i].isSelectAnswer){
                vp_test.setCurrentItem(i)
            }else if (i!=0){
                if (mDataList[i-1].isSelectAnswer){
                    vp_test.setCurrentItem(i)
                }
            }
        }

        btn_go.setOnClickListener{
            presenter.saveQuestionLog(options,score)
        }

        TCAgent.onEvent(this, "等级测评页", "等级测评页");
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        vp_test.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            override fun onPageSelected(position: Int) {
                currentLocation = position
                // Rebuilds every marker so that only the selected page has state 0 and all others
                // have state 1.
                stepsBeanList.clear()
                for ((index,item) in mDataList.withIndex()){
                    if (index == position){
                        stepsBeanList.add(StepBean("",0))
                    }else{
                        stepsBeanList.add(StepBean("",1))
                    }
                }
                mStepAdapter.notifyDataSetChanged()

                if (mDataList.size==position){
                    RxBusTools.getDefault().post(EventMap.ShowGotoEvent())
                }else{
                    RxBusTools.getDefault().post(EventMap.GoneGotoEvent())
                }

            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_testing
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg);
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    private lateinit var mDataList:ArrayList<QuestionBean>

    override fun setfindQuestionList(data: List<QuestionBean>) {
        mDataList.clear()
        mDataList.addAll(data)

        vp_test.adapter =PageAdapter(supportFragmentManager,mDataList)
        // Setting the limit to the question count keeps every question page alive while paging, so
        // none of them is recreated from its arguments.
        vp_test.offscreenPageLimit = mDataList.size


        stepsBeanList.clear()
        answerList.clear()
        // Each question gets an AnswerBean with score 0, so unanswered questions add nothing to
        // the total. Step 0 starts as the current marker.
        for ((index,item) in mDataList.withIndex()){
            answerList.add(AnswerBean(item.questionId,0,""))
            if (index == 0){
                stepsBeanList.add(StepBean("",0))
            }else{
                stepsBeanList.add(StepBean("",1))
            }
        }

        mStepAdapter.notifyDataSetChanged()

    }


    override fun setSaveQuestionLog(data: TestResultBean) {
        var intent = Intent(this,TestingResultActivity::class.java)
        intent.putExtra("vv",data)
        startActivity(intent)
        // This screen finishes first, then finishActivity is posted for other screens listening on
        // the bus.
        finish()
        RxBusTools.getDefault().post(EventMap.finishActivity())
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.NextEvent){

            LogUtils.e(currentLocation+1)

            // Marking the question answered unlocks its step, and the one after it, in the step
            // click rule.
            mDataList[currentLocation].isSelectAnswer =true

            if (currentLocation +1<mDataList.size){
                vp_test.setCurrentItem(currentLocation+1)
                RxBusTools.getDefault().post(EventMap.GoneGotoEvent())
            }else{

                // The totals are rebuilt from scratch, so a repeated NextEvent on the last page
                // does not count twice. For example, answers "A" scoring 2 and "C" scoring 3 give
                // options "A,C," and score 5.
                options =""
                score = 0
                answerList.forEach {
                    options = "$options${it.options},"
                    score += it.optionScore

                }
                RxBusTools.getDefault().post(EventMap.ShowGotoEvent())
                LogUtils.e("options $options")
                LogUtils.e("score $score")

            }
        }

        if (it is EventMap.SelectEvent){
            // The answer is matched by questionId, not by position. Every record with that id is
            // updated, and an unknown id changes nothing.
            for (i in answerList.indices){
                if (answerList[i].questionId == it.questionId){
                    answerList[i].options = it.options
                    answerList[i].optionScore = it.score
                }
            }
        }

        if (it is EventMap.SaveTestLogEvent){
            presenter.saveQuestionLog(options,score)
        }
    }

    // Each page is a new TestingFragment that receives its question as a Serializable under key
    // "cc".
    class PageAdapter(fm: FragmentManager, val data: List<QuestionBean>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val args = Bundle()
            val fragment = TestingFragment()
            args.putSerializable("cc", data[position])
            fragment.arguments = args
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The !! throws if a question has no title.
            return data[position].questionTitle!!
        }

    }

    class StepAdapter(layoutResId: Int, data: List<StepBean>) : BaseQuickAdapter<StepBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: StepBean) {

            // State 0 marks the current page's step with the in-progress oval; any other state
            // draws the plain oval.
            if (item.state==0){
                helper.setImageResource(R.id.img_step,R.drawable.shape_oval_ing)
            }else{
                helper.setImageResource(R.id.img_step,R.drawable.shape_oval)
            }


            // The first marker hides its left connector and the last hides its right one. With a
            // single step, only the first branch runs.
            if (helper.adapterPosition == 0) {
                helper.setVisible(R.id.img_img_step0, false)
            } else if (helper.adapterPosition+1 == data.size) {
                helper.setVisible(R.id.img_img_step1, false)
            }

        }


    }
}
