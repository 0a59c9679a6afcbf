/*
 * Shows a horizontal strip of poster template images loaded from remote addresses, and opens
 * MakePosterActivity when a template is tapped. getLayoutId, initViews and initData override
 * BaseActivity hooks: initViews sets up the status bar and back button, and initData builds the
 * address list, the adapter and the click handling. PosterAdapter turns each address string into
 * an image in its item view through ImageLoaderManager. selPic holds a gallery picker setup whose
 * results come back through onActivityResult.
 */
package com.gardavio.gaga.module.poster

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager

class PosterActivity : BaseActivity() {

    /**
     * Assigned in initData; reading it or mDataList earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPosterAdapter: PosterAdapter
    private lateinit var mDataList: ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_poster
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Translucent status bar in light mode, so the status icons are drawn dark over the
        // layout's top area.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The click listener is passed through DotOnclickListener.getDotOnclickListener, and the
        // wrapped listener closes this screen.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }))

    }

    override fun initData() {
        // A new list is made on each call, so running initData again replaces the templates rather
        // than appending to them.
        mDataList = ArrayList()

        mDataList.add("https://poster-cdn.example/imgs/20190904111403.png")
        mDataList.add("https://poster-cdn.example/imgs/20190904111414.png")
        mDataList.add("https://poster-cdn.example/imgs/20190904111423.png")
        // The adapter binds the list by position, so the order of the add calls above is the
        // left-to-right order on screen.
        mPosterAdapter = PosterAdapter(R.layout.item_poster_template, mDataList)
        // Horizontal and not reversed, so the first address is shown leftmost.
        findViewById<RecyclerView>(R.id.rv_poster_template_list).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_poster_template_list).adapter = mPosterAdapter
        mPosterAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The position is not read, so every template opens the same screen with no extras in
            // the Intent.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                startActivity(Intent(this@PosterActivity, MakePosterActivity::class.java))
            }

        })
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity; the
     * Context comes from the adapter's mContext.
     */
    class PosterAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

            // Each item is one address string from mDataList, loaded into the img_poster view of
            // that row.
            ImageLoaderManager.loadImage(mContext, item, helper.getView(R.id.img_poster))
        }


    }

    /**
     * Opens the gallery picker from this activity; the chosen media come back to onActivityResult
     * under request code PictureConfig.CHOOSE_REQUEST.
     */
    private fun selPic() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(9)// 最大图片选择数量 int
            .minSelectNum(0)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
            .enableCrop(false)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .isGif(false)// 是否显示gif图片 true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true) //同步false或异步true 压缩 默认同步
            .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
            .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用 int
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


}
