/*
 * Shows a list of videos fetched through the presenter (page 1, 20 items) in a RecyclerView and
 * lets the user open a video, open its control screen or add it to the baby list. The presenter
 * answers asynchronously through the IView callbacks, which refill the shared mDataList, update
 * the count text or mark one row as added. clickNowPosition links a row tap to the later callback
 * or bus event that refers to that row. Bus events either update the cached collection flag of the
 * last tapped row or reload the list.
 */
package com.gardavio.gaga.newmodule.video

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.MovieContract
import com.pelvino.balcony.module.login.MoviePresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

class SelectedVideoFragment : BaseMvpFragment<MovieContract.IPresenter>(), MovieContract.IView {


    override fun getLayoutId(): Int = R.layout.fragment_selected_video

    private lateinit var mDataList: ArrayList<HomeVideoBean>
    private lateinit var mSelectedVideoAdapter: SelectedVideoAdapter

    /**
     * Stays -1 until a child view in a row is tapped; setAddVideoBaby and onEvent read it later,
     * so their updates always apply to the most recently tapped row.
     */
    private var clickNowPosition = -1

    override fun isHasBus(): Boolean {
        return true
    }

    override fun initData() {
        mDataList = arrayListOf()
        // The adapter is given the same mDataList instance, so setFindVideoBaby can change the
        // list in place and only needs to notify the adapter.
        mSelectedVideoAdapter = SelectedVideoAdapter(R.layout.item_video_transverse_info, mDataList)
        val selectVideoList = view!!.findViewById<RecyclerView>(R.id.rv_select_list)
        selectVideoList.layoutManager = LinearLayoutManager(activity)
        selectVideoList.adapter = mSelectedVideoAdapter
        //事件监听
        mSelectedVideoAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, VideoInfoActivity::class.java)
            // The whole bean is sent as a JSON string under the key "mHomeVideoBean", so the
            // receiving screen must read that key and parse it back with Gson.
            intent.putExtra("mHomeVideoBean", Gson().toJson(mDataList[position]))
            startActivity(intent)
        }

        //事件监听
        mSelectedVideoAdapter.setOnItemChildClickListener { _, view, position ->
            clickNowPosition = position
            when (view.id) {
                R.id.img_add_baby_list -> {
                    // No row is changed here; the result arrives later in setAddVideoBaby, which
                    // finds the row through clickNowPosition.
                    presenter!!.addVideoBaby(mDataList[position].videoId)
                }

                R.id.img_more -> {
                    // 打开视频控制页面
                    val intent = Intent(activity, VideoCtrlActivity::class.java)
                    intent.putExtra("videoId", mDataList[position].videoId)
                    // The cached flags are sent as they are now, so a collection change stays
                    // accurate only if onEvent has already copied it into the row.
                    intent.putExtra("isCollection", mDataList[position].collectFlag)
                    intent.putExtra("videoBabyFlag", mDataList[position].videoBabyFlag)
                    intent.putExtra("ctrlType", "other")
                    startActivity(intent)
                }
            }
        }

        // Each request returns asynchronously, through setVideoBabyCount and setFindVideoBaby.
        presenter!!.findVideoBabyCount()
        presenter!!.findVideoBaby(1, 20)
    }

    override fun initView() {
        val selectMore = view!!.findViewById<TextView>(R.id.tv_select_more)
        selectMore.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Posts an event to the bus and does nothing else, so handling the event is left to
            // whatever listens for SelectMoreVideoEvent.
            RxBusTools.getDefault().post(EventMap.SelectMoreVideoEvent())
        }))
    }

    override fun registerPresenter(): Class<MoviePresenter> = MoviePresenter::class.java
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setRecommendVideo(data: MutableList<HomeVideoBean>) {
    }

    @SuppressLint("SetTextI18n")
    override fun setVideoBabyCount(data: Int) {
        val selectTip = view!!.findViewById<TextView>(R.id.tv_select_tip)
        // For example, a count of 3 gives "已选3个视频加入宝宝模式".
        selectTip.text = "已选" + data.toString() + "个视频加入宝宝模式"
    }

    override fun setAddVideoBaby() {
        // Only the tapped row is redrawn; the posted AddBabyVideoListEvent is handled in onEvent
        // by reloading the first page.
        mDataList[clickNowPosition].videoBabyFlag = true
        mSelectedVideoAdapter.notifyItemChanged(clickNowPosition)
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    override fun setDeleteVideoBaby() {

    }

    // 更新视频信息
    override fun onEvent(event: EventMap.BaseEvent) {
        // The try block catches failures such as indexing with clickNowPosition while it is still
        // -1, and logs them instead of crashing.
        try {
            //收藏更新
            if (event is EventMap.collectVideoEvent) {
                val videoId =  event.videoId
                // The flag is copied only if the last tapped row still holds the same video; there
                // is no notify call, because the flag is only read when img_more is tapped.
                if (videoId == mDataList[clickNowPosition].videoId) {
                    mDataList[clickNowPosition].collectFlag = event.isCollect
                }
            }
            // 宝宝模式列表更新
            if (event is EventMap.AddBabyVideoListEvent) {
                presenter!!.findVideoBaby(1, 20)
            }
        } catch (e: Exception) {
            LogUtils.e("SelectedVideoFragment", e.toString())
        }
    }


    // 更新视频列表
    override fun setFindVideoBaby(data: MutableList<HomeVideoBean>) {
        try {
            // Clearing and refilling keeps the list object that the adapter holds.
            mDataList.clear()
            mDataList.addAll(data)
            mSelectedVideoAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.e("setFindVideoBaby", e.toString())
        }
    }

    override fun showErrorMsg(msg: String) {
        // Nothing is shown if the fragment is no longer attached to an activity.
        activity?.let { ToastUtils.showError(it, msg) }
    }

    class SelectedVideoAdapter(layoutResId: Int, data: List<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {

        /**
         * Binds one HomeVideoBean to a recycled row view each time that row is displayed.
         */
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            //视频封面
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
            // 添加更多
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)


            //宝宝模式按钮：隐藏，图标按是否已加入显示
            helper.setVisible(R.id.img_add_baby_list, false)
            // The icon still follows videoBabyFlag even while the button is hidden, so showing it
            // again needs no further change here.
            helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)

            //名称
            helper.setText(R.id.tv_video_name, item.nameEn)
            //播放次数
            helper.setText(R.id.tv_play_num, item.playNum.toString() + "次播放")
            //视频时间
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))

            //标签
            val mLabelsView = helper.getView<LabelsView>(R.id.tv_labels)
            val ratingBar = helper.getView<RatingBar>(R.id.star_rating)

            val mTabLabelsData = ArrayList<String?>()
            mTabLabelsData.add(item.videoTagsStr)
            mTabLabelsData.add(item.videoTypeStr)
            // For example, a minAge of 3 and a maxAge of 6 give "3岁-6岁".
            mTabLabelsData.add(item.minAge.toString() + "岁" + "-" + item.maxAge.toString() + "岁")
            mTabLabelsData.add("单词数：" + item.wordsCount.toString() + "个")


            mLabelsView.setLabels(mTabLabelsData)
            // An empty or null starLevel shows one star; otherwise the string is parsed, so "4.5"
            // shows 4.5 stars.
            if (TextUtils.isEmpty(item.starLevel)) {
                ratingBar.rating = 1f
            } else {
                ratingBar.rating = item.starLevel.toFloat()
            }
        }
    }

}
