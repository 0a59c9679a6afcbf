/*
 * Keeps a table that maps numeric error codes, stored as strings, to user-facing messages, along
 * with a set of event classes that all extend BaseEvent. BaseEvent gives each event optional code
 * and message fields. pickMessage looks a code up in the table. HExceptionEvent's code constructor
 * uses that lookup to replace the caller's message when the code is known. The other classes add
 * no behaviour: most are empty markers, and the rest only expose the values their constructors
 * received. Because EventMap is an object, its init block fills the table on first access, before
 * any lookup from pickMessage or HExceptionEvent can run.
 */
package com.pelvino.balcony.event

import android.graphics.Bitmap
import android.text.TextUtils
import com.gardavio.gaga.domain.HomeVideoBean
import java.io.File

object EventMap {
    /**
     * Keys are codes in decimal string form, such as "210", so an Int code must go through
     * toString before lookup. The map is public and mutable, so entries can be added or replaced
     * from outside.
     */
    var ERROR_MAPS = HashMap<String, String>()

    init {
        ERROR_MAPS.put("-1", "上传失败")
        ERROR_MAPS.put("0", "连接超时，请检查网络后重试")
        ERROR_MAPS.put("1", "服务器内部错误,请重试")
        ERROR_MAPS.put("119", "客户端没有权限执行该项操作")
        ERROR_MAPS.put("127", "手机号无效，尚未发送验证码")
        ERROR_MAPS.put("206", "操作失败")
        ERROR_MAPS.put("210", "密码不正确，请重新输入")
        ERROR_MAPS.put("211", "用户不存在，请重新输入")
        ERROR_MAPS.put("213", "该手机号尚未注册")
        ERROR_MAPS.put("214", "该手机号已经被注册，请更换手机号重新注册")
        ERROR_MAPS.put("215", "该手机号尚未验证，无法修改密码")
        ERROR_MAPS.put("601", "发送短信验证码过快，请稍后重试")
    }

    /**
     * Returns null both for an empty code and for any code without an entry. For example, "999"
     * gives null, while "210" gives its stored text.
     */
    fun pickMessage(code: String): String? {
        return if (TextUtils.isEmpty(code))
            null
        else
            if (ERROR_MAPS.containsKey(code)) ERROR_MAPS[code] else null
    }

    /**
     * Base class for every event here. code and message start as null, and among the classes shown
     * only HExceptionEvent assigns them.
     */
    open class BaseEvent {
        var code: String? = null
        var message: String? = null
    }

    class HExceptionEvent : BaseEvent {

        /**
         * Set to true by the message-only constructor. The code constructor sets it to true only
         * when the code has an entry in ERROR_MAPS, and to false otherwise.
         */
        var isPickedMessage: Boolean = false

        /**
         * Leaves code null, so the table is never consulted on this path.
         */
        constructor(message: String) {
            this.message = message
            isPickedMessage = true
        }

        /**
         * For example, HExceptionEvent(210, "x") stores code "210", sets isPickedMessage to true
         * and takes the table's text. HExceptionEvent(500, "x") finds no entry, so isPickedMessage
         * is false and message stays "x".
         */
        constructor(code: Int, message: String) {
            this.code = code.toString()
            isPickedMessage = EventMap.ERROR_MAPS.containsKey(this.code!!)
            val tempMsg = EventMap.pickMessage(this.code!!)
            // The caller's message is used whenever the table text is null or empty, because
            // TextUtils.isEmpty treats both alike.
            this.message = if (TextUtils.isEmpty(tempMsg)) message else tempMsg
        }


    }

    class VipIsPayEvent(val isPay: Boolean) : BaseEvent()
    class ShowJuBaoEvent : BaseEvent()
    class GoneGotoEvent : BaseEvent()
    class ShowGotoEvent : BaseEvent()
    class SaveTestLogEvent : BaseEvent()
    class InitOverEvent : BaseEvent()
    class LogOutBabyModeEvent : BaseEvent()

    class EditDownLoadEvent : BaseEvent()
    class CancelDownLoadEvent : BaseEvent()
    class SelectMoreVideoEvent : BaseEvent()
    class FinishVideoInfoEvent : BaseEvent()
    class UpdateViewVideoEvent(val time:Int): BaseEvent()
    class UpdateVideoInfoEvent(val data:String): BaseEvent()
    class DownLoadVideoEvent(val url:String): BaseEvent()
    class DownOverVideoEvent: BaseEvent()
    class collectVideoEvent(val  isCollect:Boolean,val videoId:String): BaseEvent()
    class addVideoToBabyEvent(val videoId:String): BaseEvent()

    //显示英文字幕
    class ShowEnSubtitle(val isshow:Boolean): BaseEvent()
    //显示中文字幕
    class ShowChSubtitle(val isshow:Boolean): BaseEvent()
    //上传观看时长
    class UploadVideoTimeEvent: BaseEvent()
    //视频播放完成
    class PlayCompletionEvent: BaseEvent()
    //开始播放视频
    class PlayStartVideoEvent: BaseEvent()
    //收藏列表跳转播放视频
    class PlayFavoriteEvent(val str: String): BaseEvent()

    //主页跳转
    class ChangeFabEvent : BaseEvent()

    //返回到顶部
    class ToUpEvent : BaseEvent()

    //登陆成功
    class LoginEvent : BaseEvent()
    //退出登录
    class LogOutEvent : BaseEvent()
    //更新亲子模式家长的基本信息
    class UpdateParentInfoEvent : BaseEvent()
    //更新亲子模式孩子的基本信息
    class UpdateChildInfoEvent : BaseEvent()
    //看过的视频,添加到孩子单独的列表中
    class AddBabyVideoListEvent : BaseEvent()
    //删除孩子的视频
    class DeleteBabyVideoListEvent : BaseEvent()
    //微信注册登录成功
    class WXEvent : BaseEvent()
    //动画播放完毕
    class svgaFinishEvent : BaseEvent()
    //收藏列表界面,刷新数据
    class RefreshCollectListEvent(val videoId: String) : BaseEvent()

    //选择新建宝宝的时间
    class SelectTimeEvent(val time: String) : BaseEvent()

    //选择新建宝宝的性别
    class SelectSexEvent(val sex: String) : BaseEvent()
    //拷贝图片
    class CopyPicEvent(val file:File) : BaseEvent()
    //刷新价格列表
    class RefreshPriceListEvent : BaseEvent()
    //选集
    class CollectEvent : BaseEvent()

    /**
     * These events carry only an index, and nothing here checks its range.
     */
    class GotoScreenNormalEvent(val index: Int) : BaseEvent()
    class GotoScreenFullscreen(val index: Int) : BaseEvent()
    class Right : BaseEvent()
    class FullScreen : BaseEvent()
    class finishActivity : BaseEvent()
    class GotoScreenFullscreenMain : BaseEvent()
    class Left : BaseEvent()
    //微信绑定支付账号
    class AddBankEvent: BaseEvent()

    class showMoreView : BaseEvent()
    //播放视频返回
    class VideoBackEvent : BaseEvent()
    //添加视频到家长模式
    class VideoAddEvent : BaseEvent()
    class VideoMoreEvent : BaseEvent()
    //分享成功
    class ShareSuccessEvent : BaseEvent()

    //全屏
    class PlayModeFullscreen : BaseEvent()

    //窗口
    class PlayModeWindow : BaseEvent()
    //打开抽奖界面
    class  OpenAward: BaseEvent()
    //刷新播放地址
    class  PlayVideoEvent(val playUrl: String, val nameEn:String,val avatarUrl:String): BaseEvent()
    //选择观看时长额度
    class  SelectTimeLimitEvent(val timeLimit: String): BaseEvent()
    class  VideoDetailEvent(val data: HomeVideoBean): BaseEvent()

    class  SelectUserInfoEvent(val age: String,val xb: String): BaseEvent()

    //刷新账号列表
    class UpdateAccountListEvent : BaseEvent()
    //x切换vip闪屏页的图片
    class WifiImgEvent : BaseEvent()
    //选择银行卡
    class SelectBankEvent(val index: Int) : BaseEvent()
    //上传文件
    class UpLoadFileEvent(val path: String,val index: Int) : BaseEvent()
    //检查更新下载进度
    class UpdateDownloadEvent(val progress: Int): BaseEvent()
    //软件升级失败
    class UpdateDownloadErrorEvent(val msg: String): BaseEvent()
    //刷新首页
    class HomeRefreshEvent : BaseEvent()
    //停止视频播放
    class StopVideoEvent : BaseEvent()
    //播放某个视频
    class StartVideoEvent(val index: Int) : BaseEvent()
    //关闭视频播放
    class CloseVideoEvent : BaseEvent()
    //清空播放列表
    class DismissBoxEvent : BaseEvent()
    //更新每一题
    class UpdateEveryEvent : BaseEvent()
    //待办跳转刷新
    class ToDoRefreshEvent : BaseEvent()
    //待办删除
    class DeleteToDoEvent(val id: Int) : BaseEvent()
    //下拉框选择
    class SelectNumEvent(val Num: Int) : BaseEvent()
    //编辑
    class setBitmapEvent(val pass: Bitmap): BaseEvent()
    //查看
    class InputPassEvent(val pass: Bitmap): BaseEvent()
    //下一题
    class NextEvent(): BaseEvent()
    //选择
    class SelectEvent(val questionId: String,val score: Int,val options: String): BaseEvent()
    //海报
    class PosterEvent(val pass: Bitmap): BaseEvent()
    //海报
    class PosterLayer1Event(val pass: Bitmap): BaseEvent()
    //海报
    class PosterPathEvent(val path: String): BaseEvent()
    //更新天数
    class UpdateTimeEvent(): BaseEvent()
    //登录退出界面
    class FinishActivityEvent(): BaseEvent()
    //搜索界面滚动到指定位置
    class XrvScrollToPosEvent(val index: Int): BaseEvent()
    //删除搜索历史
    class SearchHistoryDeleteEvent(val position: Int): BaseEvent()
    //登录切换tab
    class LoginSetTabEvent(): BaseEvent() {
        // Defaults are a blank name, a blank pwd and index 0. They remain as they are when the
        // no-argument constructor is used directly.
        var name: String = "";var pwd = "";var index = 0
        // Delegates to the empty primary constructor first, then overwrites all three defaults
        // with the given values.
        constructor(index: Int, name: String, pwd: String) : this() {
            this.name = name;this.pwd = pwd;this.index = index
        }
        // Sets only index, so name and pwd stay blank.
        constructor(index: Int) : this() {
            this.index = index
        }
    }
}
