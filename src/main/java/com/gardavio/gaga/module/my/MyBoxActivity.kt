/*
 * Shows the current child's profile and a menu of entries that open other screens. initData asks
 * the presenter for the child stored under "child_id", and setChildById writes the reply into
 * SPUtils before drawing it. onResume redraws the same fields from SPUtils alone, so the two paths
 * agree as long as the cached keys stay in step. Share posters take a round trip: a tap asks the
 * presenter for config, and setShareConfig opens the share screen.
 */
package com.gardavio.gaga.module.my

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.ModifyUserInfoContract
import com.pelvino.balcony.module.login.ModifyUserInfoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.login.ChooseInterestActivity
import com.gardavio.gaga.module.reward.BonusExchangeActivity
import com.gardavio.gaga.module.reward.CustomerServiceCodeActivity
import com.gardavio.gaga.module.video.ShareBoxActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_my_box.*

/**
 * @Description:    我的盒子
 */

class MyBoxActivity : BaseMvpActivity<ModifyUserInfoContract.IPresenter>(),
  ModifyUserInfoContract.IView {


  override fun isHasBus(): Boolean {
    return true
  }

  override fun initData() {
    // The request is keyed by the child id cached in SPUtils, and the answer comes back through
    // setChildById.
    presenter.findChildById(SPUtils.getString("child_id"))
  }

  override fun initView() {
    QMUIStatusBarHelper.translucent(this)
    QMUIStatusBarHelper.setStatusBarLightMode(this)
    ll_dissms.setOnClickListener(DotOnclickListener.getDotOnclickListener { finish() })
    ll_edit_user_info.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      startActivity(
        Intent(
          this,
          ModifyUserInfoActivity::class.java
        )
      )
    })
    ll_setting.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      startActivity(
        Intent(
          this,
          SettingActivity::class.java
        )
      )
    })
    ll_favorites.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      // The flag is cleared on tap, so onResume hides the collection dot when the user comes back.
      SPUtils.put("collection_red_dot", false)
      startActivity(
        Intent(
          this,
          FavoriteActivity::class.java
        )
      )
    })
    ll_liwuduihuan.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      startActivity(
        Intent(
          this,
          BonusExchangeActivity::class.java
        )
      )
      // Clearing after startActivity still works, because onResume reads this flag only when this
      // screen returns to the front.
      SPUtils.put("egg_red_dot", false)
    })
    ll_xingqu.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      val intent = Intent(this, ChooseInterestActivity::class.java)
      intent.putExtra("type", "modify")
      startActivity(intent)
    })
    ll_haibaofenxiang.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      // Nothing opens here; the share screen is launched from setShareConfig once the presenter
      // answers.
      presenter.getShareConfig("APP")
    })
    ll_lxwm.setOnClickListener(DotOnclickListener.getDotOnclickListener {
      startActivity(
        Intent(
          this,
          CustomerServiceCodeActivity::class.java
        )
      )
    })
  }

  override fun onResume() {
    super.onResume()
    // These values are re-read from SPUtils on every resume, so values written there while another
    // screen was on top show on return.
    tv_username.text = SPUtils.getString("user_name")
    // Only the string "1" picks the male icon; any other value, including a missing one, falls
    // through to the female icon.
    img_sex.setImageResource(
      if (SPUtils.getString("child_sex")
          .equals("1")
      ) R.mipmap.icon_nan
      else R.mipmap.icon_nv
    )
    tv_age.text = SPUtils.getString("child_age") + "岁"
    // A null or empty URL shows the sex-based default avatar, so in the else branch the value is
    // known to be non-null.
    if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))) {
      img_avatar.setImageResource(
        if (SPUtils.getString("child_sex")
            .equals("1")
        ) R.mipmap.icon_my_nan
        else R.mipmap.icon_my_nv
      )
    } else {
      ImageLoaderManager.loadCircleImage(
        this, SPUtils.getString("avatar_url")!!
        , img_avatar
      )
    }


    img_pot_collection.visibility =
      if (SPUtils.getBoolean("collection_red_dot")) View.VISIBLE else View.GONE
    img_pot_bonus_exchange.visibility =
      if (SPUtils.getBoolean("egg_red_dot")) View.VISIBLE else View.GONE
  }


  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onEvent(it: EventMap.BaseEvent?) {
    when (it) {
      is EventMap.DismissBoxEvent -> {
        finish()
      }

    }
  }

  override fun registerPresenter(): Class<ModifyUserInfoPresenter> {
    return ModifyUserInfoPresenter::class.java
  }

  override fun setUpdateUser() {
  }

  override fun setChildById(data: ChildInfoBean) {
    // The fields are stored first and then read back, so this view matches what onResume would
    // later draw. The sex is also stored under child_gender.
    SPUtils.put("child_sex", data.childGender.toString())
    // A child without an avatar (null avatarUrl) is stored as "", so the gender icon below shows.
    SPUtils.put("avatar_url", data.avatarUrl.orEmpty())
    SPUtils.put("child_gender", data.childGender.toString())
    SPUtils.put("child_age", data.childAge.toString())
    SPUtils.put("user_name", data.childName.toString())
    tv_username.text = SPUtils.getString("user_name")
    img_sex.setImageResource(
      if (SPUtils.getString("child_sex")
          .equals("1")
      ) R.mipmap.icon_nan
      else R.mipmap.icon_nv
    )
    tv_age.text = SPUtils.getString("child_age") + "岁"
    if (TextUtils.isEmpty(SPUtils.getString("avatar_url"))) {
      img_avatar.setImageResource(
        if (SPUtils.getString("child_sex")
            .equals("1")
        ) R.mipmap.icon_my_nan
        else R.mipmap.icon_my_nv
      )
    } else {
      ImageLoaderManager.loadCircleImage(
        this, SPUtils.getString("avatar_url")!!
        , img_avatar
      )
    }
    // Egg and medal counts are not cached, so only this response sets them and onResume leaves
    // them as they are.
    tv_egg_num.text = "小鸭蛋 ${data.eggNum}"
    tv_medal_num.text = "勋章 ${data.medalNum}"
  }

  override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    val intent=Intent(this,ShareBoxActivity::class.java)
    // The fields are joined in a fixed order. For example, icon "a.png", url "u", title "t" and
    // desc "d" give "a.png#u#t#d#   ".
    intent.putExtra("tag",mShareConfigBean.shareIcon+"#"+mShareConfigBean.shareUrl+"#"+mShareConfigBean.shareTitle+"#"+mShareConfigBean.shareDesc+"#   ")
    startActivity(intent)
  }

  override fun getLayoutId() = R.layout.fragment_my_box

  override fun showLoading() {
  }

  override fun hideLoading() {
  }

  override fun showErrorMsg(msg: String) {
  }
}
