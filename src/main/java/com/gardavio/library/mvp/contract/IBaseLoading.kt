package com.gardavio.library.mvp.contract

/** What every MVP view shows while a request runs and when it fails. */
interface IBaseLoading {
    fun showLoading()
    fun hideLoading()
    /** Gets the server's refusal text unchanged, or the transport error's text. */
    fun showErrorMsg(msg: String)
}
