/*
 * Lets the user pick videos from the baby list and delete them. initData loads the list through
 * the presenter into mSelectDataList, which the adapter shares. Taps on rows and on select-all
 * flip isSelect and redraw. Delete joins the selected ids into one string for the presenter. On
 * success setDeleteVideoBaby reloads the list and posts DeleteBabyVideoListEvent, which
 * MainActivity turns into a badge recount.
 */
package com.gardavio.gaga.newmodule.movie

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.MovieContract
import com.pelvino.balcony.module.login.MoviePresenter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_edit_baby_video_list.*

class EditBabyVideoListActivity : BaseMvpActivity<MovieContract.IPresenter>(),MovieContract.IView {


    // Assigned in initData. The click handlers set in initView read these only when clicked, so
    // they depend on initData having run by then.
    private lateinit var mSelectDataList : ArrayList<HomeVideoBean>
    private lateinit var mSelectVideoAdapter : SelectVideoAdapter
    // Tracks only the last select-all toggle, not the real selection. After selecting all and
    // unchecking one row it stays true, so the next tap deselects everything. A reload does not
    // reset it either.
    private var isAll = false

    override fun registerPresenter(): Class<MoviePresenter> {
        return MoviePresenter::class.java

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_baby_video_list
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)// 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 设置状态栏黑色字体
        topbar.setTitle("给宝宝看")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                finish()
            }
        }))

        // Cancel behaves exactly like the back button and discards any selection.
        topbar.addRightTextButton("取消", R.id.pass)
            .setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(view: View?) {
                    VdsAgent.onClick(this, view)
                    finish()
                }
            }))

        tv_cb_all.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                isAll = !isAll
                for (i in 0 until mSelectDataList.size){
                    mSelectDataList[i].isSelect = isAll
                }
                tv_cb_all.text = if (isAll) "取消全选" else "全选"
                mSelectVideoAdapter.notifyDataSetChanged()
            }
        }))

        tv_delete.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Each selected id is followed by a comma, so ids 5 and 9 give "5,9,". With
                // nothing selected the buffer stays empty, a toast is shown and the presenter is
                // not called.
                val buffer = StringBuilder()
                for (i in 0 until mSelectDataList.size){
                    if (mSelectDataList[i].isSelect){
                        buffer.append(mSelectDataList[i].videoId)
                        buffer.append(",")
                    }
                }
                if (TextUtils.isEmpty(buffer.toString())){
                    ToastUtils.showToast(this@EditBabyVideoListActivity, "请选择需要删除的视频！")
                    return
                }

                getPresenter().deleteVideoBaby(buffer.toString())
            }
        }))

    }

    override fun initData() {
        mSelectDataList = ArrayList()

        // The adapter holds this same list instance, which is why setFindVideoBaby updates it in
        // place with clear and addAll. Reassigning the field would leave the adapter showing the
        // old list.
        mSelectVideoAdapter = SelectVideoAdapter(R.layout.item_video_transverse_edit, mSelectDataList)
        rv_edit_list.layoutManager = LinearLayoutManager(this)
        rv_edit_list.adapter = mSelectVideoAdapter

        mSelectVideoAdapter.setOnItemClickListener { _, _, position ->
            // 切换该条数据的选中状态
            mSelectDataList[position].isSelect = !mSelectDataList[position].isSelect

            mSelectVideoAdapter.notifyDataSetChanged()
        }
        // The reload in setDeleteVideoBaby uses the same arguments, so the list shows the same
        // range after a delete.
        getPresenter().findVideoBaby(1,20)
    }

    class SelectVideoAdapter(layoutResId: Int, data: List<HomeVideoBean>) :
        BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        /**
         * The CheckBox is set from item.isSelect on every bind, so recycled rows never keep
         * another item's check state. The duration is truncated to Int seconds before formatting.
         */
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
            helper.setVisible(R.id.img_add_baby_list,false)
            helper.addOnClickListener(R.id.img_more)
            helper.setText(R.id.video_title, item.nameEn)
            helper.setText(R.id.video_tips, item.videoTagsStr)
            helper.setText(R.id.video_play, item.playNum.toString() + "次播放")
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            val selCheck = helper.getView<CheckBox>(R.id.sel_check)
            selCheck.isChecked = item.isSelect
        }

    }

    // Replaces the whole list on each load, dropping earlier selections.
    override fun setFindVideoBaby(data: MutableList<HomeVideoBean>) {
        mSelectDataList.clear()
        mSelectDataList.addAll(data)
        mSelectVideoAdapter.notifyDataSetChanged()
    }

    // These contract callbacks are not used by this screen and do nothing.
    override fun setAddVideoBaby() {
    }

    override fun setRecommendVideo(data: MutableList<HomeVideoBean>) {
    }

    // Reloads first, then notifies listeners on the bus that the list shrank.
    override fun setDeleteVideoBaby() {
        getPresenter().findVideoBaby(1,20)
        RxBusTools.getDefault().post(EventMap.DeleteBabyVideoListEvent())
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun setVideoBabyCount(data: Int) {
    }
}
