/*
 * Shows the cover image of one video passed in the fragment's arguments.
 */
package com.gardavio.gaga.module.main

import com.bralaro.eight.base.BaseFragment
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.util.ImageLoaderManager

import kotlinx.android.synthetic.main.fragment_video_pic.*

class VideoPicFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_video_pic

    override fun initViews() {

    }

    override fun initData() {
        // Expects an IndexVideoListBean under "cc"; if it is absent, the cast throws.
        val data = arguments?.getSerializable("cc") as IndexVideoListBean

        ImageLoaderManager.loadImage(activity,data.coverUrl,img_pic)
    }

}
