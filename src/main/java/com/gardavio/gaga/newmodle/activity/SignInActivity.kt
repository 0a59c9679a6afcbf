/*
 * Builds a sign-in screen with a translucent status bar and dark status-bar text. The top bar's
 * back button closes the screen, and its right text button opens WebViewActivity with a relative
 * "url" extra. initData fills a placeholder list and shows it as one row of day cells, and
 * SignInAdapter hides the outer connector image on the first and last cells.
 */
package com.gardavio.gaga.newmodle.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.module.web.WebViewActivity
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : BaseActivity() {

    // Holds seven empty strings; convert never reads the item, so only the list's size matters.
    private lateinit var mSignInDataList: ArrayList<String>
    private lateinit var mSignInAdapter: SignInAdapter

    override fun initViews(savedInstanceState: Bundle?) {
        //设置沉侵式
        QMUIStatusBarHelper.translucent(this)
        //状态栏黑色字体
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        //顶部导航条
        topbar.setTitle("有好礼")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener { finish() }))
        // The button is created with the id R.id.pass, and its click starts WebViewActivity with
        // "url" set to the path "word/integralRule.html".
        topbar.addRightTextButton("规则", R.id.pass).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", "word/integralRule.html"))
        }))
    }

    override fun initData() {
        //列表
        mSignInDataList = ArrayList()
        // The range 1..7 is inclusive, so this adds seven entries, one for each column of the grid
        // below.
        for (i in 1..7) {
            mSignInDataList.add("")
        }
        mSignInAdapter = SignInAdapter(R.layout.item_sing_in_day, mSignInDataList)
        // A span count of 7 with seven items puts every cell in a single row; an eighth item would
        // wrap onto a second row.
        rv_signin_list.layoutManager = GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false)
        rv_signin_list.adapter = mSignInAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    // Chooses by position: position 0 hides img_img_step0, and the last position (6 of 7, since 6
    // + 1 == 7) hides img_img_step1, while middle cells keep both images. INVISIBLE keeps each
    // hidden image's space, so cell widths stay equal.
    class SignInAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            if (helper.adapterPosition == 0) {
                helper.getView<ImageView>(R.id.img_img_step0).visibility = View.INVISIBLE
            } else {
                // With a one-item list, position 0 takes the first branch only, so img_img_step1
                // stays visible there.
                if ((helper.adapterPosition + 1) == data.size) {
                    helper.getView<ImageView>(R.id.img_img_step1).visibility = View.INVISIBLE
                }
            }
        }
    }

}
