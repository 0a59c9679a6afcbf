package com.gardavio.library.domin

/** The server's reply envelope: code 200 is success, any other code a refusal with msg. */
class BaseResponseMelon<T>(
    val code: Int,
    val msg: String?,
    val data: T?
) {
    companion object {
        const val SUCCESS = 200
    }
}
