/*
 * Builds a poster editor screen: a list of three remote poster templates, a PosterView that places
 * one image layer over the chosen template, and a button that captures the finished poster for a
 * share dialog. Picking a template, or returning from the gallery, starts convertBitmap.
 * convertBitmap downloads the template on a background thread and posts a PosterEvent through
 * RxBusTools. onEvent then clears the old layer and rebuilds the PosterView model. The layer image
 * is the app logo until the user picks a photo, whose path is kept in imagesPath. The layers list
 * is created in initData, and onEvent dereferences it with !!, so an event arriving before
 * initData would throw.
 */
package com.gardavio.gaga.module.poster

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.Constant
import com.gardavio.gaga.R
import com.gardavio.gaga.util.BitMapUtil
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.view.ZoomView
import com.gardavio.gaga.view.poster.Layer
import com.gardavio.gaga.view.poster.Model
import com.gardavio.gaga.view.poster.OnLayerSelectListener
import com.gardavio.gaga.view.poster.PosterView
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools

class MakePosterActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_make_poster;
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Last downloaded template bitmap, used as the model background. The PosterPathEvent branch
     * reuses it without downloading again.
     */
    private var cover: Bitmap? = null

    /**
     * Bitmap shown in the single layer: the logo while imagesPath is empty, otherwise a thumbnail
     * of the picked image.
     */
    private var layer1: Bitmap? = null

    /**
     * Passed to Model. Each event clears it and refills it with exactly one layer.
     */
    private var layers: ArrayList<Layer>? = null

    /**
     * Path of the most recent gallery pick. It stays empty until the user picks an image.
     */
    private var imagesPath = ""

    /**
     * URL of the current template. It is set at startup and on every list click, and re-downloaded
     * after a gallery pick.
     */
    private var coverImagesPath = ""

    /**
     * Layer whose edit menu is currently open, or null when no menu is shown.
     */
    private var selectedLayer: Layer? = null

    private lateinit var mDataList: ArrayList<String>


    private lateinit var mBlackListAdapter: BlackListAdapter

    /**
     * Binds each template URL to the img_poster thumbnail of its row.
     */
    class BlackListAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoaderManager.loadImage(mContext, item, helper.getView<ImageView>(R.id.img_poster))
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@MakePosterActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@MakePosterActivity)
        val baseView: LinearLayout = findViewById(R.id.ll_back)
        baseView?.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })

        mDataList = arrayListOf()
        mDataList.add("https://cdn.example/imgs/appposter_1.png")
        mDataList.add("https://cdn.example/imgs/appposter_2.png")
        mDataList.add("https://cdn.example/imgs/appposter_3.png")

        mBlackListAdapter = BlackListAdapter(R.layout.item_poster, mDataList)
        findViewById<RecyclerView>(R.id.rv_poster_list).run {
            layoutManager = LinearLayoutManager(this@MakePosterActivity)
            adapter = mBlackListAdapter
        }

        // The first template is preselected and downloaded, so the editor already shows a poster
        // when it opens.
        coverImagesPath = mDataList[0]
        convertBitmap(mDataList[0])

        // Switching templates keeps the current layer image, because onEvent rebuilds the layer
        // from imagesPath.
        mBlackListAdapter.setOnItemClickListener { adapter, view, i ->
            coverImagesPath = mDataList[i]
            convertBitmap(mDataList[i])
        }


        findViewById<ImageView>(R.id.img_icon).setImageResource(R.mipmap.icon_logo)
        ImageLoaderManager.loadImage(this@MakePosterActivity, mDataList[0], findViewById<ImageView>(R.id.img_bg))

        // Forwards touches on the background image to the ZoomView. Returning false leaves the
        // event unconsumed by this listener.
        findViewById<ImageView>(R.id.img_bg).setOnTouchListener { v, event ->
            findViewById<ZoomView>(R.id.zoomView).dispatchTouchEvent(event)
            false
        }

        findViewById<ImageView>(R.id.img_add).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            selPic()
        })

        // The captured poster travels through the static Constant.CONSTANT_KEY.pic_bitmap, not
        // through the Bundle, which stays empty.
        findViewById<ImageView>(R.id.img_compet).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            val dialog = SharePosterPicFragment.getInstance()
            val bundle = Bundle()
            Constant.CONSTANT_KEY.pic_bitmap = getScrollViewBitmap(findViewById(R.id.sc_poster_view))
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "")
        })
    }

    override fun initData() {
        layers = ArrayList()
        findViewById<PosterView>(R.id.posterview).getModelView().setOnLayerSelectListener(onLayerSelectListener)
    }


    /**
     * Runs the download off the main thread. A null result ends the thread without posting, so the
     * poster keeps its previous state.
     */
    private fun convertBitmap(url: String) {
        Thread(Runnable {
            val myBitmap = BitMapUtil.getInstance().returnBitMap(url) ?: return@Runnable
            val event = EventMap.PosterEvent(myBitmap)
            RxBusTools.getDefault().post(event)
        }).start()
    }

    override fun onEvent(event: EventMap.BaseEvent?) {
        // A freshly downloaded template replaces the cover, and the layer is rebuilt over it.
        if (event is EventMap.PosterEvent) run {
            findViewById<PosterView>(R.id.posterview).getModelView().destroyLayers()
            layers!!.clear()
            cover = event.pass
            // For example, before any pick imagesPath is "", so the layer shows
            // R.mipmap.icon_logo. After a pick it shows a thumbnail of that file.
            layer1 = if (TextUtils.isEmpty(imagesPath)) {
                BitmapFactory.decodeResource(resources, R.mipmap.icon_logo, null)
            } else {
                BitMapUtil.createImageThumbnail(imagesPath)
            }

            // The four points mark the layer's area, x from 63 to 495 and y from 150 to 625, which
            // is 432 by 475 units.
            layers!!.add(Layer(layer1, 0)
                    .markPoint(63f, 150f)
                    .markPoint(495f, 150f)
                    .markPoint(495f, 625f)
                    .markPoint(63f, 625f)
                    .build())
            findViewById<PosterView>(R.id.posterview).setModel(Model(cover, layers))
        }
        // Keeps the existing cover and builds the layer from a thumbnail of coverImagesPath, using
        // the same four corner points.
        if (event is EventMap.PosterPathEvent) run {
            findViewById<PosterView>(R.id.posterview).getModelView().destroyLayers()
            layers!!.clear()
            layer1 = BitMapUtil.createImageThumbnail(coverImagesPath)
            layers!!.add(Layer(layer1, 0)
                    .markPoint(63f, 150f)
                    .markPoint(495f, 150f)
                    .markPoint(495f, 625f)
                    .markPoint(63f, 625f)
                    .build())
            findViewById<PosterView>(R.id.posterview).setModel(Model(cover, layers))
        }
    }

    /**
     * dismiss clears the menu only when the dismissed layer is the selected one, so a dismissal
     * for some other layer leaves the open menu in place.
     */
    var onLayerSelectListener: OnLayerSelectListener = object : OnLayerSelectListener {
        override fun onSelected(layer: Layer) {
            selectedLayer = layer
            findViewById<PosterView>(R.id.posterview).showMenu(layer)
        }

        override fun dismiss(layer: Layer) {
            if (selectedLayer === layer) {
                selectedLayer = null
                findViewById<PosterView>(R.id.posterview).dismissMenu()
            }
        }
    }

    /**
     * Opens the gallery to pick an image
     */
    private fun selPic() {
        // Allows at most one image, with the camera enabled, compression on and cropping off. The
        // result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this@MakePosterActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(true)
                .hideBottomControls(false)
                .isGif(false)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .isDragFrame(false)
                .selectionMedia(null)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // With maxSelectNum(1) this loop assigns once. If several items came back, the
                // last path would win.
                for (img in selectList) {
                    val path = img.path
                    this@MakePosterActivity.imagesPath = path

                }
                // Re-downloads the current template so that onEvent rebuilds the layer with the
                // new imagesPath. The picked image is also shown in img_icon.
                convertBitmap(coverImagesPath)
                ImageLoaderManager.loadImage(this@MakePosterActivity, this@MakePosterActivity.imagesPath, findViewById<ImageView>(R.id.img_icon))
            }
            else -> {
            }
        }

    }


    /**
    * 截屏ScrollView
    */
    private fun getScrollViewBitmap(mScrollView: ScrollView): Bitmap {
        // Height is the sum of the children's heights, so content scrolled out of view is
        // included. For example, children 800 and 600 tall give a 1400-pixel bitmap. At
        // ARGB_8888's 4 bytes per pixel and a width of 1080, that is about 6 MB.
        var h = 0
        var bitmap: Bitmap? = null
        for (i in 0 until mScrollView.childCount) {
            h += mScrollView.getChildAt(i).height
        }
        bitmap = Bitmap.createBitmap(mScrollView.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        mScrollView.draw(canvas)
        return bitmap
    }


    //#region 分享
    private val umAuthListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            LogUtils.e("分享成功的回调")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            LogUtils.e("分享取消的回调")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            LogUtils.e("分享失败的回调")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtils.e("分享开始的回调")
        }
    }


    //#endregion  
}
