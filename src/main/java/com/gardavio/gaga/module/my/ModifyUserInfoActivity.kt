/*
 * Edits the current child's nickname, gender and age and passes them to the presenter's
 * updateUser. initData asks the presenter for the child under the cached child_id. setChildById
 * then fills the form, stores the result in SPUtils and sets the avatar. Gender and age live in
 * xb_str and age_str, which the gender rows, the age event and loaded data all overwrite, and
 * confirm reads them into a JSON body. After a successful update, setUpdateUser reloads the child
 * and sets isBack, so the next setChildById closes the screen.
 */
package com.gardavio.gaga.module.my

import android.text.TextUtils
import android.view.View.OnClickListener
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.ModifyUserInfoContract
import com.pelvino.balcony.module.login.ModifyUserInfoPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.SelectUserInfoFragment
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlin.collections.mapOf
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.annotations.Nullable
import kotlin.text.trim

class ModifyUserInfoActivity : BaseMvpActivity<ModifyUserInfoContract.IPresenter>(),
    ModifyUserInfoContract.IView {
    /**
     * Set only after a successful update; setChildById checks it to close the screen once the
     * refreshed data is stored.
     */
    var isBack: Boolean = false
    override fun registerPresenter(): Class<ModifyUserInfoPresenter> {
        return ModifyUserInfoPresenter::class.java
    }

    /**
     * Gender code sent as childGender: "1" pairs with cb_1 and the nan icon, "2" with cb_2 and the
     * nv icon.
     */
    var xb_str: String = "1"
    /**
     * Age sent as childAge; it starts at "5" until loaded data or a SelectUserInfoEvent replaces
     * it.
     */
    var age_str: String = "5"

    override fun initView() {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        //资源关闭弹窗
        findViewById<LinearLayout>(R.id.ll_dissms)
            .setOnClickListener(DotOnclickListener.getDotOnclickListener(OnClickListener {
                RxBusTools.getDefault().post(EventMap.DismissBoxEvent())
            }))

        findViewById<ImageView>(R.id.img_back).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                OnClickListener {
                    finish()
                }))
        findViewById<LinearLayout>(R.id.ll_nan).setOnClickListener((DotOnclickListener.getDotOnclickListener(
            OnClickListener {
                findViewById<CheckBox>(R.id.cb_2).setChecked(false)
                findViewById<CheckBox>(R.id.cb_1).setChecked(true)
                xb_str = "1"
                // xb_str was just set to "1", so with no cached avatar this always shows the nan
                // icon; a cached avatar_url wins over the gender icon.
                if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))) {
                    findViewById<ImageView>(R.id.img_avatar)
                        .setImageResource(if (xb_str.equals("1")) R.mipmap.icon_my_nan else R.mipmap.icon_my_nv)
                } else {
                    ImageLoaderManager.loadCircleImage(
                        this,
                        SPUtils.getString("avatar_url"),
                        findViewById(R.id.img_avatar)
                    )
                }


            })))
        findViewById<LinearLayout>(R.id.ll_nv).setOnClickListener((DotOnclickListener.getDotOnclickListener(
            OnClickListener {
                findViewById<CheckBox>(R.id.cb_2).setChecked(true)
                findViewById<CheckBox>(R.id.cb_1).setChecked(false)
                xb_str = "2"

                // Same as the other row but with xb_str now "2", so the fallback icon is nv.
                if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))) {
                    findViewById<ImageView>(R.id.img_avatar)
                        .setImageResource(if (xb_str.equals("1")) R.mipmap.icon_my_nan else R.mipmap.icon_my_nv)
                } else {
                    ImageLoaderManager.loadCircleImage(
                        this,
                        SPUtils.getString("avatar_url"),
                        findViewById(R.id.img_avatar)
                    )
                }
            })))

        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener((DotOnclickListener.getDotOnclickListener(
            OnClickListener {
                // The dialog is shown with an empty tag; the age only changes when a
                // SelectUserInfoEvent reaches onEvent.
                SelectUserInfoFragment.getInstance().show(supportFragmentManager, "")
            })))

        findViewById<QMUIRoundButton>(R.id.btn_confirm).setOnClickListener(
            (DotOnclickListener.getDotOnclickListener(
                OnClickListener {
                    // An empty name stops here with an error toast and nothing is sent.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_name).text.toString())) {
                        ToastUtils.showError(this, "宝宝昵称不能为空！")
                        return@OnClickListener
                    }
                    // With age_str "5" and xb_str "1", the JSON is like
                    // {"childAge":"5","childGender":"1","childId":cached
                    // child_id,"childName":trimmed name,"timeLimit":"30"}; timeLimit is always
                    // "30".
                    val data = mapOf(
                        "childAge" to age_str,
                        "childGender" to xb_str,
                        "childId" to SPUtils.getString("child_id"),
                        "childName" to findViewById<EditText>(
                            R.id.tv_name
                        ).text.toString().trim(),
                        "timeLimit" to "30"
                    )

                    val requestBody = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(data)
                    )
                    presenter.updateUser(requestBody)


                })))

    }

    override fun initData() {
        presenter.findChildById(SPUtils.getString("child_id"))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_modify_user_info2
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter error messages appear as an error toast; showLoading and hideLoading do nothing.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(@Nullable it: EventMap.BaseEvent?) {
        // Handled before the when because it is not one of its branches; an empty age keeps the
        // previous age_str, but tv_age is still rewritten with it.
        if (it is EventMap.SelectUserInfoEvent) {
            if (!TextUtils.isEmpty(it.age)) {
                age_str = it.age
            }
            findViewById<TextView>(R.id.tv_age).setText(age_str)
        }
        // Both DismissBoxEvent and finishActivity close the screen; other events and null do
        // nothing here.
        when (it) {

            is EventMap.DismissBoxEvent -> {
                finish()
            }
            is EventMap.finishActivity -> {
                finish()
            }

        }
    }

    override fun setUpdateUser() {
        ToastUtils.showToast(this, "信息更新成功！")
        // Reloads the child so the cache and form reflect the saved values; isBack makes that
        // reload's setChildById finish the activity.
        presenter.findChildById(SPUtils.getString("child_id"))
        isBack = true
    }

    override fun setChildById(data: ChildInfoBean) {
        findViewById<EditText>(R.id.tv_name).setText((data.childName))
        findViewById<TextView>(R.id.tv_age).setText((data.childAge))
        age_str = data.childAge
        // Any gender other than "1" is treated as "2" below, so afterwards xb_str only holds one
        // of those two codes.
        xb_str = data.childGender.toString()
        if (xb_str.equals("1")) {
            findViewById<CheckBox>(R.id.cb_2).setChecked(false)
            findViewById<CheckBox>(R.id.cb_1).setChecked(true)
            xb_str = "1"

            findViewById<ImageView>(R.id.img_avatar)
                .setImageResource(R.mipmap.icon_my_nan)
        } else {
            findViewById<CheckBox>(R.id.cb_2).setChecked(true)
            findViewById<CheckBox>(R.id.cb_1).setChecked(false)
            xb_str = "2"

            findViewById<ImageView>(R.id.img_avatar)
                .setImageResource(R.mipmap.icon_my_nv)
        }
        // The gender is cached under both child_sex and child_gender. A missing avatarUrl is
        // stored as an empty string, so the check below falls back to the gender icon.
        SPUtils.put("child_sex", data.childGender.toString())
        SPUtils.put("avatar_url", data.avatarUrl.orEmpty())
        SPUtils.put("child_gender", data.childGender.toString())
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("user_name", data.childName.toString())
        // This replaces the icon set above whenever a cached avatar URL exists.
        if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))) {
            findViewById<ImageView>(R.id.img_avatar)
                .setImageResource(if (SPUtils.getString("child_sex").equals("1")) R.mipmap.icon_my_nan else R.mipmap.icon_my_nv)
        } else {
            ImageLoaderManager.loadCircleImage(
                this,
                SPUtils.getString("avatar_url"),
                findViewById(R.id.img_avatar)
            )
        }

        // Only true after setUpdateUser, so the first load from initData keeps the screen open.
        if (isBack) {
            finish()
        }
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }


}
