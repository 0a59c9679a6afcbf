/*
 * Shows a parent check that sits in front of further video play. initData puts the stored minute
 * count in the title, posts a stop-video event and fills a five-column grid with the digits 0 to
 * 9. It also shows target text built from RandomUtil.randoms(9). Grid taps toggle digits, and
 * their text is appended to selectStr in tap order. Confirm compares selectStr with hanNum: a
 * match removes "play_video_time" and dismisses, and a mismatch unchecks every digit and shows an
 * error toast. The companion keeps one shared instance, which onDestroy clears.
 */
package com.gardavio.gaga.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.NumBean
import com.gardavio.gaga.util.DigitToStrUtil
import com.gardavio.library.utils.RandomUtil
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

class ParentCtrlFragment : BaseDialogFragment() {

    private lateinit var mDataList: ArrayList<NumBean>
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    private var selectNum: Int = 0
    /**
     * Each piece is followed by two spaces, the same separator selectStr uses, so the two strings
     * are equal only when the same pieces are picked in the same order.
     */
    private var hanNum = ""
    private var selectStr = ""

    /**
     * Tells BaseDialogFragment which layout to inflate for the dialog.
     */
    override fun getLayoutId() = R.layout.fragment_parent_ctrl

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The stored value is put into the title text as it is, with no parsing.
        val time = SPUtils.getString("time_limit")
        view!!.findViewById<TextView>(R.id.tv_time_limit_title).text = "${time}分钟了，休息下"
        RxBusTools.getDefault().post(EventMap.StopVideoEvent())
        mDataList = ArrayList()
        // The list index equals the digit, so a grid position also identifies its digit.
        for (i in 0..9) {
            val str = DigitToStrUtil.digitToStr(i)
            val numBean = NumBean(str, i, false)
            mDataList.add(numBean)
        }
        hanNum = ""
        // hanNum is rebuilt from fresh random values each time initData runs.
        RandomUtil.randoms(9).forEach {
            hanNum += "${DigitToStrUtil.digitToStr(it)}  "
        }
        view!!.findViewById<TextView>(R.id.tv_han_num).text = "请家长按照顺序选择“  $hanNum”对应的数字"
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_num, mDataList)
        val layoutManager = GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_num_list).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_num_list).adapter = mHomeDetailAdapter
        mHomeDetailAdapter.setOnItemClickListener { _, _, position ->
            selectNum = 0
            for (i in mDataList.indices) {
                if (i == position) {
                    // A tap toggles; a change to checked appends text to selectStr and a change to
                    // unchecked takes it out, so tap order sets the order compared on confirm.
                    mDataList[i].isCheck = !mDataList[i].isCheck
                    if (mDataList[i].isCheck) {
                        selectStr += "${mDataList[i].hanNum}  "
                    } else {
                        // This removes every occurrence of that digit's text. For example,
                        // unchecking A in "A  B  " leaves "B  ".
                        selectStr = selectStr.replace("${mDataList[i].hanNum}  ", "")
                    }
                }
            }
            for (bean in mDataList) {
                if (bean.isCheck) {
                    selectNum += 1
                }
            }
            // no more than three digits may be checked at once
            if (selectNum > 3) {
                // Reverts the tap that made a fourth check, text included.
                mDataList[position].isCheck = false
                // The tap that made the fourth check has just appended its text at the end, so
                // removing that suffix restores the previous string.
                selectStr = selectStr.removeSuffix("${mDataList[position].hanNum}  ")
            }
            // The whole grid is redrawn so every cell shows its current check state.
            mHomeDetailAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews() {
        view!!.findViewById<ImageView>(R.id.img_cancel)
                .setOnClickListener(DotOnclickListener.getDotOnclickListener {
                    dismiss()
                })
        view!!.findViewById<ImageView>(R.id.img_confirm)
                .setOnClickListener(DotOnclickListener.getDotOnclickListener {
                    // This is an exact string match, so trailing spaces and order both count.
                    if (selectStr == hanNum) {
                        SPUtils.remove("play_video_time")
                        dismiss()
                    } else {
                        // The list is refilled in place with unchecked digits, and selectStr is
                        // cleared below, so the next try starts empty.
                        mDataList.clear()
                        for (i in 0..9) {
                            val str = DigitToStrUtil.digitToStr(i)
                            val numBean = NumBean(str, i, false)
                            mDataList.add(numBean)
                        }
                        mHomeDetailAdapter.notifyDataSetChanged()
                        selectStr = ""
                        activity?.let {
                            ToastUtils.showError(it, "选择错误，请重新选择！")
                        }
                    }
                })
    }

    /**
     * convert writes the digit and switches the background and text colour of tv_num based on
     * isCheck.
     */
    class HomeDetailAdapter(layoutResId: Int, data: List<NumBean>) : BaseQuickAdapter<NumBean,
            BaseViewHolder>(layoutResId, data) {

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

    companion object {

        @Volatile
        private var instance: ParentCtrlFragment? = null

        fun getInstance(): ParentCtrlFragment {
            if (instance == null) {
                synchronized(ParentCtrlFragment::class.java) {
                    if (instance == null) {
                        instance = ParentCtrlFragment()
                    }
                }
            }
            return instance ?: throw NullPointerException()
        }
    }

    /**
     * This opts into the event bus that the stop-video post relies on.
     */
    override fun isHasBus() = true

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference makes the next getInstance call build a fresh dialog.
        instance = null
    }
}
