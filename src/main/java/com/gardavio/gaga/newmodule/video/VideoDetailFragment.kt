/*
 * Shows one video's details in a header, with a list of recommended videos below it, and passes
 * add-to-list and collect actions to a presenter. initData decodes the video from the fragment
 * arguments, fills the header and then asks the presenter for recommendations, which come back
 * through setRecommendVideo. clickNowPosition records which video an add action targeted, so
 * setAddVideoBaby knows whether to update the header or a row. Results are also posted on
 * RxBusTools, and onEvent applies incoming events about this video to the header icons.
 */
package com.gardavio.gaga.newmodule.video

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.VideoDetailContract
import com.pelvino.balcony.module.login.VideoDetailPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ViewTimeBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_video_detail.*

/**
 * @description 视频详情
 */
class VideoDetailFragment : BaseMvpFragment<VideoDetailContract.IPresenter>(), VideoDetailContract.IView {


    override fun isHasBus(): Boolean = true


    // The video shown in the header. It is set in initData, replaced by UpdateVideoInfoEvent, and
    // read by every header click handler.
    private lateinit var mHomeVideoBean:HomeVideoBean
    // This list instance is shared with the adapter, so it is only changed in place; row positions
    // from the adapter index straight into it.
    private lateinit var mDataList: ArrayList<HomeVideoBean>
    private lateinit var mRecommendVideoAdapter: RecommendVideoAdapter


    override fun getLayoutId(): Int {
        return R.layout.fragment_video_detail
    }

    override fun initData() {
        mDataList = arrayListOf()
        mRecommendVideoAdapter = RecommendVideoAdapter(R.layout.item_video_transverse_info, mDataList)
        rv_recommend_list.layoutManager = LinearLayoutManager(activity)
        rv_recommend_list.adapter = mRecommendVideoAdapter
        rv_recommend_list.isFocusable = false
        mRecommendVideoAdapter.setOnItemClickListener { adapter, view, position ->
            //进入视频详情
            val intent = Intent(activity, VideoInfoActivity::class.java)
            // Passes the row's bean as JSON under "mHomeVideoBean", the same key initData reads it
            // back from.
            intent.putExtra("mHomeVideoBean",Gson().toJson(mDataList[position]))
            startActivity(intent)
        }
        mRecommendVideoAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            clickNowPosition = position
            when(view!!.id){
                R.id.img_add_baby_list->{
                    presenter.addVideoBaby(mDataList[position].videoId)
                }
                R.id.img_more->{
                    val intent = Intent(activity, VideoCtrlActivity::class.java)
                    intent.putExtra("videoId",mDataList[position].videoId)
                    // The current flags travel with the intent so the opened screen starts from
                    // this row's state; ctrlType "other" differs from the header's "share".
                    intent.putExtra("isCollection",mDataList[position].collectFlag)
                    intent.putExtra("videoBabyFlag",mDataList[position].videoBabyFlag)
                    intent.putExtra("ctrlType","other")
                    startActivity(intent)
                }

            }
        }
        val bundle = arguments
        // Reads the argument and turns it into text, which Gson then decodes into a HomeVideoBean.
        val homeVideoBeanStr = bundle?.get("mHomeVideoBean").toString()
        mHomeVideoBean = Gson().fromJson(homeVideoBeanStr, HomeVideoBean::class.java)
        // The header is filled from the arguments first; the recommendation list arrives later
        // through setRecommendVideo.
        setVideoInfoData()
        presenter.recommendVideo()
    }

    // Copies the header bean into the views; it runs once at start and again whenever
    // UpdateVideoInfoEvent replaces the bean.
    private fun setVideoInfoData() {
        ImageLoaderManager.loadCircleImage(activity,mHomeVideoBean.avatarUrl,img_up_pic)
        img_up_name.text = mHomeVideoBean.createUserName
        tv_video_name.text = mHomeVideoBean.nameEn
        tv_viewing_number.text = mHomeVideoBean.playNum.toString()+"次观看"
        tv_tag_name.text = mHomeVideoBean.videoTagsStr
        tv_video_desc.text = mHomeVideoBean.description
        img_video_info_ctrl_add.setImageResource(if (mHomeVideoBean.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_video_info_ctrl_add)
        img_video_info_ctrl_collection.setImageResource(if (mHomeVideoBean.collectFlag) R.mipmap.icon_video_info_ctrl_collection_is else R.mipmap.icon_video_info_ctrl_collection)
        // A null or empty starLevel shows one star; otherwise the text is parsed, so "4.5" shows
        // 4.5, and non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(mHomeVideoBean.starLevel)) {
            ratingbar.rating = 1f
        } else ratingbar.rating = mHomeVideoBean.starLevel.toFloat()
    }

    //推荐列表中点击的位置，默认为-1，表示当前视频
    private var clickNowPosition = -1
    override fun initView() {
        l_video_add_bady.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Resets the position to -1 so the add result is applied to the header video, not to
            // the last clicked row.
            clickNowPosition = -1
            presenter.addVideoBaby(mHomeVideoBean.videoId)
        }))

        //视频的收藏
        ll_video_collection.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // The collect request also sends the "child_id" stored in SPUtils; the new state comes
            // back in setcollectVideo.
            presenter.collectVideo(SPUtils.getString("child_id"), mHomeVideoBean.videoId)
        }))

        ll_video_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            //进入分享
            val intent = Intent(activity, VideoCtrlActivity::class.java)
            intent.putExtra("videoId",mHomeVideoBean.videoId)
            intent.putExtra("isCollection",mHomeVideoBean.collectFlag)
            intent.putExtra("videoBabyFlag",mHomeVideoBean.videoBabyFlag)
            intent.putExtra("ctrlType","share")
            startActivity(intent)
        }))
    }


    // Replaces the shared list's contents and redraws every row.
    override fun setRecommendVideo(data: List<HomeVideoBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mRecommendVideoAdapter.notifyDataSetChanged()
    }

    override fun setViewVideo() {
    }

    override fun setAddVideoBaby() {
        // -1 updates only the header icon. Otherwise the clicked row's flag is set and only that
        // row is rebound. The event names the video that was added.
        if (clickNowPosition==-1){
            img_video_info_ctrl_add.setImageResource(R.mipmap.icon_add_baby_list_is)
        }else{
            // For example, with clickNowPosition 2, row 2's flag becomes true and only row 2 is
            // rebound, so convert swaps its icon.
            mDataList[clickNowPosition].videoBabyFlag = true
            mRecommendVideoAdapter.notifyItemChanged(clickNowPosition)
        }
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
        RxBusTools.getDefault().post(EventMap.addVideoToBabyEvent(if (clickNowPosition == -1) mHomeVideoBean.videoId else mDataList[clickNowPosition].videoId))
    }

    // data is the new collect state; it sets the header icon and is broadcast together with the
    // header video's id.
    override fun setcollectVideo(data: Boolean) {
        img_video_info_ctrl_collection.setImageResource(if (data) R.mipmap.icon_video_info_ctrl_collection_is else R.mipmap.icon_video_info_ctrl_collection)
        RxBusTools.getDefault().post(EventMap.collectVideoEvent(data,mHomeVideoBean.videoId))
    }

    override fun setViewTimes(data: ViewTimeBean) {


    }


    // All checks share one try, so an exception in one branch skips the branches after it and is
    // only logged.
    override fun onEvent(event: EventMap.BaseEvent) {
        try{
            if (event is EventMap.addVideoToBabyEvent){
                // This branch only ever switches the icon to the added state; nothing here
                // switches it back.
                if (event.videoId == mHomeVideoBean.videoId) img_video_info_ctrl_add.setImageResource(R.mipmap.icon_add_baby_list_is)
            }
            if (event is EventMap.collectVideoEvent){
                if(event.videoId==mHomeVideoBean.videoId) img_video_info_ctrl_collection.setImageResource( if (event.isCollect) R.mipmap.icon_video_info_ctrl_collection_is else R.mipmap.icon_video_info_ctrl_collection)
            }
            if (event is EventMap.collectVideoEvent){
                // Updates only the data of the last clicked row, without rebinding it; the
                // img_more handler passes this flag on the next time it opens the control screen.
                if(event.videoId==mDataList[clickNowPosition].videoId)  mDataList[clickNowPosition].collectFlag = event.isCollect
            }
            if (event is EventMap.UpdateVideoInfoEvent){//刷新当前视频详情内容
                // event.data is JSON for the full bean, which replaces the header video and
                // redraws the header.
                mHomeVideoBean = Gson().fromJson(event.data, HomeVideoBean::class.java)
                setVideoInfoData()
            }
        }catch ( e:Exception){
            LogUtils.e("VideoDetailFragment",e.toString())
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        // Reads activity once so that the null check and the toast use the same value.
        val activity = activity
        if (activity != null) {
            ToastUtils.showError(activity, msg)
        }
    }

    override fun registerPresenter(): Class<VideoDetailPresenter> {
        return VideoDetailPresenter::class.java
    }


    // Binds each HomeVideoBean to a row; the two addOnClickListener calls route taps on img_more
    // and img_add_baby_list to the fragment's onItemChildClickListener.
    class RecommendVideoAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext,item.coverUrl, helper.getView<View>(R.id.img_video_pic) as ImageView)
            helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_video_info_ctrl_add)
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setText(R.id.tv_name,item.nameEn)
            helper.setText(R.id.tv_num,item.playNum.toString()+"次播放")
            // duration is cut to whole seconds with toInt before SecToTime formats it.
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            val labelsView = helper.getView<LabelsView>(R.id.labels)
            val ratingbar = helper.getView<RatingBar>(R.id.ratingbar)
            val strings = arrayListOf<String>()
            strings.add(item.videoTagsStr)
            strings.add(item.videoTypeStr)
            // Builds the age label; minAge 3 and maxAge 6 give "3岁-6岁".
            strings.add(item.minAge.toString()+"岁-"+item.maxAge+"岁")
            labelsView.labels=strings
            // Uses the same star rule as the header: one star when starLevel is empty, otherwise
            // its parsed value.
            if (TextUtils.isEmpty(item.starLevel)) ratingbar.rating = 1f else ratingbar.rating = item.starLevel.toFloat()
        }    }
        }
