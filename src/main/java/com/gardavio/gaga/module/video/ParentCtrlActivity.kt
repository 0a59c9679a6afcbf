/*
 * Shows a rest prompt after the time limit and asks a parent to tap digits in a given order before
 * it can close. initData reads the limit, posts a stop-video event, builds the ten digit items and
 * the target string hanNum, and sets up the grid. Each tap toggles one item and appends its text
 * to selectStr or removes it. The confirm button compares selectStr with hanNum: a match removes
 * the "play_video_time" preference and closes the screen. A mismatch resets the grid. The back key
 * is swallowed, so only the cancel and confirm buttons close the activity.
 */
package com.gardavio.gaga.module.video

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.NumBean
import com.gardavio.gaga.util.DigitToStrUtil
import com.gardavio.library.utils.RandomUtil
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_parent_ctrl.*

class ParentCtrlActivity : BaseActivity() {

    // Number of checked items, recounted from mDataList on each tap.
    private var selectNum = 0
    private lateinit var mDataList: ArrayList<NumBean>
    private var hanNum = ""
    // Text of the checked items in the order they were tapped, each followed by two spaces;
    // compared with hanNum on confirm.
    private var selectStr = ""
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        }))

        // This listener uses mDataList and mHomeDetailAdapter, which are lateinit and set in
        // initData, so a tap before initData has run would throw.
        img_confirm.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (selectStr == hanNum) {
                    SPUtils.remove("play_video_time")
                    finish()
                } else {
                    // On a wrong answer, rebuilds all ten items unchecked and clears selectStr, so
                    // the parent starts again from an empty selection.
                    mDataList.clear()
                    for (index in 0..9) {
                        mDataList.add(NumBean(DigitToStrUtil.digitToStr(index), index, false))
                    }
                    mHomeDetailAdapter.notifyDataSetChanged()
                    selectStr = ""
                    activity?.let { ToastUtils.showError(it, "选择错误，请重新选择！") }
                }
            }
        }))
    }

    override fun initData() {
        val timeLimit = SPUtils.getString("time_limit")
        tv_time_limit_title.text = "${timeLimit}分钟了，休息下"
        //发出暂停视频事件
        RxBusTools.getDefault().post(EventMap.StopVideoEvent())

        mDataList = ArrayList()
        for (index in 0..9) {
            mDataList.add(NumBean(DigitToStrUtil.digitToStr(index), index, false))
        }
        hanNum = ""
        // Each value from RandomUtil.randoms is turned into text and followed by two spaces; for
        // values 2 and 5, hanNum is digitToStr(2) + "  " + digitToStr(5) + "  ".
        val randomList = RandomUtil.randoms(9)
        for (randomItem in randomList) {
            hanNum = "${hanNum}${DigitToStrUtil.digitToStr(randomItem)}  "
        }
        tv_han_num.text = "请家长按照顺序选择“  $hanNum”对应的数字"
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_num, mDataList)
        // Five columns, so the ten digits make two rows.
        rv_num_list.layoutManager = GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false)
        rv_num_list.adapter = mHomeDetailAdapter
        mHomeDetailAdapter.setOnItemClickListener { _, _, position ->
            selectNum = 0
            var checkIndex = 0
            for (index in 0 until mDataList.size) {
                if (index == position) {
                    mDataList[index].isCheck = !mDataList[index].isCheck
                    if (mDataList[index].isCheck) {
                        // Uses the same two-space separator as hanNum, so the strings are equal
                        // only when the same digits are tapped in the same order. Unchecking an
                        // item removes its text from selectStr.
                        selectStr = "$selectStr${mDataList[index].hanNum}  "
                    } else {
                        // Each digit appears once in the list, so this removes only the unchecked
                        // item's text, and the remaining selections keep their order.
                        selectStr = selectStr.replace("${mDataList[index].hanNum}  ", "")
                    }
                    // Records the tapped index, which the cap below uses to undo the tap.
                    checkIndex = index
                }
            }
            for (item in mDataList) {
                if (item.isCheck) selectNum++
            }
            // Caps the checked items at three. The extra item is unchecked again, and the text
            // appended for it above is taken off.
            if (selectNum > 3) {
                mDataList[checkIndex].isCheck = false
                selectStr = selectStr.removeSuffix("${mDataList[checkIndex].hanNum}  ")
            }
            mHomeDetailAdapter.notifyDataSetChanged()
        }
    }

    // Returning true for every back-key event, both down and up, stops the system back action from
    // closing the prompt.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_parent_ctrl
    }

    // Binds one NumBean to a circle cell: checked items get the shape_cicle_1 background with
    // white text, and the rest get shape_cicle_0 with dark text.
    class HomeDetailAdapter(layoutResId: Int, data: List<NumBean>) : BaseQuickAdapter<NumBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: NumBean) {
            // The cell shows digitNum, while the selection string is built from the item's hanNum
            // text.
            helper.setText(R.id.tv_num, "${item.digitNum}")
            if (item.isCheck) {
                helper.setBackgroundRes(R.id.tv_num, R.drawable.shape_cicle_1)
                helper.setTextColor(R.id.tv_num, Color.parseColor("#ffffff"))
            } else {
                helper.setBackgroundRes(R.id.tv_num, R.drawable.shape_cicle_0)
                helper.setTextColor(R.id.tv_num, Color.parseColor("#333333"))
            }
        }
    }

}
