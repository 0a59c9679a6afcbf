package com.bralaro.eight.http.api

/** The WeChat web API service; the app calls none of its methods yet. */
interface WxApi
