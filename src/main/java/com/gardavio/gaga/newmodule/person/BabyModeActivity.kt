/*
 * Lets the user switch the recommendation flag and set a viewing time limit, and keeps both in
 * SPUtils. Toggling the switch records the choice in isCheckedBuff and asks the presenter to
 * update it. Only setUpdateRecommendFlag writes that choice to storage. The time arrives as a
 * SelectTimeEvent and is stored without its unit.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.BabyModeContract
import com.pelvino.balcony.module.login.BabyModePresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.newmodule.movie.BabyModeTipsActivity
import com.gardavio.gaga.view.SlideButton
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_baby_mode.*

class BabyModeActivity: BaseMvpActivity<BabyModeContract.IPresenter>(), BabyModeContract.IView{
    // Holds the latest switch state until the presenter confirms, so the stored flag changes only
    // after a successful update.
    private var isCheckedBuff :Boolean = false

    override fun initView() {
        QMUIStatusBarHelper.translucent(this@BabyModeActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@BabyModeActivity)
        topbar.setTitle("宝宝模式")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener { finish() });
        btn_slide.setOnCheckedListener(object :SlideButton.SlideButtonOnCheckedListener{
            override fun onCheckedChangeListener(isChecked: Boolean) {
                isCheckedBuff = isChecked
                presenter.updateRecommendFlag(isChecked)
            }
        });
        // Shows the stored flag, or false if none has been kept yet.
        btn_slide.setChecked(SPUtils.getBoolean("is_open_recommend_flag",false))


        rl_setting_view_time.setOnClickListener (DotOnclickListener.getDotOnclickListener{
            // The current time as shown, for example "40分钟", is passed to the fragment as the show()
            // tag, which it matches against its options.
            SelectTimeFragment.getInstance().show(supportFragmentManager, tv_time.text.toString());
        })

        rl_setting_kq.setOnClickListener (DotOnclickListener.getDotOnclickListener{
            startActivity(Intent(this@BabyModeActivity,BabyModeTipsActivity::class.java))
        })

    }

    override fun initData() {
        // The minutes are stored bare and the unit is added here, so with nothing stored the label
        // reads "40分钟".
        tv_time.text = SPUtils.getString("time_limit","40")+"分钟"
    }

    override fun getLayoutId(): Int = R.layout.activity_baby_mode

    override fun registerPresenter(): Class<BabyModePresenter> = BabyModePresenter::class.java

    override fun isHasBus(): Boolean =true

    override fun setUpdateRecommendFlag() {
        SPUtils.put("is_open_recommend_flag",isCheckedBuff)
    }

    override fun setChildById(data: ChildInfoBean) {
        // A record from the server overrides both the switch and the stored flag.
        btn_slide.setChecked(data.recommendFlag)
        SPUtils.put("is_open_recommend_flag",data.recommendFlag)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@BabyModeActivity,msg)
    }

    override fun onEvent( event: EventMap.BaseEvent?) {
        when (event) {
            is EventMap.SelectTimeEvent -> {
                tv_time.setText(event.time)
                // Removing the unit turns "40分钟" into "40", and initData adds the unit back on the
                // next open.
                SPUtils.put("time_limit",event.time.replace("分钟",""))
            }
        }
    }
}
