/*
 * Shows the videos that match a search keyword passed in by the launching intent, and keeps their
 * add and collect icons in step with actions taken elsewhere. initData builds the list and
 * adapter, shows a loading state and asks the presenter for the first page. The presenter answers
 * through setSearchResult, which refills the shared mDataList in place, and through
 * setAddVideoBaby after an add request. Row taps open the detail or control screens, and bus
 * events handled in onEvent update matching rows by video id.
 */
package com.gardavio.gaga.newmodule.search

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.SearchContract
import com.pelvino.balcony.module.login.SearchPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.HotLabelBean
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseMvpActivity<SearchContract.IPresenter>(), SearchContract.IView {

    // Backing list for the adapter. It is refilled in place and never replaced, so the adapter and
    // onEvent always work on the same rows.
    private lateinit var mDataList: ArrayList<HomeVideoBean>
    private lateinit var mResultAdapter: ResultAdapter

    override fun isHasBus(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun registerPresenter(): Class<SearchPresenter> {
        return SearchPresenter::class.java
    }

    // Receives bus events because isHasBus returns true. Every row whose videoId matches is
    // updated and redrawn, so a video listed twice changes in both rows.
    override fun onEvent(baseEvent: EventMap.BaseEvent?) {
        if (baseEvent is EventMap.addVideoToBabyEvent) {
            for (i in mDataList.indices) {
                if (mDataList[i].videoId == baseEvent.videoId) {
                    mDataList[i].videoBabyFlag = true
                    mResultAdapter.notifyItemChanged(i)
                }
            }
        }
        if (baseEvent is EventMap.collectVideoEvent) {
            for (i in mDataList.indices) {
                if (mDataList[i].videoId == baseEvent.videoId) {
                    mDataList[i].collectFlag = baseEvent.isCollect
                    mResultAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun initView() {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("搜索结果")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener { finish() }))
    }

    override fun showLoading() {

    }


    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun initData() {
        mDataList = ArrayList()
        // The adapter is given mDataList itself. setSearchResult only clears and refills that list
        // and then notifies, so both must keep referring to the same list object.
        mResultAdapter = ResultAdapter(R.layout.item_video_transverse, mDataList)
        rv_result_list.layoutManager = LinearLayoutManager(this)
        rv_result_list.adapter = mResultAdapter

        mResultAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, VideoInfoActivity::class.java)
            // The whole bean travels as JSON under the key "mHomeVideoBean", so the receiving
            // screen must read that key and parse the same type.
            intent.putExtra("mHomeVideoBean", Gson().toJson(mDataList[position]))
            startActivity(intent)
        }

        mResultAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickNowPosition = position
            when (view.id) {
                R.id.img_more -> {
                    // The current collect and add flags go with the video id, so the control
                    // screen can open with the row's present state.
                    val mIntentCtrl = Intent(this, VideoCtrlActivity::class.java)
                    mIntentCtrl.putExtra("videoId", mDataList[position].videoId)
                    mIntentCtrl.putExtra("isCollection", mDataList[position].collectFlag)
                    mIntentCtrl.putExtra("videoBabyFlag", mDataList[position].videoBabyFlag)
                    mIntentCtrl.putExtra("ctrlType", "other")
                    startActivity(mIntentCtrl)
                }
                R.id.img_add_baby_list -> {
                    presenter.addVideoBaby(mDataList[position].videoId)
                }
            }
        }
        // Keeps the loading view up until setSearchResult switches it to the empty or content
        // view.
        multiple_status_view.showLoading()
        // Asks for page 1 with 20 items. Nothing here requests further pages, so at most the first
        // page of results is shown.
        presenter.search(1,20, intent.getStringExtra("keyword"))
    }

    override fun setAddVideoBaby() {
        // Marks the row last clicked, not a row looked up by video id, so it relies on
        // clickNowPosition still pointing at the row whose add was requested.
        mDataList[clickNowPosition].videoBabyFlag = true
        mResultAdapter.notifyItemChanged(clickNowPosition)
        // Broadcasts a different event type from the addVideoToBabyEvent handled in onEvent, so
        // this screen does not react to its own post.
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    override fun setSearchHotLabel(data: List<HotLabelBean>) {

    }

    // Replaces all rows with the new data. An empty result leaves the list empty and shows the
    // empty view instead of the content view.
    override fun setSearchResult(data: List<HomeVideoBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mResultAdapter.notifyDataSetChanged()
        if (mDataList.size==0){
            multiple_status_view.showEmpty()
        }else{
            multiple_status_view.showContent()
        }
    }

    class ResultAdapter(layoutResId: Int, data: List<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {

            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic) as ImageView)
            // The icon follows videoBabyFlag, so setting the flag and calling notifyItemChanged is
            // enough to switch a row's icon.
            helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)
            // These registrations are what let the child click listener in initData receive taps
            // on img_more and img_add_baby_list.
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setText(R.id.tv_video_name_cn, item.nameEn)
            helper.setText(R.id.tv_video_tags, item.videoTagsStr)
            // A playNum of 35 is shown as "35次播放".
            helper.setText(R.id.tv_play_num, item.playNum.toString() + "次播放")
            // The duration is cut to an Int before it is formatted, so any fraction is dropped.
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
        }
    }

    // Stays -1 until the first child click on a row sets it.
    private var clickNowPosition = -1

}
