/*
 * Shows the videos of the app-wide list in MyApp as vertically paged fragments. The list is copied
 * once when data is initialised, and PageAdapter builds a VideoFragment for each position, passing
 * the item's playUrl and coverUrl as arguments.
 */
package com.gardavio.gaga.module.video

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.view.VerticalViewPager

class VideoPlayTowActivity : BaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)// 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarDarkMode(this)// 状态栏暗色，如果方法前面有set的，就是让你设置什么模式，有的有light有的有dark
    }

    override fun initData() {
        mDataList = ArrayList<IndexVideoListBean>()
        // This is a one-time copy, so items added to the shared list later are not paged here.
        mDataList.addAll(MyApp.instance().videoListData)
        val adapter = PageAdapter(supportFragmentManager, mDataList)


        val vp = findViewById<VerticalViewPager>(R.id.vp_todo)



        vp.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play_tow
    }




    class PageAdapter(fm: FragmentManager, val data: List<IndexVideoListBean>) : FragmentStatePagerAdapter(fm) {

        /**
         * The state pager calls this when a position needs a fragment. The item's URLs go into the
         * arguments under the keys playUrl and thumbnailUrl.
         */
        override fun getItem(i: Int): Fragment {
            var bundle = Bundle()
            bundle.putString("playUrl", data[i].playUrl)
            bundle.putString("thumbnailUrl", data[i].coverUrl)
            val fragment = VideoFragment()
            fragment.setArguments(bundle)
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * Because the superclass method is not called, fragment states the pager saved are
         * dropped, and pages are rebuilt through getItem.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Saved pager state is deliberately not restored
        }
    }

    private lateinit var mDataList: ArrayList<IndexVideoListBean>
}
