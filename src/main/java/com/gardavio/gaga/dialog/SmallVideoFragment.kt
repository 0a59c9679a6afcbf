/*
 * A full-screen dialog fragment that plays one video, lets the user collect it or share it, and
 * tells the collection list to refresh when it closes. initData reads the '#'-separated tag and
 * starts the player. Button taps call the presenter, and its results come back through
 * setShareConfig and setcollectVideo. Those results update the share dialog, the collect icon and
 * the isRefresh flag. onDestroy releases the player, clears the shared instance and posts a
 * refresh event if one is pending.
 */
package com.gardavio.gaga.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.FavoriteVideoContract
import com.pelvino.balcony.module.login.FavoriteVideoPresenter
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.utils.RxBusTools

class SmallVideoFragment : BaseDialogMvpFragment<FavoriteVideoContract.IPresenter>(), FavoriteVideoContract.IView {

    companion object {
        @Volatile
        private var instance: SmallVideoFragment? = null
        /**
         * Double-checked lazy singleton. Because onDestroy resets instance to null, the next call
         * after a close builds a new fragment.
         */
        fun getInstance() = instance ?: synchronized(SmallVideoFragment::class.java) {
            instance ?: SmallVideoFragment().also { instance = it }
        }
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        // Returns early if the share dialog is already showing, so repeated taps don't add it
        // twice.
        if (ShareFragment.getInstance().isAdded)
            return
        // The share data goes to the share dialog as its tag, with five '#'-joined fields, the
        // current videoId last: icon#url#title#desc#videoId.
        ShareFragment.getInstance().show(childFragmentManager, mShareConfigBean.shareIcon + "#" + mShareConfigBean.shareUrl + "#" + mShareConfigBean.shareTitle + "#" + mShareConfigBean.shareDesc + "#" + videoId)
    }


    private lateinit var mTXCloudVideoView: TXCloudVideoView
    private lateinit var mVodPlayer: TXVodPlayer
    private var videoId: String = ""
    private var childId=""

    override fun getLayoutId(): Int {
        return R.layout.fragment_small_video
    }


    override fun registerPresenter(): Class<FavoriteVideoPresenter> = FavoriteVideoPresenter::class.java


    override fun initData() {
        // The tag holds '#'-separated fields: [1] play URL, [2] video id, [6] child id
        videoId = tag!!.split("#")[2]
        childId = tag!!.split("#")[6]
        mTXCloudVideoView = view?.findViewById<View>(R.id.video_view) as TXCloudVideoView
        mVodPlayer = TXVodPlayer(activity!!)
        mVodPlayer.setPlayerView(mTXCloudVideoView)
        // Playback starts as soon as the data is set up, with no user action.
        mVodPlayer.startPlay(tag!!.split("#")[1])

    }

    override fun initView() {

        QMUIStatusBarHelper.translucent(activity)
        QMUIStatusBarHelper.setStatusBarDarkMode(activity)

        view!!.findViewById<ImageView>(R.id.img_close).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            dismiss()
        }))

        view!!.findViewById<LinearLayout>(R.id.ll_wx_share).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(activity, "收藏页-分享视频", "收藏页-分享视频")
            // Asks for the share data for the "WECHAT" channel; the share dialog opens once
            // setShareConfig receives it.
            presenter.getShareConfig("WECHAT")
        }))

        view!!.findViewById<ImageView>(R.id.img_video_collection).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Sends the current child id and video id, both taken from the tag in initData.
            presenter.collectVideo(childId,videoId)
        }))

    }

    // Set when the video ends up uncollected, so the collection list is refreshed on close
    private var isRefresh = false
    /**
     * True means the video is now collected: it shows the filled icon and clears the refresh flag.
     * False shows the empty icon and marks a refresh. So collecting and then uncollecting leaves
     * isRefresh true.
     */
    override fun setcollectVideo(data: Boolean) {
        if (data) {
            view!!.findViewById<ImageView>(R.id.img_video_collection).setImageResource(R.mipmap.icon_collection_video_is)
            isRefresh = false
        } else {
            view!!.findViewById<ImageView>(R.id.img_video_collection).setImageResource(R.mipmap.icon_video_collection)
            isRefresh = true
        }
    }

    override fun setAddVideoBaby() {}

    override fun setVideoList(data: List<HomeVideoBean>) {}

    override fun isHasBus(): Boolean = true

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMsg(msg: String) {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and frees the video view, then drops the singleton so a stale fragment is
        // not reused.
        mVodPlayer.stopPlay(true)
        mTXCloudVideoView.onDestroy()
        instance=null
        // The event carries only the videoId, and it is posted only if the last result was
        // uncollected.
        if (isRefresh) {
            RxBusTools.getDefault().post(EventMap.RefreshCollectListEvent(videoId))
        }
    }
}
