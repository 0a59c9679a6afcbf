/*
 * Declares the view and presenter pair for search. The presenter loads hot labels, runs paged
 * keyword searches and adds a video by id, and the view receives each outcome through its matching
 * setter.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.HotLabelBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface SearchContract {
    interface IView : IBaseLoading {
        fun setSearchHotLabel(data: List<HotLabelBean>)
        fun setSearchResult(data: List<HomeVideoBean>)

        fun setAddVideoBaby()
    }

    interface IPresenter : IPresenterContract {
        fun findSearchHotLabel()
        fun search(pageIndex: Int, pageSize: Int, keyword: String)
        fun addVideoBaby(videoId: String)
    }
}
