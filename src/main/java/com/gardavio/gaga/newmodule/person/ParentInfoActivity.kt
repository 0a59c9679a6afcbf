/*
 * Shows and edits the signed-in parent's profile: nickname, avatar, phone binding and WeChat
 * binding. initData asks the presenter for the profile, and setFindUserInfo fills the views and
 * caches mUserInfoBean, which the click handlers wait for before acting. Each edit goes through
 * the presenter, and the matching callback calls findUserInfo again, so the screen and the cached
 * bean follow what the server stored. For the avatar, selPic opens the picker, onActivityResult
 * starts the upload, setUploadAvatar sends the returned value through updateParent, and
 * setUpdateParent reloads the profile and posts an update event on the bus.
 */
package com.gardavio.gaga.newmodule.person

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.PersonContract
import com.pelvino.balcony.module.login.PersonPresenter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseMvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.cos.xml.model.CosXmlResult
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.newmodule.login.BindPhoneActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.LoadingUtils
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_parent_info.*

class ParentInfoActivity : BaseMvpActivity<PersonContract.IPresenter>(), PersonContract.IView {
    // Set only in setFindUserInfo. The click handlers that read it do nothing until findUserInfo has
    // returned, and the avatar can only be picked after that, so setUploadAvatar finds it set.
    private lateinit var mUserInfoBean: UserInfoBean
    // These hold the name and icon from the last WeChat authorization, so setBindingWechat can
    // show the icon before the reloaded profile arrives.
    private var wx_name = ""
    private var wx_iconurl = ""

    // Each click listener is wrapped by DotOnclickListener and reports to VdsAgent.onClick before
    // doing its own work.
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("个人信息")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                finish()
            }
        }))
        rl_parent_name.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // Without a loaded profile there is no avatar or mobile to send along with the new
                // name.
                if (!::mUserInfoBean.isInitialized) return
                val commentDialog = CommentDialog("修改昵称", "请输入...", object : CommentDialog.SendListener {
                    override fun sendComment(inputText: String) {
                        // The label changes at once, before the server answers. updateParent takes
                        // avatar, mobile, nickname and user id, so the current avatar and mobile
                        // are resent unchanged.
                        tv_nick_name.text = inputText
                        presenter.updateParent(mUserInfoBean.avatarUrl, mUserInfoBean.mobile, inputText, SPUtils.getString("user_id"))
                    }
                })
                commentDialog.show(supportFragmentManager, "comment")
                // Both calls receive the same dialog, fragment manager and tag "comment".
                VdsAgent.showDialogFragment(commentDialog, supportFragmentManager, "comment")
            }
        }))
        rl_bind_wx.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // getPlatformInfo asks for WeChat authorization and delivers the user's profile
                // map to onComplete.
                UMShareAPI.get(this@ParentInfoActivity).getPlatformInfo(this@ParentInfoActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                        // Gender is mapped to a code: "女" gives 2, "男" gives 1, and any other
                        // value or a missing key stays 0. For example, "男" is sent as "1".
                        var sex = 0
                        if (data["gender"] == "女") {
                            sex = 2
                        } else if (data["gender"] == "男") {
                            sex = 1
                        }
                        wx_iconurl = data["iconurl"].toString()
                        wx_name = data["name"].toString()
                        presenter.bindingWechat(data["iconurl"].toString(), data["city"].toString(),
                                data["country"].toString(), sex.toString(), data["name"].toString(), data["province"].toString(),
                                data["uid"].toString())
                    }

                    // Cancel and start do nothing, so only a failure gives the user feedback.
                    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                    }

                    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                        ToastUtils.showError(this@ParentInfoActivity, "绑定微信失败：${t.message}")
                    }

                    override fun onStart(platform: SHARE_MEDIA) {
                    }
                })
            }
        }))
        rl_bind_phone.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // The binding screen opens only while the loaded profile has an empty mobile. Once
                // a number is bound, the click does nothing.
                if (::mUserInfoBean.isInitialized && TextUtils.isEmpty(mUserInfoBean.mobile)) {
                    startActivity(Intent(this@ParentInfoActivity, BindPhoneActivity::class.java))
                }
            }
        }))
        fl_updata_avatar.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                if (::mUserInfoBean.isInitialized) selPic()
            }
        }))
    }

    private fun selPic() {
        // The request code CHOOSE_REQUEST must match the check in onActivityResult. maxSelectNum(1)
        // keeps the result to at most one image.
        PictureSelector.create(this)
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
                .enableCrop(true)
                .compress(true)
                .hideBottomControls(false)
                .isGif(false)
                .circleDimmedLayer(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .isDragFrame(false)
                .selectionMedia(null)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    // This is the first profile load, and its result arrives in setFindUserInfo.
    override fun initData() {
        presenter.findUserInfo()
    }

    override fun getLayoutId(): Int = R.layout.activity_parent_info

    override fun registerPresenter(): Class<PersonPresenter> = PersonPresenter::class.java


    override fun setFindUserInfo(data: UserInfoBean) {
        mUserInfoBean = data
        // A null or empty mobile becomes "", so later updateParent calls send an empty string
        // rather than null.
        if (TextUtils.isEmpty(data.mobile))
            data.mobile = ""
        tv_nick_name.text = data.nickName
        // An empty mobile shows a placeholder text instead of a number.
        tv_phone_num.text = if (TextUtils.isEmpty(data.mobile)) "未绑定" else data.mobile
        ImageLoaderManager.loadCircleImage(this, data.avatarUrl, img_avatar)
        // Avatar and nickname are written to preferences under these keys, so they can be read
        // back outside this response.
        SPUtils.put("avatar_url", data.avatarUrl)
        SPUtils.put("user_name", data.nickName)
        // The WeChat icon is loaded only when the profile has one. Otherwise img_wx_icon keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(data.wechatAvatar)) {
            ImageLoaderManager.loadCircleImage(this, data.wechatAvatar, img_wx_icon)
        }
    }

    // This and the next four contract callbacks have no work on this screen.
    override fun setConfirmWithTemporaryKey(data: CosXmlResult) {
    }

    override fun setCosConfig(data: ChildInfoBean) {
    }

    override fun setSaveFeedback() {
    }

    override fun setUpdateChild() {
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
    }

    // The icon from the authorization is shown right away. The reload then refreshes mUserInfoBean
    // with the server's state.
    override fun setBindingWechat() {
        ToastUtils.showToast(this, "绑定微信成功")
        ImageLoaderManager.loadCircleImage(this, wx_iconurl, img_wx_icon)
        presenter.findUserInfo()
    }

    override fun setUploadAvatar(data: String) {
        // The uploaded value in data is sent as the new avatar URL.
        LogUtils.e("上传成功= ${data}")
        LoadingUtils.hideLoading()
        // This avatar update keeps the current mobile and nickname. Its reply comes back in
        // setUpdateParent.
        presenter.updateParent(data, mUserInfoBean.mobile, mUserInfoBean.nickName, SPUtils.getString("user_id"))
    }

    override fun setUpdateParent() {
        // The profile is reloaded, so the next update resends what the server stored.
        presenter.findUserInfo()
        // The event is posted as soon as the reload is requested, not after the new profile
        // arrives.
        RxBusTools.getDefault().post(EventMap.UpdateParentInfoEvent())
    }

    override fun setChildById(data: ChildInfoBean) {
        // Stores the child's recommendFlag under its own preference key.
        SPUtils.put("is_open_recommend_flag", data.recommendFlag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The requestCode of CHOOSE_REQUEST is the one set in selPic.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val mListPictures = PictureSelector.obtainMultipleResult(data)
            // Only the first entry is used, since at most one image can be selected. The cropped
            // and compressed file is the one to upload when the selector made it.
            val path = mListPictures[0].let { if (it.isCompressed) it.compressPath else if (it.isCut) it.cutPath else it.path }
            // The loading shown here stays up until setUploadAvatar or hideLoading closes it.
            LoadingUtils.showLoading(this)
            presenter.startUpload(this, path)
            // The local file is shown as the avatar right away, while the upload is still running.
            ImageLoaderManager.loadCircleImage(this, path, img_avatar)
        }
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // Every reply ends here, a failed avatar upload too, so the loading shown at the pick closes.
    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    // Left empty, because loading on this screen is opened by LoadingUtils when an image is picked
    // and closed in setUploadAvatar and hideLoading.
    override fun showLoading() {
    }
}
