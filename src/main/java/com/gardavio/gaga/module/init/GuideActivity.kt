/*
 * Shows a four-page image guide and, from its last page, sends the user on to login or the main
 * screen. guide_CustomView gets the images and indicator icons in initData and reports page
 * changes through callSlidingPosition. That callback shows the go button only on the last page and
 * logs an analytics event for each page.
 */
package com.gardavio.gaga.module.init

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.click.guide.guide_lib.interfaces.CallBack
import com.bralaro.eight.base.BaseActivity
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.module.login.LoginActivity
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(), CallBack {
    override fun callSlidingLast() {
    }
    private val mPageImages = intArrayOf(
        R.mipmap.guide_1,
        R.mipmap.guide_2,
        R.mipmap.guide_3,
        R.mipmap.guide_4
    )
    private val mGuidePoint = intArrayOf(R.mipmap.icon_guide_point_select, R.mipmap.icon_guide_point_unselect)

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initViews(savedInstanceState: Bundle?) {
        btn_go.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Without a stored user_token the user goes to login, otherwise to IndexActivity; in
            // both cases is_first is set to "1" so SplashActivity skips the guide next time.
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))){
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                startActivity(Intent(this,IndexActivity::class.java))
            }
            SPUtils.put("is_first", "1")
            finish()
        }))
    }
    override fun onClickLastListener() {}


    override fun callSlidingPosition(position: Int) {
        // position is zero-based, so with four images only position 3 shows the button; the event
        // label adds 1, giving page 4 for it.
        if (position == mPageImages.size - 1) {
            //最后一页
            btn_go.visibility= View.VISIBLE
        } else {
            btn_go.visibility= View.GONE
        }
        TCAgent.onEvent(this, "引导页（第${position+1}页）","引导页（第${position+1}页）")
    }

    override fun initData() {
        guide_CustomView.setData(mPageImages, mGuidePoint, this)
        // Logs page 1 once when the data is set; later pages are logged from callSlidingPosition.
        TCAgent.onEvent(this, "引导页（第1页）","引导页（第1页）")
    }

    override fun onDestroy() {
        super.onDestroy()
        guide_CustomView.clear()
    }
}
