/*
 * Plays one .m3u8 stream in a SuperPlayerView above a two-tab pager that holds VideoDetailFragment
 * and SelectedVideoFragment. initData finds tx_player and starts playback from a fixed URL.
 * onResume, onPause and onDestroy are forwarded to the player so playback follows the activity's
 * lifecycle. initViews wires the fragment and title lists to vp_mail through MailAdapter and links
 * tab_mail to the pager. A showMoreView event opens VideoMoreCtrlActivity.
 */
package com.gardavio.gaga.newmodle.video

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.txvideo.SuperPlayerModel
import com.gardavio.gaga.txvideo.SuperPlayerView

import kotlinx.android.synthetic.main.activity_video_info.*

class VideoInfoActivity : BaseActivity() {
    lateinit var fg:ArrayList<Fragment>
    lateinit var titles:ArrayList<String>

    // Both player fields are nullable and used with ?., so the lifecycle forwarding below is
    // skipped if tx_player is not found.
    private var mSuperPlayerView: SuperPlayerView? = null
    private var mSuperPlayerModel: SuperPlayerModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_info
    }

    override fun initData() {
        mSuperPlayerView = findViewById(R.id.tx_player)

        mSuperPlayerModel= SuperPlayerModel()
        mSuperPlayerModel?.url = "https://media.example/video/00195/00195_720p/00195_720p.m3u8"
        mSuperPlayerView?.playWithModel(mSuperPlayerModel)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // fg and titles must keep the same length and order, because MailAdapter indexes both by
        // position. Position 1 is SelectedVideoFragment, titled "已选".
        fg= ArrayList()
        fg.add(VideoDetailFragment())
        fg.add(SelectedVideoFragment())
        titles= ArrayList()
        titles.add("简介")
        titles.add("已选")
        vp_mail.adapter=MailAdapter(supportFragmentManager,titles,fg)
        tab_mail.setupWithViewPager(vp_mail)
        // With the limit equal to the page count (2), both tab fragments stay alive whichever tab
        // is showing.
        vp_mail.setOffscreenPageLimit(titles.size)
        vp_mail.setCurrentItem(0)

        img_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        }))

    }

    override fun isHasBus():Boolean{
        return true
    }

    // Only EventMap.showMoreView is acted on. Any other event, or null, falls through the when
    // with no effect.
    override fun onEvent(event: EventMap.BaseEvent?) {
        when(event) {
            is EventMap.showMoreView-> startActivity(Intent(this,VideoMoreCtrlActivity::class.java))
        }
    }

    class MailAdapter(
        fm: FragmentManager,
        val data:List<String>,
        val fg:List<Fragment>): FragmentStatePagerAdapter(fm) {

        /**
         * Each call attaches a new Bundle whose "mail_type" is the title at the same index, so
         * position 0 gets "简介". The same fragment instance from fg is returned every time.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = fg[position]
            val bundle= Bundle()
            bundle.putString("mail_type",data[position])
            fragment.arguments=bundle
            return fragment
        }

        /**
         * The page count follows the titles list, not fg, which is why both lists must stay the
         * same length.
         */
        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return data[position]
        }
    }

    override fun onResume() {
        super.onResume()
        mSuperPlayerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mSuperPlayerView?.onPause();
    }

    override fun onDestroy() {
        super.onDestroy()
        mSuperPlayerView?.resetPlayer();
    }
}
