/*
 * Hosts three fragments in a ViewPager that is driven by a bottom navigation bar. Selecting a
 * navigation item passes page index 0, 1 or 2 to setTabColor and swaps the img_baby image. fgList
 * is a property initializer, so it is built when the activity is constructed, before initViews
 * hands it to MainFragmentAdapter.
 */
package com.gardavio.gaga.newmodle.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelvino.balcony.adapter.MainFragmentAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.home.HomeFragment
import com.gardavio.gaga.newmodle.movie.MovieFragment
import com.gardavio.gaga.newmodle.person.PersonFragment
import kotlinx.android.synthetic.main.activity_main2.*

class MainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main2
    }

    override fun initViews(savedInstanceState: Bundle?) {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A null tint list makes the menu icons draw in their own drawable colors instead of a
        // shared tint.
        navigation.itemIconTintList = null
        vp_main.adapter = MainFragmentAdapter(supportFragmentManager, fgList)
        // With a limit of 2, the pages on both sides are kept alive, so from any of the three
        // pages all fragments stay created.
        vp_main.setOffscreenPageLimit(2)
        setTabColor(0)

        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    private val fgList: List<Fragment> = mutableListOf(HomeFragment(),MovieFragment(),PersonFragment())

    override fun initData() {

    }

    // Returning true makes BottomNavigationView show the item as selected; an unknown id falls
    // through to false and leaves the selection as it was.
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.getItemId()) {
            R.id.navigation_home -> {
                setTabColor(0)
                img_baby.setImageResource(R.mipmap.icon_baby)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_movie -> {
                // Only the movie tab shows icon_baby_un; the home and person tabs restore
                // icon_baby.
                img_baby.setImageResource(R.mipmap.icon_baby_un)
                setTabColor(1)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_person -> {
                setTabColor(2)
                img_baby.setImageResource(R.mipmap.icon_baby)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    // Only switches the pager, so index must stay within 0..2 to match the three entries in
    // fgList.
    fun setTabColor(index: Int) {
        vp_main.setCurrentItem(index)

    }
}
