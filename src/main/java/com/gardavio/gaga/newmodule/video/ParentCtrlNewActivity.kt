/*
 * Runs a parent check screen in which a target sequence, built from random digits, must be
 * reproduced by tapping digits in a 5-column grid. initData builds ten NumBean entries and the
 * target text hanNum, and wires the grid adapter to the same mDataList. Each tap toggles an entry
 * and keeps selectStr in tap order. The confirm button compares selectStr with hanNum: a match
 * posts LogOutBabyModeEvent and closes the screen, while a mismatch resets the grid. Back presses
 * are swallowed, so only the cancel and confirm buttons leave.
 */
package com.gardavio.gaga.newmodule.video

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.NumBean
import com.gardavio.gaga.util.DigitToStrUtil
import com.gardavio.library.utils.RandomUtil
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

class ParentCtrlNewActivity : BaseActivity() {


    /**
     * Recounted from zero on every tap, so it always equals the number of checked entries after
     * the toggle.
     */
    private var selectNum = 0
    private lateinit var mDataList: ArrayList<NumBean>
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    /**
     * Target text: the digitToStr result for each number from RandomUtil.randoms(9), each followed
     * by two spaces.
     */
    private var hanNum = ""
    /**
     * Built with the same "text plus two spaces" pattern as hanNum, so confirm can compare the two
     * strings directly.
     */
    private var selectStr = ""
    override fun initViews(savedInstanceState: Bundle?) {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // Cancel closes without posting any event.
                finish()
            }
        }))
        findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // The comparison is exact, so the order of taps and the spacing must both match
                // hanNum.
                if (selectStr == hanNum) {
                    RxBusTools.getDefault().post(EventMap.LogOutBabyModeEvent())
                    finish()
                } else {
                    // On a mismatch, all ten entries are rebuilt unchecked and selectStr is
                    // cleared, so the next attempt starts fresh.
                    mDataList.clear()
                    for (i in 0..9) {
                        mDataList.add(NumBean(DigitToStrUtil.digitToStr(i), i, false))
                    }
                    mHomeDetailAdapter.notifyDataSetChanged()
                    selectStr = ""
                    activity?.let { ToastUtils.showError(it, "选择错误，请重新选择！") }
                }
            }
        }))
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_time_limit_title).text = "家长控制框"
        // Asks other listeners to stop video playback while this screen is shown.
        RxBusTools.getDefault().post(EventMap.StopVideoEvent())
        //选择数组
        mDataList = ArrayList()
        for (i in 0..9) {
            mDataList.add(NumBean(DigitToStrUtil.digitToStr(i), i, false))
        }
        hanNum = ""
        val numRands = RandomUtil.randoms(9)
        //选择汉字数
        for (i in numRands) {
            hanNum = hanNum + DigitToStrUtil.digitToStr(i) + "  "
        }
        findViewById<TextView>(R.id.tv_han_num).text = "请家长按照顺序选择“  $hanNum”对应的数字"

        // The adapter gets the mDataList reference, so in-place changes to it only appear after
        // notifyDataSetChanged.
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_num, mDataList)

        val rvNumList = findViewById<RecyclerView>(R.id.rv_num_list)
        // Five columns lay the ten digits out as two rows.
        rvNumList.layoutManager = GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false)
        rvNumList.adapter = mHomeDetailAdapter

        mHomeDetailAdapter.setOnItemClickListener { _, _, position ->
            selectNum = 0
            var positionClick = 0
            for (i in 0 until mDataList.size) {
                if (i == position) {
                    mDataList[i].isCheck = !mDataList[i].isCheck
                    positionClick = i
                    if (mDataList[i].isCheck) {
                        // Characters are appended in tap order when an item becomes checked and
                        // taken out again when it is unchecked.
                        selectStr = selectStr + mDataList[i].hanNum + "  "
                    } else {
                        // Unchecking removes that entry's text from selectStr. For example,
                        // tapping 2 and then 5 and then 2 again leaves only 5's text.
                        selectStr = selectStr.replace(mDataList[i].hanNum + "  ", "")
                    }
                }
            }
            // The count runs after the toggle, so a fourth check pushes it to 4 and triggers the
            // limit below.
            for (i in mDataList) {
                if (i.isCheck) {
                    selectNum++
                }
            }
            // at most three digits may be selected at once
            if (selectNum > 3) {
                // The rejected entry was just checked and its text appended last, so removeSuffix
                // takes exactly that piece back off.
                mDataList[positionClick].isCheck = false
                selectStr = selectStr.removeSuffix(mDataList[positionClick].hanNum + "  ")
            }
            mHomeDetailAdapter.notifyDataSetChanged()
        }
    }

    class HomeDetailAdapter(layoutResId: Int, data: List<NumBean>) : BaseQuickAdapter<NumBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Checked digits get shape_cicle_1 and white text, and unchecked digits get shape_cicle_0
         * and dark grey text.
         */
        override fun convert(helper: BaseViewHolder, item: NumBean) {
            helper.setText(R.id.tv_num, item.digitNum.toString())
            if (item.isCheck) {
                helper.setBackgroundRes(R.id.tv_num, R.drawable.shape_cicle_1)
                helper.setTextColor(R.id.tv_num, Color.parseColor("#ffffff"))
            } else {
                helper.setBackgroundRes(R.id.tv_num, R.drawable.shape_cicle_0)
                helper.setTextColor(R.id.tv_num, Color.parseColor("#333333"))
            }
        }
    }

    /**
     * Returning true for KEYCODE_BACK consumes the event before the activity sees it, so the back
     * key cannot dismiss the check.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK ->  //按下back键的逻辑
                true

            else ->  //其他keyCode的逻辑
                return super.dispatchKeyEvent(event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_parent_ctrl
    }
}
