/*
 * Builds and caches one API proxy per known base URL through HttpClient, keeping the WeChat proxy
 * in wxApi and the lottery proxy in commonApi. Later calls with the same URL return the cached
 * object.
 */
package com.bralaro.eight.http

import com.gardavio.library.http.HttpClient

class ApiFactory {

    companion object {
        var instance = ApiFactory()
    }

    private var commonApi: Any? = null
    private var wxApi: Any? = null

    fun <T> create(clazz: Class<T>, type: String): T {
        // Any URL not listed creates nothing and returns whatever commonApi currently holds.
        when (type) {
            "https://api.weixin.qq.com/" -> {
                if (wxApi == null) {
                    synchronized(ApiFactory::class.java) {
                        wxApi = HttpClient.getBuilder(type).build().create(clazz)
                    }
                }
                return wxApi as T
            }
            "https://lottery.example/api/" -> {
                if (commonApi == null) {
                    synchronized(ApiFactory::class.java) {
                        commonApi = HttpClient.getBuilder(type).build().create(clazz)
                    }
                }
                return commonApi as T
            }
        }
        return commonApi as  T
    }
}
