/*
 * Shows and edits one child's name, birthday and gender. initData asks the presenter for the child
 * whose id is stored under "child_id", and setChildById caches the answer and fills the screen.
 * Each edit comes from the name dialog, the date picker or a SelectSexEvent on the bus, and sends
 * the whole record back through updateChild with one field replaced. setUpdateChild then reloads
 * the child and posts UpdateChildInfoEvent.
 */
package com.gardavio.gaga.newmodule.person

import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.PersonContract
import com.pelvino.balcony.module.login.PersonPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.cos.xml.model.CosXmlResult
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_baby_info.*
import java.util.Calendar
import java.util.Date

class BabyInfoActivity : BaseMvpActivity<PersonContract.IPresenter>(), PersonContract.IView {

    // Default avatars for boys and girls
    private val boyAvatar = "https://cdn.example/imgs/avatar_1.png"
    private val girlAvatar = "https://cdn.example/imgs/avatar_2.png"

    /**
     * Assigned only in setChildById. The name, birthday and sex handlers and onEvent all read it,
     * so they do nothing until findChildById has answered.
     */
    private lateinit var mChildInfoBean:ChildInfoBean


    override fun initView() {

        QMUIStatusBarHelper.translucent(this@BabyInfoActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@BabyInfoActivity)
        topbar.setTitle("宝宝信息")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener { finish() });

        // Unlike the name and birthday rows, this row opens without checking mChildInfoBean.
        // onEvent only acts on a SelectSexEvent once the child has loaded.
        rl_sex.setOnClickListener( DotOnclickListener.getDotOnclickListener{
            SelectSexFragment.getInstance().show(supportFragmentManager, "")
        })

        rl_baby_name.setOnClickListener(DotOnclickListener.getDotOnclickListener{
            // Returning early stops the dialog from reading mChildInfoBean before the first
            // setChildById, since reading an unassigned lateinit property throws.
            if (!::mChildInfoBean.isInitialized) return@getDotOnclickListener
            var dialog = CommentDialog("修改昵称", "请输入...", object : CommentDialog.SendListener{
                override fun sendComment(inputText: String) {
                    // The label changes at once, but the cached name stays old until
                    // setUpdateChild reloads the child.
                    tv_nick_name.text =inputText;
                    // Every field except the name comes from the cached record, and the gender Int
                    // is sent as its string, so 2 becomes "2".
                    presenter.updateChild("",mChildInfoBean.childAvatar,mChildInfoBean.childBirthday,mChildInfoBean.childGender.toString(), SPUtils.getString("child_id"),inputText,"10");

                }

            });

            dialog.show(supportFragmentManager, "comment");
        });

        rl_birthday_info.setOnClickListener(DotOnclickListener.getDotOnclickListener{
            if (!::mChildInfoBean.isInitialized) return@getDotOnclickListener
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Months are zero-based. The range ends today.
            startDate[2013, 0] = 1

            var pvTime= TimePickerBuilder(this@BabyInfoActivity,object :OnTimeSelectListener{
                override fun onTimeSelect(date: Date, v: View) {
                    // Picking 7 March 2015 shows and sends "2015-03-07", while the name and gender
                    // come from the cached record.
                    tv_birthday.text = KKDateUtil.getStringByFormat(date, "yyyy-MM-dd");
                    presenter.updateChild("",mChildInfoBean.childAvatar,KKDateUtil.getStringByFormat(date, "yyyy-MM-dd"),mChildInfoBean.childGender.toString(), SPUtils.getString("child_id"),mChildInfoBean.childName,"10");

                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.parseColor("#4BBFF0"))
                .setCancelColor(Color.parseColor("#969696"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .setLineSpacingMultiplier(2.0f)
                .build();
            pvTime.show(it)
        })
    }

    override fun initData() {
        // The answer arrives in setChildById, and until then every edit handler returns without
        // acting.
        presenter.findChildById(SPUtils.getString("child_id"));
    }

    override fun getLayoutId(): Int = R.layout.activity_baby_info

    override fun registerPresenter(): Class<PersonPresenter> = PersonPresenter::class.java

    override fun isHasBus(): Boolean = true

    override fun onEvent( event: EventMap.BaseEvent?) {

        when (event) {
            is EventMap.SelectSexEvent -> {
                if (!::mChildInfoBean.isInitialized) return
                var sex:String =""
                // Only the two texts below are matched. For any other value nothing is sent, and
                // tv_gender is cleared because sex stays empty.
                when (event.sex) {
                    "男" -> {
                        sex = "男"
                        ImageLoaderManager.loadCircleImage(
                            this@BabyInfoActivity,
                            boyAvatar,
                            img_baby_icon
                        )
                        // Choosing a gender also replaces the avatar with that gender's default
                        // and sends code "1" for 男. setChildById maps 1 back the same way.
                        presenter.updateChild("",boyAvatar,mChildInfoBean.childBirthday,"1", SPUtils.getString("child_id"),mChildInfoBean.childName,"10");
                    }
                    "女" -> {
                        sex = "女"
                        ImageLoaderManager.loadCircleImage(
                            this@BabyInfoActivity,
                            girlAvatar,
                            img_baby_icon
                        )
                        // Works like the branch above, with the girl avatar and code "2".
                        presenter.updateChild("",girlAvatar,mChildInfoBean.childBirthday,"2", SPUtils.getString("child_id"),mChildInfoBean.childName,"10");
                    }
                }
                tv_gender.text = sex
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        // Errors from any presenter call, updateChild included, end here as a toast. Labels that
        // an edit has already changed are not rolled back.
        ToastUtils.showError(this@BabyInfoActivity,msg)
    }

    override fun setUploadAvatar(data: String) {

    }

    override fun setFindUserInfo(data: UserInfoBean) {
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {

    }

    override fun setChildById(data: ChildInfoBean) {
        mChildInfoBean = data;
        tv_nick_name.text = data.childName
        tv_birthday.text = data.childBirthday
      // The avatar is chosen from the gender code alone, not from childAvatar. Code 1 gives the
      // boy image and "男", and 2 gives the girl image and "女". Any other code gives an empty label
      // and loads no image.
      var sex =   when(data.childGender){
            1->{
                ImageLoaderManager.loadCircleImage(
                    this@BabyInfoActivity,
                    boyAvatar,
                    img_baby_icon
                )
                "男"
            }
          2->{
              ImageLoaderManager.loadCircleImage(
                  this@BabyInfoActivity,
                  girlAvatar,
                  img_baby_icon
              )
              "女"
          }
          else -> ""
      }
        tv_gender.text = sex

    }

    override fun setBindingWechat() {
    }

    override fun setSaveFeedback() {
    }

    override fun setUpdateParent() {
    }

    override fun setUpdateChild() {
        // The child is reloaded, so the next edit resends what the server stored.
        presenter.findChildById(SPUtils.getString("child_id"))
        // Posted after each successful update, so any subscriber on the bus learns that the child
        // changed.
        RxBusTools.getDefault().post(EventMap.UpdateChildInfoEvent())
    }

    override fun setCosConfig(data: ChildInfoBean) {

    }

    override fun setConfirmWithTemporaryKey(data: CosXmlResult) {

    }
}
