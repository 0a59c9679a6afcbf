/*
 * Exposes the lottery and WeChat API proxies as properties, each read going through ApiFactory's
 * cache.
 */
package com.bralaro.eight.http

import com.bralaro.eight.http.api.LotteryEightApi
import com.bralaro.eight.http.api.WxApi

interface HttpClientUtils {
    object Builder {
        val commonHttp: LotteryEightApi
            @JvmName("commonHttpProperty") get() = ApiFactory.instance.create(LotteryEightApi::class.java,
                    "https://lottery.example/api/")

        /**
         * Plain getter for Java callers; the property getter is renamed by JvmName.
         */
        fun getCommonHttp(): LotteryEightApi = commonHttp

        val wxHttp: WxApi
            get() = ApiFactory.instance.create(WxApi::class.java,
                    "https://api.weixin.qq.com/")
    }
}
