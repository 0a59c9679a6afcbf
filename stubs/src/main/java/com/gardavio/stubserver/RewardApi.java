// Stand-in for the app's REST server (the real server can't be had here): daily sign-in and
// eggs, medals, prizes and exchanges, sharing, membership goods and (never paid) orders.
package com.gardavio.stubserver;

import com.gardavio.stubserver.StubServer.Handler;
import com.gardavio.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.gardavio.stubserver.StubServer.refuse;
import static com.gardavio.stubserver.Views.m;

final class RewardApi {
    private RewardApi() { }

    static final long DAY = 86_400_000L;

    static void register(Map<String, Handler> r) {
        r.put("signInLog/signIn", RewardApi::signIn);
        r.put("signInLog/signInTree", RewardApi::signTree);
        r.put("signInLog/signInDate", q -> {
            Store.User u = q.user();
            for (Map.Entry<String, Boolean> e : u.signDays.entrySet()) if (!e.getValue()) return e.getKey();
            return q.st.today();
        });
        r.put("signInLog/getEgg", q -> {
            Store.User u = q.user();
            String d = q.p("dateStr");
            Boolean got = u.signDays.get(d);
            if (got == null) throw refuse("当天未签到，无法领取");
            if (got) throw refuse("该日的小鸭蛋已领取");
            int eggs = q.st.seed.sign.baseEgg;
            u.signDays.put(d, true);
            u.eggNum += eggs;
            q.msg = "领取成功，获得" + eggs + "个小鸭蛋";
            return String.valueOf(u.eggNum);
        });
        r.put("medal/findMedalListByUser", q -> {
            Store.User u = q.user();
            List<Object> list = new ArrayList<>();
            for (Store.Medal md : q.st.seed.medals) {
                String status = medalStatus(q, u, md);
                list.add(m("createTime", q.st.startedAt, "createUserId", "", "deleteFlag", false, "medalDesc", md.desc,
                        "taskName", md.name + " " + Math.min(progress(q, u, md), md.target) + "/" + md.target,
                        "medalGrayImg", q.v.media("medal", md.id + "_gray.png"), "medalId", md.id,
                        "medalImg", q.v.media("medal", md.id + (status.equals("NO_RECEIVE") ? "_gray.png" : ".png")),
                        "medalLightImg", q.v.media("medal", md.id + ".png"), "medalName", md.name, "medalStatus", status,
                        "medalType", md.task, "ts", q.st.startedAt, "updateTime", "", "updateUserId", ""));
            }
            return m("list", list, "loginDays", String.valueOf(u.signDays.size()));
        });
        r.put("medal/getMedal", q -> {
            Store.User u = q.user();
            Store.Medal md = null;
            for (Store.Medal x : q.st.seed.medals) if (x.id.equals(q.p("medalId"))) md = x;
            if (md == null) throw refuse("勋章不存在");
            String status = medalStatus(q, u, md);
            if (status.equals("RECEIVED")) throw refuse("该勋章已领取");
            if (status.equals("NO_RECEIVE")) throw refuse("还未达到领取条件：" + md.desc);
            u.medalsReceived.add(md.id);
            q.msg = "领取成功";
            return null;
        });
        r.put("prize/findMarquee", q -> {
            q.user();
            List<String> out = new ArrayList<>();
            for (int i = q.st.exchanges.size() - 1; i >= 0 && out.size() < 10; i--) {
                Store.Exchange x = q.st.exchanges.get(i);
                out.add("恭喜" + mask(q.st.user(x.userId)) + "兑换了" + x.prizeName);
            }
            return out;
        });
        r.put("prize/findEnablePrize", q -> {
            q.user();
            List<Object> out = new ArrayList<>();
            for (Store.Prize p : q.st.seed.prizes) out.add(m("deleteFlag", false, "enableFlag", true, "prizeId", p.id,
                    "prizeImg", q.v.media("prize", p.id + ".png"), "prizeName", p.name, "repertoryFlag", p.stock > 0,
                    "repertoryNum", String.valueOf(p.stock), "reqEggNum", p.eggs));
            return out;
        });
        r.put("exchangerecord/exchangeVerify", q -> { verify(q, q.user()); q.msg = "可以兑换"; return null; });
        r.put("exchangerecord/exchangePrize", RewardApi::exchange);
        r.put("exchangerecord/findExchangeRecord", q -> {
            Store.User u = q.user();
            List<Object> out = new ArrayList<>();
            for (int i = q.st.exchanges.size() - 1; i >= 0; i--) {
                Store.Exchange x = q.st.exchanges.get(i);
                if (!x.userId.equals(u.userId)) continue;
                out.add(m("consigneeAddress", x.consigneeAddress, "consigneeMobile", x.consigneeMobile,
                        "consigneeName", x.consigneeName, "consumeNum", x.consumeNum, "createTime", x.createTime,
                        "createUserId", x.userId, "deleteFlag", false, "exchangeId", x.exchangeId,
                        "exchangeNumber", x.exchangeNumber, "exchangeTime", Store.stamp(x.createTime, "yyyy-MM-dd HH:mm:ss"),
                        "expressStatus", !x.trackingNumber.isEmpty(), "prizeId", x.prizeId, "prizeName", x.prizeName,
                        "prizeImg", q.v.media("prize", x.prizeId + ".png"), "remark", "", "trackingNumber", x.trackingNumber,
                        "ts", x.createTime, "updateTime", "", "updateUserId", "", "userId", x.userId));
            }
            return out;
        });
        r.put("exchangerecord/findLastExchangeRecord", q -> {
            Store.User u = q.user();
            for (int i = q.st.exchanges.size() - 1; i >= 0; i--) {
                Store.Exchange x = q.st.exchanges.get(i);
                if (x.userId.equals(u.userId))
                    return m("consigneeAddress", x.consigneeAddress, "consigneeMobile", x.consigneeMobile, "consigneeName", x.consigneeName);
            }
            return null; // no exchange yet: the app then shows the empty form
        });
        r.put("shareConfig/findByType", q -> {
            q.user();
            Store.ShareCfg c = shareCfg(q, q.p("thirdPartyType"));
            return m("createTime", q.st.startedAt, "createUserId", "", "deleteFlag", false, "shareConfigId", c.id,
                    "shareDesc", c.desc, "shareIcon", q.v.media("pic", "share_" + c.type.toLowerCase() + ".png"),
                    "shareTitle", c.title, "shareUrl", shareUrl(q, c), "thirdPartyType", c.type, "ts", q.st.startedAt,
                    "updateTime", "", "updateUserId", "");
        });
        r.put("share/saveShare", q -> {
            Store.User u = q.user();
            Store.Video v = CatalogueApi.video(q);
            share(q, u, v.id, "VIDEO");
            q.msg = "分享成功";
            return shareUrl(q, shareCfg(q, "WECHAT")) + "?videoId=" + v.id;
        });
        r.put("share/saveShareApp", q -> {
            Store.User u = q.user();
            share(q, u, "", "APP");
            u.shareAppDays.add(q.st.today());
            q.msg = "分享成功";
            return null;
        });
        r.put("share/shareAppStatus", q -> {
            Store.User u = q.user();
            return m("eggNum", String.valueOf(q.st.seed.sign.shareEgg), "status", shareStatus(q, u));
        });
        r.put("share/getShareEgg", q -> {
            Store.User u = q.user();
            String s = shareStatus(q, u);
            if (s.equals("RECEIVED")) throw refuse("今日分享奖励已领取");
            if (!s.equals("CAN_RECEIVE")) throw refuse("请先分享后再领取");
            u.shareEggDays.add(q.st.today());
            u.eggNum += q.st.seed.sign.shareEgg;
            q.msg = "领取成功，获得" + q.st.seed.sign.shareEgg + "个小鸭蛋";
            return null;
        });
        r.put("goods/findMemberList", q -> {
            q.user();
            List<Object> out = new ArrayList<>();
            for (Store.Goods g : q.st.seed.goods) out.add(m("appType", "ANDROID", "currentPrice", g.price, "deleteFlag", false,
                    "goodsDesc", g.desc, "goodsId", g.id, "goodsName", g.name, "goodsType", "MEMBER", "isActivited", true,
                    "origiPrice", g.origin, "validMonths", g.months, "isSelect", false));
            return out;
        });
        r.put("order/createSystemOrder", RewardApi::createOrder);
        r.put("order/createWeixinOrder", RewardApi::wxOrder);
    }

    static String mask(Store.User u) {
        if (u == null) return "用户";
        if (u.mobile.length() == 11) return "用户" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        String n = u.nickName.isEmpty() ? u.wechatName : u.nickName;
        return n.isEmpty() ? "用户" + u.userNo : n.substring(0, 1) + "**";
    }

    // ---- sign-in ----
    static String dayOffset(Req q, int days) { return Store.day(q.st.now() + days * DAY); }

    /** Consecutive signed days ending at the given day offset (0 = today). */
    static int streak(Req q, Store.User u, int endOffset) {
        int n = 0;
        while (u.signDays.containsKey(dayOffset(q, endOffset - n))) n++;
        return n;
    }

    /** Day offset where the current 7-day cycle starts. */
    static int cycleStart(Req q, Store.User u) {
        boolean today = u.signDays.containsKey(q.st.today());
        int s = streak(q, u, today ? 0 : -1);
        if (s == 0) return 0;
        int done = (s - 1) % 7 + 1;
        if (!today && done == 7) return 0;
        return (today ? 0 : -1) - (done - 1);
    }

    static Object signIn(Req q) {
        Store.User u = q.user();
        String today = q.st.today();
        if (u.signDays.containsKey(today)) { q.msg = "今日已签到"; return null; }
        u.signDays.put(today, false);
        int pos = -cycleStart(q, u);
        int eggs = q.st.seed.sign.baseEgg + q.st.seed.sign.extraEggs[pos];
        u.signDays.put(today, true);
        u.eggNum += eggs;
        q.msg = "签到成功，获得" + eggs + "个小鸭蛋";
        return null;
    }

    static Object signTree(Req q) {
        Store.User u = q.user();
        int start = cycleStart(q, u), extraSum = 0;
        Store.Sign s = q.st.seed.sign;
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String d = dayOffset(q, start + i);
            Boolean got = u.signDays.get(d);
            extraSum += s.extraEggs[i];
            days.add(m("baseEgg", s.baseEgg, "dayOrder", i + 1, "dayStr", "第" + (i + 1) + "天", "extraEgg", s.extraEggs[i],
                    "getStatus", got == null ? "NO_SIGN" : got ? "RECEIVED" : "CAN_RECEIVE", "dateStr", d,
                    "loginStatus", got == null ? "NO_SIGN" : "SIGNED"));
        }
        return m("dataList", days, "extraEgg", extraSum);
    }

    // ---- medals ----
    static int progress(Req q, Store.User u, Store.Medal md) {
        switch (md.task) {
            case "SIGN": return u.signDays.size();
            case "VIEW": return q.st.watchedVideos(u.userId).size();
            case "COLLECT": return q.st.childOf(u).collects.size();
            case "SHARE": return q.st.sharesOf(u.userId);
            case "QUIZ": return q.st.correctAnswers(u.userId);
            default: return 0;
        }
    }

    static String medalStatus(Req q, Store.User u, Store.Medal md) {
        if (u.medalsReceived.contains(md.id)) return "RECEIVED";
        return progress(q, u, md) >= md.target ? "CAN_RECEIVE" : "NO_RECEIVE";
    }

    // ---- prizes ----
    static Store.Prize verify(Req q, Store.User u) {
        if ("DEVICE".equals(u.thirdpartyType)) throw refuse("请先登录后再兑换奖品");
        Store.Prize p = q.st.prize(q.p("prizeId"));
        if (p == null) throw refuse("奖品不存在");
        if (p.stock <= 0) throw refuse("该奖品已兑完，请选择其他奖品");
        if (u.eggNum < p.eggs) throw refuse("小鸭蛋数量不足，还差" + (p.eggs - u.eggNum) + "个");
        return p;
    }

    static Object exchange(Req q) {
        Store.User u = q.user();
        if (!q.p("userId").isEmpty() && !q.p("userId").equals(u.userId)) throw refuse("无权为其他用户兑换");
        Store.Prize p = verify(q, u);
        String name = q.p("consigneeName"), mobile = q.p("consigneeMobile"), addr = q.p("consigneeAddress");
        if (name.isEmpty()) throw refuse("请填写收货人姓名");
        if (mobile.isEmpty()) throw refuse("请填写收货人联系电话");
        if (!mobile.matches("[0-9+\\-]{7,15}")) throw refuse("请填写正确的联系电话");
        if (addr.isEmpty()) throw refuse("请填写收货地址");
        p.stock--;
        u.eggNum -= p.eggs;
        u.usedEggNum += p.eggs;
        Store.Exchange x = new Store.Exchange();
        x.exchangeId = q.st.newId(); x.userId = u.userId; x.prizeId = p.id; x.prizeName = p.name; x.consumeNum = p.eggs;
        x.consigneeName = name; x.consigneeMobile = mobile; x.consigneeAddress = addr; x.createTime = q.st.now();
        x.exchangeNumber = "EX" + Store.stamp(x.createTime, "yyyyMMddHHmmss") + String.format("%04d", q.st.nextOrderSeq());
        q.st.exchanges.add(x);
        q.msg = "兑换成功！";
        return null;
    }

    // ---- sharing ----
    static Store.ShareCfg shareCfg(Req q, String type) {
        for (Store.ShareCfg c : q.st.seed.shares) if (c.type.equalsIgnoreCase(type)) return c;
        throw refuse("分享配置不存在");
    }

    static String shareUrl(Req q, Store.ShareCfg c) { return c.url.startsWith("/") ? q.v.url(c.url.substring(1)) : c.url; }

    static void share(Req q, Store.User u, String videoId, String kind) {
        Store.Share s = new Store.Share();
        s.userId = u.userId; s.videoId = videoId; s.kind = kind; s.at = q.st.now();
        q.st.shares.add(s);
    }

    static String shareStatus(Req q, Store.User u) {
        String today = q.st.today();
        if (u.shareEggDays.contains(today)) return "RECEIVED";
        return u.shareAppDays.contains(today) ? "CAN_RECEIVE" : "NO_SHARE";
    }

    // ---- orders (never marked paid) ----
    static Object createOrder(Req q) {
        Store.User u = q.user();
        Store.Goods g = q.st.goods(q.p("goodsId"));
        if (g == null) throw refuse("商品不存在");
        Store.Order o = new Store.Order();
        o.orderId = q.st.newId(); o.userId = u.userId; o.goodsId = g.id; o.goodsName = g.name; o.createTime = q.st.now();
        o.orderNo = "GB" + Store.stamp(o.createTime, "yyyyMMddHHmmss") + String.format("%04d", q.st.nextOrderSeq());
        o.payAmount = String.format("%d.%02d", g.price / 100, g.price % 100);
        q.st.orders.add(o);
        q.msg = "下单成功";
        return m("orderId", o.orderId, "orderNo", o.orderNo, "orderType", "MEMBER", "payAmount", o.payAmount,
                "payStatus", o.payStatus, "sourceId", g.id, "sourceName", g.name);
    }

    static Object wxOrder(Req q) {
        Store.User u = q.user();
        Store.Order o = q.st.order(q.p("orderNo"));
        if (o == null || !o.userId.equals(u.userId)) throw refuse("订单不存在");
        if (!o.payStatus.equals("UNPAID")) throw refuse("订单状态异常");
        // The app id, partner id, prepay id and signing key are all made up locally from hashes
        // and the clock, not obtained from WeChat Pay, so the WeChat Pay SDK cannot complete a
        // payment with this response and the order stays unpaid.
        String appid = "wx" + Store.sha256("appid:" + q.st.seed.app.appId).substring(0, 16);
        String partner = "1" + Store.sha256("mch:" + q.st.seed.app.appId).replaceAll("[^0-9]", "").concat("000000000").substring(0, 9);
        o.prepayId = "wx" + Store.stamp(q.st.now(), "ddHHmmss") + q.st.newId().substring(0, 26);
        String nonce = q.st.newId(), ts = String.valueOf(q.st.now() / 1000);
        String toSign = "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=" + o.prepayId + "&timestamp=" + ts + "&key=" + Store.sha256("key:" + q.st.startedAt).substring(0, 32);
        return m("package", "Sign=WXPay", "appid", appid, "noncestr", nonce, "partnerid", partner,
                "prepayid", o.prepayId, "sign", md5(toSign), "timestamp", ts);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
}
