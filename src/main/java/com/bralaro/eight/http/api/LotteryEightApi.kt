/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: a Retrofit instance built
 * elsewhere generates the calls and resolves each relative path against its base URL. Every method
 * returns an RxJava Observable of BaseResponseMelon around the typed payload, so that instance
 * needs an RxJava call adapter registered. With the standard adapter, a request is sent on
 * subscription and sent again on each new subscription. @Query values are URL-encoded into the
 * query string even on POST, @Body methods take a RequestBody the caller has already serialized,
 * and setPassword alone sends a form-encoded field. signIn keeps a fixed clientType=ANDROID query
 * inside its path.
 */
package com.bralaro.eight.http.api

import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.AddressBean
import com.gardavio.gaga.domain.AgeClassifyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ClassifyBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.EmptyBean
import com.gardavio.gaga.domain.ExchangeListBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.HotLabelBean
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.InterestBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.domain.PrizeBean
import com.gardavio.gaga.domain.QuestionBean
import com.gardavio.gaga.domain.QuizDataBean
import com.gardavio.gaga.domain.ShareAppBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.SignInMedalBean
import com.gardavio.gaga.domain.SignTreeBean
import com.gardavio.gaga.domain.TestResultBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.domain.ViewTimeBean
import com.gardavio.gaga.domain.VipBean
import com.gardavio.gaga.domain.WxOrderBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.domain.createSystemOrderBean
import com.gardavio.library.domin.BaseResponseMelon

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

//使用Retrofit Rxjava 接口
interface LotteryEightApi{

    /**
     * The device id goes into the query string of a POST, so the request has no payload of its own
     * beyond what Retrofit supplies for a bodiless POST. Retrofit percent-encodes the value, so
     * ids containing spaces or symbols arrive intact. Kotlin callers cannot pass null here because
     * the parameter is non-null. The result is converted into DeviceLoginBean by whichever
     * converter the Retrofit instance registers.
     */
    @POST("loginByDeviceId")
    fun loginByDeviceId(@Query("deviceId") deviceId: String):Observable<BaseResponseMelon<DeviceLoginBean>>

    /**
     * The body is sent exactly as the caller built it, so the field names, encoding and content
     * type of the reset request are all decided at the call site rather than here. The payload is
     * declared as Any, so whatever the converter produces carries no declared type, and any use of
     * it needs a cast.
     */
    @POST("resetPassword")
    fun resetPassword(@Body body : RequestBody):Observable<BaseResponseMelon<Any>>

    @POST("userLoginByPwd")
    fun userLoginByPwd(@Body body : RequestBody):Observable<BaseResponseMelon<LoginByMobileBean>>

    /**
     * Mobile login takes its phone number and verification code inside a prebuilt body. Nothing in
     * this interface checks their format or requires that sendSms was called first, so any such
     * order between the two requests is left to the caller and the server.
     */
    @POST("loginByMobile")
    fun loginByMobile(@Body body : RequestBody): Observable<BaseResponseMelon<LoginByMobileBean>>

    /**
     * Binding a WeChat account posts a caller-serialized body and returns an untyped payload.
     * Binding a mobile number is declared further down with mobile and code as query parameters
     * instead of a body, so the two binding calls must be built differently at the call site.
     */
    @POST("bindingWechat")
    fun bindingWechat(@Body body : RequestBody): Observable<BaseResponseMelon<Any>>

    /**
     * Requesting an SMS code uses a prebuilt body, like the login calls. A cold Observable sends
     * the request on every subscription, so resubscribing, for example through a retry operator,
     * issues a fresh SMS request each time.
     */
    @POST("sendSms")
    fun sendSms(@Body body : RequestBody): Observable<BaseResponseMelon<Any>>

    /**
     * 绑定手机
     */
    @POST("bindingMobile")
    fun bindingMobile(@Query("mobile") mobile : String,
                      @Query("code") code : String): Observable<BaseResponseMelon<Any>>

    /**
     * Third-party login posts a caller-built body and returns LoginBean, not the LoginByMobileBean
     * of the password and mobile logins, so its result needs its own handling. The path is the
     * lowercase thirdpartylogin and is appended to the base URL as written, since Retrofit does
     * not alter the case of relative paths.
     */
    @POST("thirdpartylogin")
    fun thirdpartyLogin(@Body body : RequestBody): Observable<BaseResponseMelon<LoginBean>>
    /**
     * 获取会员套餐列表
     */
    @GET("goods/findMemberList")
    fun findMemberList():Observable<BaseResponseMelon<MutableList<VipBean>>>


    /**
     * 获取用户绑定状态
     */
    @GET("bingdingFlag")
    fun bindingFlag(): Observable<BaseResponseMelon<Boolean>>

    /**
     * 获取完成状态
     */
    @GET("completeFlag")
    fun completeFlag(): Observable<BaseResponseMelon<Boolean>>


    /**
     * 创建系统内订单
     */
    @POST("order/createSystemOrder")
    fun createSystemOrder(@Query("goodsId") goodsId: String): Observable<BaseResponseMelon<createSystemOrderBean>>


    /**
     * 创建微信支付订单
     */
    @POST("order/createWeixinOrder")
    fun createWeixinOrder(@Query("orderNo") orderNo: String): Observable<BaseResponseMelon<WxOrderBean>>


    /**
     * 获取用户个人信息
     */
    @GET("findUserInfo")
    fun findUserInfo(): Observable<BaseResponseMelon<UserInfoBean>>
    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST("setPassword")
    fun setPassword(@Field("password") password:String): Observable<BaseResponseMelon<Any>>


    /**
     * 获取签到日历时间和蛋的个数
     */
    @GET("signInLog/signInDate")
    fun signInDate(): Observable<BaseResponseMelon<String>>

    /**
     * 获取用户奖项信息
     */
    @GET("medal/findMedalListByUser")
    fun findMedalListByUser(): Observable<BaseResponseMelon<SignInMedalBean>>




    /**
     * 签到
     */
    @GET("signInLog/signIn?clientType=ANDROID")
    fun signIn(): Observable<BaseResponseMelon<Any>>




    /**
     * 领取签到蛋
     */
    @GET("signInLog/getEgg")
    fun getEgg(@Query("dateStr") dateStr: String): Observable<BaseResponseMelon<String>>

    /**
     * 获取用户签到树
     */
    @GET("signInLog/signInTree")
    fun signInTree(): Observable<BaseResponseMelon<SignTreeBean>>

    /**
     * 领取勋章
     */
    @GET("medal/getMedal")
    fun getMedal(@Query("medalId") medalId: String): Observable<BaseResponseMelon<Any>>


    /**
     * 获取奖池界面跑马灯（中奖信息）
     */
    @GET("prize/findMarquee")
    fun findMarquee(): Observable<BaseResponseMelon<MutableList<String>>>


    /**
     * 获取可兑换奖品列表
     */
    @GET("prize/findEnablePrize")
    fun findEnablePrize(): Observable<BaseResponseMelon<MutableList<PrizeBean>>>


    /**
     * 兑换奖品
     */
    @POST("exchangerecord/exchangePrize")
    fun exchangePrize(@Body body:RequestBody): Observable<BaseResponseMelon<Any>>


    /**
     *    兑换前校验
     */
    @GET("exchangerecord/exchangeVerify")
    fun exchangeVerify(@Query("prizeId") prizeId: String): Observable<BaseResponseMelon<Any>>


    /**
     *    查询兑换记录
     */
    @GET("exchangerecord/findExchangeRecord")
    fun findExchangeRecord(): Observable<BaseResponseMelon<MutableList<ExchangeListBean>>>


    /**
     *       查询最近一次兑换记录
     */
    @GET("exchangerecord/findLastExchangeRecord")
    fun findLastExchangeRecord(): Observable<BaseResponseMelon<AddressBean>>

    /**
     *      提交反馈
     */
    @POST("saveFeedback")
    fun saveFeedback(@Body body:RequestBody): Observable<BaseResponseMelon<Any>>


    /**
     *      查询系统版本
     */
    @POST("checkversion/checkAppVersion")
    fun checkForUpdates(@Body body:RequestBody): Observable<BaseResponseMelon<checkUpdateBean>>


    /**
     *      查询问题列表
     */
    @GET("question/findQuestionList")
    fun findQuestionList(): Observable<BaseResponseMelon<MutableList<QuestionBean>>>


    /**
     *      保存答题记录和得分
     */
    @POST("questionlog/saveQuestionLog")
    fun saveQuestionLog(@Query("options") options: String,
                        @Query("score") score: Int): Observable<BaseResponseMelon<TestResultBean>>


    /**
     *      查询年龄分类
     */
    @GET("discovery/findAgeClassify")
    fun findAgeClassify(): Observable<BaseResponseMelon<AgeClassifyBean>>


    /**
     *      查询所有兴趣标签
     */
    @GET("classify/findEnableClassify")
    fun findEnableClassify(): Observable<BaseResponseMelon<MutableList<ClassifyBean>>>


    /**
     *     查询用户喜欢的兴趣标签
     */
    @GET("videotype/findMyInterest")
    fun findVideoType(): Observable<BaseResponseMelon<MutableList<InterestBean>>>


    /**
     *     已选择的哪些类型视频
     */
    @POST("videotype/saveInterest")
    fun saveInterest(@Query("videoTypeStr") videoTypeStr: String):Observable<BaseResponseMelon<Any>>


    /**
     *     更新用户信息
     */
    @POST("updateUser4App")
    fun updateUser4App(@Body body:RequestBody):Observable<BaseResponseMelon<Any>>


    /**
     *     更新用户信息
     */
    @POST("updateUser")
    fun updateUser(@Body body:RequestBody): Observable<BaseResponseMelon<EmptyBean>>

    /**
     *     查询宝宝信息
     */
    @GET("findChildById")
    fun findChildById(@Query("childId") childId: String): Observable<BaseResponseMelon<ChildInfoBean>>

    /**
     *     查询用户整体成绩
     */
    @GET("getProgress")
    fun getProgress(@Query("userId") userId: String): Observable<BaseResponseMelon<MutableList<OverallProgressBean>>>

    /**
     *     查询用户内容学习结构
     */
    @GET("getStructure")
    fun getStructure(@Query("userId") userId: String): Observable<BaseResponseMelon<LearningTimeBean>>


    /**
     *     查询知识掌握水平（知识点掌握）
     */
    @GET("getKnowledgePoint")
    fun getKnowledgePoint(@Query("userId") userId: String): Observable<BaseResponseMelon<KnowledgePointBean>>


    /**
     *     查看累计学习时长
     */
    @GET("getLearningTime")
    fun getLearningTime(@Query("userId") userId: String): Observable<BaseResponseMelon<LearningTimeBean>>



    /**
     *     查询答题正确率
     */
    @GET("getAccuracy")
    fun getAccuracy(@Query("userId") userId: String): Observable<BaseResponseMelon<AccuracyBean>>


    /**
     *    查询高频词汇
     */
    @GET("getHighWords")
    fun getHighWords(@Query("userId") userId: String): Observable<BaseResponseMelon<HighWordsBean>>

    /**
     *    查询陪伴儿童天数
     */
    @GET("getAccompanyDays")
    fun getAccompanyDays(@Query("userId") userId: String): Observable<BaseResponseMelon<String>>


    /**
     *   查询推荐视频
     */
    @GET("discovery/recommendVideo")
    fun recommendVideo(): Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     *   发现页按年龄类型和标签查询视频
     */
    @GET("discovery/findVideoList")
    fun findVideoList(@Query("pageIndex") pageIndex: Int,
                      @Query("pageSize") pageSize: Int,
                      @Query("userId") userId: String,
                      @Query("classifyId") classifyId: String,
                      @Query("ageId") ageId: String): Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     *   搜索时热门的词汇
     */
    @GET("searchHot/findSearchHot")
    fun findSearchHotLabel(): Observable<BaseResponseMelon<MutableList<HotLabelBean>>>



    /**
     *   搜索关键字
     */
    @GET("discovery/search")
    fun search(@Query("pageIndex") pageIndex: Int,
               @Query("pageSize") pageSize: Int,
               @Query("keyword") keyword: String): Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     *    按第三方类型查询分享配置
     */
    @GET("shareConfig/findByType")
    fun getShareConfig(@Query("thirdPartyType") thirdPartyType: String): Observable<BaseResponseMelon<ShareConfigBean>>

    /**
     *    非推荐列表
     */
    @GET("findVideoList")
    fun getVideoList(@Query("pageIndex") pageIndex: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("userId") userId: String,
                     @Query("classifyId") classifyId: String,
    ): Observable<BaseResponseMelon<MutableList<IndexVideoListBean>>>

    /**
     *    app用户不喜欢
     */
    @POST("discovery/saveLoseInterest")
    fun saveLoseInterest(@Query("videoId") videoId: String): Observable<BaseResponseMelon<Any>>

    /**
     *   查询答题题目
     */
    @GET("quiz/findQuiz")
    fun findQuiz(@Query("userId") userId: String): Observable<BaseResponseMelon<MutableList<QuizDataBean>>>

    /**
     *   完成答题
     */
    @POST("answer/saveAnswer")
    fun saveAnswer(@Query("childId") childId: String,
                   @Query("quizId") quizId: String,
                   @Query("correctFlag") correctFlag: Boolean): Observable<BaseResponseMelon<EmptyBean>>


    /**
     * 查询视频
     */
    @GET("findVideoById")
    fun findVideoById(@Query("videoId") videoId: String):Observable<BaseResponseMelon<HomeVideoBean>>

    /**
     * 查询收藏视频列表
     */
    @GET("collect/findCollect4App")
    fun getCollectList(@Query("pageIndex") pageIndex: Int,
                       @Query("pageSize") pageSize: Int,
                       @Query("childId") childId: String):Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     * 上报视频完成
     */
    @POST("finishVideo")
    fun finishVideo(@Query("childId") childId: String,
                    @Query("videoId") videoId: String):Observable<BaseResponseMelon<EmptyBean>>


    /**
     * app用户收藏视频
     */
    @POST("collect/collectVideo")
    fun collectVideo(@Query("childId") childId: String,
                     @Query("videoId") videoId: String):Observable<BaseResponseMelon<Boolean>>

    /**
     * 分享视频
     */
    @POST("share/saveShare")
    fun saveVideoShare(@Query("videoId") videoId: String):Observable<BaseResponseMelon<String>>


    /**
     * 领取分享蛋
     */
    @POST("share/getShareEgg")
    fun getShareEgg(): Observable<BaseResponseMelon<Any>>

    /**
     * 分享app获取蛋的状态，后台检测该用户今天是否已经分享过app
     */
    @GET("share/shareAppStatus")
    fun shareAppStatus(): Observable<BaseResponseMelon<ShareAppBean>>

    /**
     * 系统分享次数+1，并给徽章
     */
    @POST("share/saveShareApp")
    fun saveShareApp(): Observable<BaseResponseMelon<Any>>


    /**
     * 获取用户收看视频次数
     */
    @GET("viewTimes")
    fun viewTimes(): Observable<BaseResponseMelon<ViewTimeBean>>

    /**
     *    app记录视频播放时长
     */
    @POST("viewVideo")
    fun viewVideo(@Body body:RequestBody): Observable<BaseResponseMelon<EmptyBean>>


    /**
     *    查看历史
     */
    @GET("videoLog/findWatchHistory")
    fun findWatchHistory(@Query("pageIndex") pageIndex: Int,
                         @Query("pageSize") pageSize: Int,
                         ): Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     * 更新推荐开关
     */
    @POST("updateRecommendFlag")
    fun updateRecommendFlag(@Query("recommendFlag") recommendFlag: Boolean):Observable<BaseResponseMelon<Any>>

    /**
     * 更新用户地址
     */
    @GET("updateLocation")
    fun updateLocation(@Query("location") location: String):Observable<BaseResponseMelon<Any>>


    /**
     * 更新宝宝信息
     */
    @POST("updateChild")
    fun updateChild(@Body body:RequestBody):Observable<BaseResponseMelon<Any>>

    /**
     * 收藏库中添加视频
     */
    @POST("videobaby/addVideoBaby")
    fun addVideoBaby(@Query("videoId") videoId: String) :Observable<BaseResponseMelon<Any>>


    /**
     * 收藏库中删除视频
     */
    @POST("videobaby/deleteVideoBaby")
    fun deleteVideoBaby(@Query("videoId") videoId: String) :Observable<BaseResponseMelon<Any>>



    /**
     * 收藏库中查询视频
     */
    @GET("videobaby/findVideoBaby")
    fun findVideoBaby(@Query("pageIndex") pageIndex: Int,
                         @Query("pageSize") pageSize: Int): Observable<BaseResponseMelon<MutableList<HomeVideoBean>>>


    /**
     * 收藏库中查询视频数量
     */
    @GET("videobaby/findVideoBabyCount")
    fun findVideoBabyCount() :Observable<BaseResponseMelon<Int>>

}
