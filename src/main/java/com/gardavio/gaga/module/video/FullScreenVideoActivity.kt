/*
 * Shows every stored VideoInfo row as a horizontal, page-by-page list in a full-screen activity.
 * initViews reads all rows from LitePal into mDataList, gives the RecyclerView a horizontal
 * LinearLayoutManager, attaches a PagerSnapHelper, and hands the list to VideoDetailsAdapter.
 * setVideoSize fits one holder's video view to the screen while keeping the video's aspect ratio.
 */
package com.gardavio.gaga.module.video

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.adapter.VideoDetailsAdapter
import com.gardavio.gaga.db.VideoInfo
import kotlinx.android.synthetic.main.activity_full_screen_video.*
import org.litepal.LitePal

class FullScreenVideoActivity : BaseActivity() {

    private lateinit var mDataList: ArrayList<VideoInfo>


    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        mDataList = ArrayList()
        // Loads the whole table at once and in one pass, so rows saved later are not shown until
        // the activity is created again.
        mDataList.addAll(LitePal.findAll(VideoInfo::class.java))
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_video_detail.layoutManager = manager
        // The snap helper settles scrolling on one item at a time, so each video takes a full
        // page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rv_video_detail)
        val adapter = VideoDetailsAdapter(this, mDataList)
        rv_video_detail.adapter = adapter
    }

    /**
     * Scales the holder's video view so one side fills the screen and the other keeps the video's
     * width-to-height ratio; a zero videoHeight makes the ratio infinite or NaN.
     */
    private fun setVideoSize(vh: VideoDetailsAdapter.MyViewHolder, videoWidth: Int, videoHeight: Int) {
        val videowidth = videoWidth.toFloat()
        val videoheight = videoHeight.toFloat()
        val videoproportion = videowidth / videoheight

        // 获取屏幕的宽高
        val wm = this@FullScreenVideoActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenwidth = wm.defaultDisplay.width
        val screenheight = wm.defaultDisplay.height
        val screenproportion = wm.defaultDisplay.width * 1f / wm.defaultDisplay.height
        // 获取VideoView的布局参数
        val lp = vh.videoTouchView.getLayoutParams()

        // For example, a 1920x1080 video (ratio 1.778) on a 1080x1920 screen (ratio 0.5625) takes
        // this branch: width 1080 and height 1080 / 1.778, about 607, truncated by toInt.
        if (videoproportion >= screenproportion) {
            // 竖屏全屏
            lp.width = screenwidth
            lp.height = (lp.width / videoproportion).toInt()
        } else {
            // 横屏全屏
            lp.height = screenheight
            // A 720x1280 video (ratio 0.5625) on a 1080x1800 screen (ratio 0.6) lands here: height
            // 1800 and width 1800 * 0.5625 = 1012.
            lp.width = ((lp.height * videoproportion).toInt())
        }
        vh.videoTouchView.setLayoutParams(lp)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun finish() {
        super.finish()
    }

    private fun playVisibleVideo(isResumePlay: Boolean) {

    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_full_screen_video
    }

}
