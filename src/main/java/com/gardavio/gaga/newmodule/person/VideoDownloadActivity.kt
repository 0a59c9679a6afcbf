/*
 * Lists downloaded-video records from the LitePal DownLoadView table in a RecyclerView and lets
 * the user select and delete them. getDbData rebuilds mDataList from the table and refreshes the
 * adapter and the empty view; it runs on start, after deletes and on each handled bus event. Edit
 * mode goes through the RxBus: the top-bar buttons post EditDownLoadEvent or CancelDownLoadEvent,
 * and onEvent switches isEdit, the bottom bar and the right button. The adapter reads the global
 * Constant.CONSTANT_KEY.isDownLoadEdit rather than the activity's field, so every place that
 * changes isEdit writes that flag too.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.Constant
import com.gardavio.gaga.R
import com.gardavio.gaga.db.DownLoadView
import com.gardavio.gaga.domain.DownLoadBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.RxBusTools

import kotlinx.android.synthetic.main.activity_video_download.*

import org.litepal.LitePal

class VideoDownloadActivity : BaseActivity() {

    private var isEdit = false
    private var isAll = false
    private lateinit var mDataList: ArrayList<DownLoadBean>
    private lateinit var mVideoDownloadAdapter: VideoDownloadAdapter
    override fun isHasBus(): Boolean {
        return true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("离线缓存")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        // Shows the bottom bar at once, then posts EditDownLoadEvent so onEvent finishes the
        // switch, the same path the rebuilt edit button takes.
        topbar.addRightTextButton("编辑", R.id.pass).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener{
            ll_bottom.visibility = View.VISIBLE
            RxBusTools.getDefault().post(EventMap.EditDownLoadEvent())
        }))
        tv_cb_all.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
           // With three rows and isAll false, one tap sets all three select flags true and the
           // label to 取消全选; the next tap clears them again.
           isAll = !isAll
            for (i in 0 until mDataList.size){
                mDataList[i].select = isAll
            }
            tv_cb_all.text = if (isAll) "取消全选" else "全选"
            mVideoDownloadAdapter.notifyDataSetChanged()
        }))
        tv_delete.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            for (i in 0 until mDataList.size){
                if(mDataList[i].select){
                    // Removes every table row whose videoId matches a selected item; the ? is
                    // bound to that id.
                    LitePal.deleteAll(DownLoadView::class.java,"videoId = ?",mDataList[i].videoId)
                }
            }
            // Rebuilding from the table drops the deleted rows and resets each bean's flag from
            // the false argument.
            getDbData(false)
        }))
    }

    override fun initData() {
        // The global flag may still be set by an earlier visit left in edit mode.
        Constant.CONSTANT_KEY.isDownLoadEdit = isEdit
        mDataList = arrayListOf()
        mVideoDownloadAdapter = VideoDownloadAdapter(R.layout.item_video_transverse_download, mDataList)
        rv_download_list.layoutManager = LinearLayoutManager(this)
        rv_download_list.adapter = mVideoDownloadAdapter
        // In edit mode a tap toggles that row's selection; otherwise it opens CacheVideoActivity
        // with the row's local file path and name.
        mVideoDownloadAdapter.setOnItemClickListener { adapter, view, i ->
            if (isEdit) {
                mDataList[i].select = !mDataList[i].select
                mVideoDownloadAdapter.notifyDataSetChanged()
            } else {
                val intent = Intent(this, CacheVideoActivity::class.java)
                intent.putExtra("playUrl", mDataList[i].localPath)
                intent.putExtra("nameEn", mDataList[i].nameEn)
                startActivity(intent)
            }

        }
        getDbData(false)
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.DownOverVideoEvent) {
            getDbData(false)
        }
        if (it is EventMap.EditDownLoadEvent) {
            // Reloading with false clears earlier selections, and the right button is replaced so
            // it now posts CancelDownLoadEvent.
            isEdit = true
            Constant.CONSTANT_KEY.isDownLoadEdit = isEdit
            ll_bottom.visibility = View.VISIBLE
            getDbData(false)
            topbar.removeAllRightViews()
            topbar.addRightTextButton("取消", R.id.setting).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                RxBusTools.getDefault().post(EventMap.CancelDownLoadEvent())
            }))
        }
        if (it is EventMap.CancelDownLoadEvent) {
            // Mirror of the edit branch: hides the bottom bar, clears the global flag so the
            // checkboxes hide, and restores an edit button that posts EditDownLoadEvent.
            isEdit = false
            Constant.CONSTANT_KEY.isDownLoadEdit = isEdit
            ll_bottom.visibility = View.GONE
            getDbData(false)
            topbar.removeAllRightViews()
            topbar.addRightTextButton("编辑", R.id.first).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                RxBusTools.getDefault().post(EventMap.EditDownLoadEvent())
            }))
        }
    }

    /**
     * The isEdit parameter shadows the field and is passed as each bean's eighth constructor
     * argument; every call in this file passes false.
     */
    private fun getDbData(isEdit: Boolean) {
        mDataList.clear()
        LitePal.findAll(DownLoadView::class.java).forEach {
            mDataList.add(
                DownLoadBean(
                    it.videoId,
                    it.nameEn,
                    it.description,
                    it.coverUrl,
                    it.playUrl,
                    it.videoTagsStr,
                    it.localPath,
                    isEdit,
                    it.duration,
                    it.zt
                )
            )
        }
        mVideoDownloadAdapter.notifyDataSetChanged()
        // Content is shown first and is replaced by the empty view when the table had no rows.
        multiple_status_view.showContent()
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_download
    }

    class VideoDownloadAdapter(layoutResId: Int, data: MutableList<DownLoadBean>) :
        BaseQuickAdapter<DownLoadBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: DownLoadBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setText(R.id.tv_hot_video_name, item.nameEn)
            // duration is converted with toInt and handed to SecToTime.secToTime for the shown
            // text.
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            helper.setText(R.id.tv_hot_video_class, item.videoTagsStr)
            // zt is a status code: "0" done, "1" downloading (shown in red), "2" waiting; any
            // other value, including null, shows the error text.
            if (item.zt == "0") {
                helper.setText(R.id.tv_waiting_download, "缓存完成")
                helper.setTextColor(R.id.tv_waiting_download, Color.parseColor("#969696"))
            } else if (item.zt == "1") {
                helper.setText(R.id.tv_waiting_download, "下载中...")
                helper.setTextColor(R.id.tv_waiting_download, Color.parseColor("#FF0000"))
            } else if (item.zt == "2") {
                helper.setText(R.id.tv_waiting_download, "等待下载")
                helper.setTextColor(R.id.tv_waiting_download, Color.parseColor("#969696"))
            } else {
                helper.setText(R.id.tv_waiting_download, "下载出错")
                helper.setTextColor(R.id.tv_waiting_download, Color.parseColor("#969696"))
            }
            val cb = helper.getView<CheckBox>(R.id.sel_check)
            // The checked state comes from item.select, so it follows the activity's toggles after
            // each notifyDataSetChanged.
            cb.isChecked = item.select
            // Visibility follows the global flag, so every row shows or hides its checkbox
            // together after onEvent or initData sets it.
            helper.setVisible(R.id.sel_check, Constant.CONSTANT_KEY.isDownLoadEdit)
        }
    }
}
