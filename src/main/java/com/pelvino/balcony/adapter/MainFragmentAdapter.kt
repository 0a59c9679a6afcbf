/*
 * Serves a fixed list of fragments, supplied by the caller, to a ViewPager, one page for each
 * entry in list order.
 */
package com.pelvino.balcony.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainFragmentAdapter(fm: FragmentManager,
                          private val mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * Each position reports an empty title, so page titles carry no text.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

}
