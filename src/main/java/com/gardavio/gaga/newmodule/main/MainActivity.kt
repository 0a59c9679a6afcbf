/*
 * Hosts three fragments in a view pager, switched by a bottom navigation bar whose listener calls
 * setTabColor to move the pager, tint the status bar and swap the img_baby icon. initData starts
 * DownloadService when it is not already running. onEvent reacts to bus events about the baby
 * video list by asking the presenter for a fresh count. The presenter answers through
 * setVideoBabyCount, which drives the tv_video_num badge. Navigation can also be driven from the
 * bus: SelectMoreVideoEvent selects the home item, which runs the same listener path as a tap.
 */
package com.gardavio.gaga.newmodule.main

import android.content.Intent
import android.graphics.Color
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.applog.GameReportHelper
import com.pelvino.balcony.adapter.MainFragmentAdapter
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.MainContract
import com.pelvino.balcony.module.login.MainPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.growingio.android.sdk.autoburry.VdsAgent
import com.bralaro.eight.base.BaseMvpActivity
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodule.home.HomeFragment
import com.gardavio.gaga.newmodule.movie.MovieFragment
import com.gardavio.gaga.newmodule.person.PersonFragment
import com.gardavio.gaga.service.DownloadService
import com.gardavio.gaga.util.ServiceUtil
import kotlinx.android.synthetic.main.activity_main2.*

class MainActivity : BaseMvpActivity<MainContract.IPresenter>(), MainContract.IView{

    // Pager order must match the indices used by setTabColor: 0 is home, 1 is movie, 2 is person.
    private val fgList = mutableListOf<Fragment>(HomeFragment(), MovieFragment(), PersonFragment())
    // Returning true lets the bar mark the item as selected, while false for an unknown id leaves
    // the selection unchanged. Only the movie tab shows icon_baby; the others reset it to
    // icon_baby_un.
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener{
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    setTabColor(0)
                    img_baby.setImageResource(R.mipmap.icon_baby_un)
                    return true
                }
                R.id.navigation_movie -> {
                    // The badge is hidden when the movie tab opens, and the VdsAgent call mirrors
                    // that change, so keep the two lines paired.
                    tv_video_num.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(tv_video_num, View.GONE)
                    img_baby.setImageResource(R.mipmap.icon_baby)
                    setTabColor(1)
                    return true
                }
                R.id.navigation_person -> {
                    setTabColor(2)
                    img_baby.setImageResource(R.mipmap.icon_baby_un)
                    return true
                }
            }
            return false
        }
    }
    override fun registerPresenter(): Class<MainPresenter> {
        return MainPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main2
    }

    override fun initView() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // 图标显示原本的颜色
        navigation.setItemIconTintList(null)

        // With three pages, an offscreen limit of 2 keeps every fragment alive once created,
        // whichever page is showing.
        vp_main.adapter = MainFragmentAdapter(supportFragmentManager, fgList)
        vp_main.offscreenPageLimit = 2
        // Sets the initial page and status bar colour; the listener is not invoked for this.
        setTabColor(0)

        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    override fun initData() {
        startJWebSClientService()
        GameReportHelper.onEventRegister("default", true)
        GameReportHelper.onEventPurchase("default", "default", "001", 1, "wechat", "\u00a5", true, 1)
    }

    // Switches the pager to the tab and tints the status bar. Index 2 gets blue; the others get
    // opaque white.
    fun setTabColor(index: Int){
        vp_main.currentItem = index
        if (index == 2){
            setMiuiStatusBar(Color.parseColor("#04A5FE"))
        }else{
            setMiuiStatusBar(Color.WHITE)
        }
    }

    /**
     * 启动下载服务
     */
    private fun startJWebSClientService() {
        //判断下载的服务，是否已经存在
        val isServiceRunning = ServiceUtil.isServiceRunning(MyApp.instance(), "com.gardavio.gaga.service.DownloadService")
        // The check matches a hard-coded class name, so renaming DownloadService means updating
        // that string too.
        if (!isServiceRunning) {
            //服务没有启动,则开启
            startService(Intent(MyApp.instance(), DownloadService::class.java))
        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showErrorMsg(msg: String) {

    }

    override fun isHasBus(): Boolean {
        return true
    }


    // Both add and delete events trigger a recount whose result arrives in setVideoBabyCount.
    // Setting selectedItemId fires the navigation listener, so the home tab path with
    // setTabColor(0) runs. A null event matches no branch.
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.AddBabyVideoListEvent){
            getPresenter().findVideoBabyCount()
        }
        if (it is EventMap.DeleteBabyVideoListEvent){
            getPresenter().findVideoBabyCount()
        }

        if (it is EventMap.SelectMoreVideoEvent){
            navigation.selectedItemId = R.id.navigation_home
        }

    }

    // A nonzero count always shows the badge. A zero count shows it only while page 1 is current.
    // For example, data=0 on page 1 shows "0", data=0 on page 0 hides it, and data=3 on any page
    // shows "3".
    override fun setVideoBabyCount(data: Int) {
        tv_video_num.visibility = if (data==0){
            if (vp_main.currentItem!=1){
                View.GONE
            }else{
                View.VISIBLE
            }
        }else{
            View.VISIBLE
        }
        VdsAgent.onSetViewVisibility(tv_video_num, tv_video_num.visibility)

        tv_video_num.text = data.toString()
    }
}
