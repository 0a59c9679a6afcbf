// Stand-in for the app's REST server (the real server can't be had here): accounts, logins,
// SMS codes, parent and child profiles, app version, feedback.
package com.gardavio.stubserver;

import com.gardavio.stubserver.StubServer.Handler;
import com.gardavio.stubserver.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;

import static com.gardavio.stubserver.StubServer.refuse;
import static com.gardavio.stubserver.Views.m;

final class AccountApi {
    private AccountApi() { }

    static final long TOKEN_LIFE = 30L * 86_400_000L;

    static void register(Map<String, Handler> r) {
        r.put("loginByDeviceId", AccountApi::loginByDevice);
        r.put("sendSms", AccountApi::sendSms);
        r.put("loginByMobile", AccountApi::loginByMobile);
        r.put("userLoginByPwd", AccountApi::loginByPwd);
        r.put("thirdpartylogin", AccountApi::loginByWechat);
        r.put("resetPassword", AccountApi::resetPassword);
        r.put("setPassword", AccountApi::setPassword);
        r.put("bindingMobile", AccountApi::bindMobile);
        r.put("bindingWechat", AccountApi::bindWechat);
        r.put("completeFlag", q -> { Store.Child c = q.st.childOf(q.user()); return c.childName.isEmpty() || c.childBirthday.isEmpty(); });
        r.put("bingdingFlag", q -> !q.user().mobile.isEmpty());
        r.put("findUserInfo", q -> q.v.user(q.user()));
        r.put("findChildById", q -> q.v.child(ownChild(q)));
        r.put("updateUser4App", AccountApi::updateParent);
        r.put("updateChild", AccountApi::updateChild);
        r.put("updateUser", AccountApi::updateChild);
        r.put("updateLocation", q -> {
            Store.User u = q.user();
            String loc = q.p("location");
            if (!loc.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) throw refuse("位置信息格式不正确");
            u.location = loc;
            return null;
        });
        r.put("updateRecommendFlag", q -> {
            Store.User u = q.user();
            String f = q.p("recommendFlag");
            if (!f.equals("true") && !f.equals("false")) throw refuse("参数错误");
            u.recommendFlag = Boolean.parseBoolean(f);
            q.msg = u.recommendFlag ? "已开启个性化推荐" : "已关闭个性化推荐";
            return null;
        });
        r.put("checkversion/checkAppVersion", AccountApi::checkVersion);
        r.put("saveFeedback", q -> {
            Store.User u = q.user();
            String content = q.p("content");
            if (content.isEmpty()) throw refuse("请输入反馈内容！");
            if (content.length() > 500) throw refuse("反馈内容不能超过500字");
            Store.Feedback f = new Store.Feedback();
            f.userId = u.userId; f.content = content; f.at = q.st.now();
            q.st.feedback.add(f);
            q.msg = "反馈成功！";
            return null;
        });
    }

    static Store.Child ownChild(Req q) {
        Store.User u = q.user();
        String id = q.p("childId");
        Store.Child c = id.isEmpty() ? q.st.childOf(u) : q.st.child(id);
        if (c == null || !c.userId.equals(u.userId)) throw refuse("宝宝信息不存在");
        return c;
    }

    static String mobile(Req q) {
        String m = q.p("mobile");
        if (m.isEmpty()) throw refuse("请输入您的手机号码");
        if (!m.matches("1\\d{10}")) throw refuse("请输入正确的手机号码");
        return m;
    }

    static String expiry(Req q) { return String.valueOf(q.st.now() + TOKEN_LIFE); }

    static Object loginByDevice(Req q) {
        String deviceId = q.p("deviceId");
        if (deviceId.isEmpty()) throw refuse("设备号不能为空");
        Store.User u = q.st.userByDevice(deviceId);
        boolean first = u == null;
        if (first) {
            u = q.st.newUser("DEVICE");
            u.deviceId = deviceId;
            u.nickName = "游客" + u.userNo;
        }
        q.msg = "登录成功";
        return m("childId", u.childId, "firstFlag", String.valueOf(first), "openId", "",
                "tokenExpiredTime", expiry(q), "userCredential", u.token, "userId", u.userId);
    }

    static Object sendSms(Req q) {
        String mobile = mobile(q);
        String type = q.p("type");
        if (!Arrays.asList("LOGIN", "FINDPWD", "BINDING").contains(type)) throw refuse("验证码类型不正确");
        Store.User owner = q.st.userByMobile(mobile);
        if (type.equals("FINDPWD") && owner == null) throw refuse("该手机号尚未注册");
        if (type.equals("BINDING") && owner != null) throw refuse("该手机号已绑定其他账号");
        Store.Sms s = q.st.newSms(mobile, type);
        // No text message is sent: the code is only printed to standard output, so it can be read
        // there and entered by hand.
        System.out.println("[stub-server] SMS code for " + mobile + " (" + type + "): " + s.code);
        q.msg = "验证码发送成功！";
        return null;
    }

    static void code(Req q, String mobile, String type) {
        String code = q.p("code");
        if (code.isEmpty()) throw refuse("请输入验证码");
        if (!q.st.takeSms(mobile, type, code)) throw refuse("验证码错误或已失效");
    }

    static Object mobileLogin(Req q, Store.User u) {
        q.msg = "登录成功";
        return m("childId", u.childId, "tokenExpiredTime", expiry(q), "userCredential", u.token,
                "setPwdFlag", String.valueOf(u.passwordHash == null), "userId", u.userId);
    }

    static Object loginByMobile(Req q) {
        String mobile = mobile(q);
        code(q, mobile, "LOGIN");
        Store.User u = q.st.userByMobile(mobile);
        if (u == null) {
            u = q.st.newUser("MOBILE");
            u.mobile = mobile;
            u.channelId = q.p("channelId");
            u.nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
            copyChildFromDevice(q, u);
        }
        return mobileLogin(q, u);
    }

    /** A device account that signs up keeps its child's profile in the new account. */
    static void copyChildFromDevice(Req q, Store.User u) {
        Store.User dev = q.token == null ? null : q.st.userByToken(q.token);
        if (dev == null || !"DEVICE".equals(dev.thirdpartyType)) return;
        Store.Child from = q.st.childOf(dev), to = q.st.childOf(u);
        to.childName = from.childName; to.childBirthday = from.childBirthday; to.childAge = from.childAge;
        to.childAvatar = from.childAvatar; to.childGender = from.childGender; to.timeLimit = from.timeLimit;
    }

    static Object loginByPwd(Req q) {
        String mobile = q.p("mobile"), pwd = q.p("password");
        if (mobile.isEmpty()) throw refuse("请输入手机号");
        if (pwd.isEmpty()) throw refuse("请输入密码");
        Store.User u = q.st.userByMobile(mobile);
        if (u == null || u.passwordHash == null) throw refuse("为了您的账号安全考虑，建议您使用免密码登录");
        if (!Store.sha256(u.salt + pwd).equals(u.passwordHash)) throw refuse("手机号或密码错误");
        return mobileLogin(q, u);
    }

    static void password(Req q, Store.User u, String pwd) {
        if (pwd.isEmpty()) throw refuse("请输入密码");
        if (pwd.length() > 32) throw refuse("密码不能超过32位");
        u.salt = q.st.digits(12);
        u.passwordHash = Store.sha256(u.salt + pwd);
    }

    static Object setPassword(Req q) {
        Store.User u = q.user();
        if (u.mobile.isEmpty()) throw refuse("请先绑定手机号");
        // The password comes as a form field of the body, never in the URL.
        password(q, u, q.body.has("password") ? q.body.get("password").getAsString().trim() : "");
        q.msg = "密码设置成功！";
        return null;
    }

    static Object resetPassword(Req q) {
        String mobile = mobile(q);
        Store.User u = q.st.userByMobile(mobile);
        if (u == null) throw refuse("该手机号尚未注册");
        if (q.p("password").isEmpty()) throw refuse("请输入密码");
        code(q, mobile, "FINDPWD");
        password(q, u, q.p("password"));
        q.st.issueToken(u);
        q.msg = "密码重置成功,请重新登录！";
        return null;
    }

    static Object loginByWechat(Req q) {
        String wx = q.p("thirdpartyId");
        if (wx.isEmpty()) throw refuse("微信授权失败，请重试");
        if (!q.p("thirdpartyType").isEmpty() && !q.p("thirdpartyType").equals("WECHAT")) throw refuse("不支持的登录方式");
        Store.User u = q.st.userByWechat(wx);
        boolean first = u == null;
        if (first) {
            u = q.st.newUser("WECHAT");
            u.wechatId = wx;
            u.channelId = q.p("channelId");
            copyChildFromDevice(q, u);
        }
        wechatProfile(q, u);
        q.msg = "登录成功";
        return m("childId", u.childId, "firstFlag", String.valueOf(first), "openId", wx,
                "userCredential", u.token, "userId", u.userId);
    }

    static void wechatProfile(Req q, Store.User u) {
        u.wechatName = q.p("nickName");
        u.wechatAvatar = q.p("avatarUrl");
        u.city = q.p("city"); u.province = q.p("province"); u.country = q.p("country");
        String g = q.p("gender");
        u.gender = g.equals("1") || g.equals("男") ? "1" : g.equals("2") || g.equals("女") ? "2" : "0";
    }

    static Object bindMobile(Req q) {
        Store.User u = q.user();
        String mobile = mobile(q);
        Store.User owner = q.st.userByMobile(mobile);
        if (owner != null && owner != u) throw refuse("该手机号已绑定其他账号");
        code(q, mobile, "BINDING");
        u.mobile = mobile;
        if ("DEVICE".equals(u.thirdpartyType)) { u.thirdpartyType = "MOBILE"; u.deviceId = null; }
        q.msg = "绑定手机号成功！";
        return null;
    }

    static Object bindWechat(Req q) {
        Store.User u = q.user();
        String wx = q.p("thirdpartyId");
        if (wx.isEmpty()) throw refuse("微信授权失败，请重试");
        Store.User owner = q.st.userByWechat(wx);
        if (owner != null && owner != u) throw refuse("该微信已绑定其他账号");
        u.wechatId = wx;
        wechatProfile(q, u);
        q.msg = "绑定微信成功";
        return q.v.user(u);
    }

    static Object updateParent(Req q) {
        Store.User u = q.user();
        if (!q.p("userId").isEmpty() && !q.p("userId").equals(u.userId)) throw refuse("无权修改该用户信息");
        String name = q.p("nickName"), avatar = q.p("avatarUrl");
        if (name.length() > 20) throw refuse("昵称不能超过20个字");
        if (!name.isEmpty()) u.nickName = name;
        if (!avatar.isEmpty()) u.avatarUrl = avatar;
        q.msg = "修改成功";
        return null;
    }

    static Object updateChild(Req q) {
        Store.Child c = ownChild(q);
        String name = q.p("childName"), birthday = q.p("childBirthday"), gender = q.p("childGender");
        String avatar = q.p("childAvatar"), limit = q.p("timeLimit"), age = q.p("childAge");
        if (name.length() > 20) throw refuse("宝宝昵称不能超过20个字");
        if (!birthday.isEmpty()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            try {
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || f.parse(birthday).getTime() > q.st.now()) throw refuse("请选择正确的生日");
            } catch (ParseException e) { throw refuse("请选择正确的生日"); }
        }
        if (!gender.isEmpty() && !gender.matches("[012]")) throw refuse("请选择宝宝性别");
        if (!limit.isEmpty() && !limit.matches("\\d{1,4}")) throw refuse("观看时长设置不正确");
        if (!age.isEmpty() && !age.matches("\\d{1,2}")) throw refuse("宝宝年龄不正确");
        if (!name.isEmpty()) c.childName = name;
        if (!birthday.isEmpty()) c.childBirthday = birthday;
        if (!gender.isEmpty()) c.childGender = Integer.parseInt(gender);
        if (!avatar.isEmpty()) c.childAvatar = avatar;
        if (!limit.isEmpty()) c.timeLimit = Integer.parseInt(limit);
        if (!age.isEmpty()) c.childAge = age;
        c.updateTime = q.st.now();
        q.msg = "保存成功";
        return q.path.equals("updateUser") ? m() : null;
    }

    static Object checkVersion(Req q) {
        Store.App a = q.st.seed.app;
        int have = q.i("versionCode", 0);
        if (have >= a.versionCode) throw refuse("当前已是最新版本");
        return m("appId", a.appId, "appType", "ANDROID", "content", a.content, "createTime", q.st.startedAt,
                "createUserId", 0, "deleteFlag", false, "forceFlag", a.forceFlag, "id", a.versionCode,
                "path", q.v.url("media/app/gagabo-" + a.versionName + ".apk"), "ts", q.st.startedAt,
                "updateTime", q.st.startedAt, "updateUserId", 0, "versionCode", a.versionCode, "versionName", a.versionName);
    }
}
