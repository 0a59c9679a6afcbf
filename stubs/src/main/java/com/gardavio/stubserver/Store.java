// Stand-in for the app's REST server (the real server can't be had here): all of its state,
// held in memory. Public so tests can read what was recorded and set up state. The server runs
// every request while holding this object's lock: tests that read or change the public lists or
// entity fields directly should do so inside synchronized (store) { ... }.
package com.gardavio.stubserver;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class Store {
    // ---- seed (read from /stubserver/seed.json) ----
    public static final class Seed {
        public App app; public Sign sign;
        public List<Age> ages; public List<Cls> classifies; public List<VType> videoTypes; public List<Video> videos;
        public List<String> hotWords; public List<Quiz> quizzes; public List<Question> questions; public List<Level> levels;
        public List<Prize> prizes; public List<Medal> medals; public List<Goods> goods; public List<ShareCfg> shares;
    }
    public static final class App { public String appId, versionName, content; public int versionCode; public boolean forceFlag; }
    public static final class Sign { public int baseEgg, shareEgg; public int[] extraEggs; }
    public static final class Age { public String ageId, ageText; public int ageNum; }
    public static final class Cls { public String id, en, name, color; public int order; public boolean landscape; }
    public static final class VType { public String id, en, zh, color; }
    public static final class Video {
        public String id, nameEn, nameCh, classifyId, ageId, minAge, maxAge, type, wordLevel, desc;
        public int level, duration, playNum;
        public List<String> tags, words;
        /** Subtitle lines: [startSeconds, endSeconds, english, chinese]. */
        public List<JsonArray> subs;
    }
    public static final class Quiz { public String id, videoId, word, zh; public List<String> wrong; }
    public static final class Question { public String id, title, desc; public List<JsonArray> options; }
    public static final class Level { public String id, name, en, content; public int min, max; public List<String> features; }
    public static final class Prize { public String id, name; public int eggs; public volatile int stock; }
    public static final class Medal { public String id, name, task, desc; public int target; }
    public static final class Goods { public String id, name, desc; public int price, origin, months; }
    public static final class ShareCfg { public String id, type, title, desc, url; }

    // ---- recorded state ----
    public static final class User {
        public String userId, userNo, childId, token, deviceId, wechatId, mobile = "", passwordHash, salt;
        public String thirdpartyType, nickName = "", avatarUrl = "", wechatName = "", wechatAvatar = "";
        public String city = "", province = "", country = "", gender = "", channelId = "", location = "";
        public long createTime;
        public int eggNum, usedEggNum;
        public boolean recommendFlag = true;
        public final Set<String> interests = new LinkedHashSet<>(), loseInterest = new LinkedHashSet<>(), medalsReceived = new LinkedHashSet<>();
        /** The baby list ("给宝宝看"), oldest first. */
        public final List<String> babyVideos = new ArrayList<>();
        /** Signed-in days (yyyy-MM-dd) mapped to whether that day's eggs were received. */
        public final TreeMap<String, Boolean> signDays = new TreeMap<>();
        public final Set<String> shareAppDays = new LinkedHashSet<>(), shareEggDays = new LinkedHashSet<>();
    }
    public static final class Child {
        public String childId, userId, childName = "", childBirthday = "", childAvatar = "", levelId = "", childAge = "";
        public int childGender, timeLimit = 30;
        public long createTime, updateTime;
        /** Favourite video ids, oldest first. */
        public final Set<String> collects = new LinkedHashSet<>();
    }
    public static final class View { public String userId, childId, videoId, startTime, endTime; public long seconds, at; }
    public static final class Finish { public String userId, childId, videoId; public long at; }
    public static final class Feedback { public String userId, content; public long at; }
    public static final class Order { public String orderId, orderNo, userId, goodsId, goodsName, payAmount, payStatus = "UNPAID", prepayId = ""; public long createTime; }
    public static final class Exchange {
        public String exchangeId, exchangeNumber, userId, prizeId, prizeName, consigneeName, consigneeMobile, consigneeAddress, trackingNumber = "";
        public int consumeNum; public long createTime;
    }
    public static final class Answer { public String userId, childId, quizId; public boolean correct; public long at; }
    public static final class QuestionLog { public String userId, options, levelId; public int score; public long at; }
    public static final class Share { public String userId, videoId, kind; public long at; }
    public static final class Sms { public String mobile, type, code; public long at; public boolean used; }

    public final Seed seed;
    public final long startedAt = System.currentTimeMillis();
    /** Added to the wall clock; tests may move time forward (e.g. a day for sign-in). */
    public volatile long clockOffsetMillis;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Child> children = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    public final List<View> views = new ArrayList<>();
    public final List<Finish> finishes = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Exchange> exchanges = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<QuestionLog> questionLogs = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Sms> sms = new ArrayList<>();
    /** How often each search keyword was used (ranks the hot words). */
    public final Map<String, Integer> searchCounts = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int userSeq = 100000, orderSeq;

    private Store(Seed seed) { this.seed = seed; }

    static Store load() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("seed /stubserver/seed.json not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(StubServer.GSON.fromJson(r, Seed.class));
            }
        }
    }

    // ---- clock and ids ----
    public long now() { return System.currentTimeMillis() + clockOffsetMillis; }
    public String today() { return day(now()); }
    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
    static String stamp(long t, String fmt) { return new SimpleDateFormat(fmt).format(new Date(t)); }
    String newId() { return UUID.randomUUID().toString().replace("-", ""); }
    synchronized String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + rnd.nextInt(10)));
        return b.toString();
    }
    synchronized int nextOrderSeq() { return ++orderSeq; }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    // ---- accounts ----
    /** Creates an account of the given type with a child whose profile is still incomplete. */
    public synchronized User newUser(String thirdpartyType) {
        User u = new User();
        u.userId = newId();
        u.userNo = String.valueOf(++userSeq);
        u.thirdpartyType = thirdpartyType;
        u.createTime = now();
        Child c = new Child();
        c.childId = newId();
        c.userId = u.userId;
        c.createTime = c.updateTime = u.createTime;
        u.childId = c.childId;
        users.put(u.userId, u);
        children.put(c.childId, c);
        issueToken(u);
        return u;
    }

    /** Gives the account a fresh token; the previous one stops working. */
    public synchronized String issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "") + digits(8);
        tokens.put(u.token, u.userId);
        return u.token;
    }

    public synchronized User userByToken(String token) { String id = tokens.get(token); return id == null ? null : users.get(id); }
    public synchronized User user(String userId) { return userId == null ? null : users.get(userId); }
    public synchronized List<User> users() { return new ArrayList<>(users.values()); }
    public synchronized Child child(String childId) { return childId == null ? null : children.get(childId); }
    public synchronized Child childOf(User u) { return children.get(u.childId); }
    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }
    public synchronized User userByDevice(String deviceId) {
        for (User u : users.values()) if (deviceId.equals(u.deviceId)) return u;
        return null;
    }
    public synchronized User userByWechat(String wechatId) {
        for (User u : users.values()) if (wechatId.equals(u.wechatId)) return u;
        return null;
    }

    // ---- SMS codes ----
    public synchronized Sms newSms(String mobile, String type) {
        Sms s = new Sms();
        s.mobile = mobile; s.type = type; s.code = digits(6); s.at = now();
        sms.add(s);
        return s;
    }
    /** The last code sent to this phone (any type), or null. */
    public synchronized String lastSmsCode(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) if (sms.get(i).mobile.equals(mobile)) return sms.get(i).code;
        return null;
    }
    /** Uses up a valid code (latest of that type for that phone, under 10 minutes old, not used). */
    synchronized boolean takeSms(String mobile, String type, String code) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            if (!s.mobile.equals(mobile) || !s.type.equals(type)) continue;
            if (s.used || !s.code.equals(code) || now() - s.at > 600_000) return false;
            s.used = true;
            return true;
        }
        return false;
    }

    // ---- seed look-ups ----
    public Video video(String id) { for (Video v : seed.videos) if (v.id.equals(id)) return v; return null; }
    public Prize prize(String id) { for (Prize p : seed.prizes) if (p.id.equals(id)) return p; return null; }
    public Quiz quiz(String id) { for (Quiz q : seed.quizzes) if (q.id.equals(id)) return q; return null; }
    public Cls classify(String id) { for (Cls c : seed.classifies) if (c.id.equals(id)) return c; return null; }
    public VType videoType(String id) { for (VType t : seed.videoTypes) if (t.id.equals(id)) return t; return null; }
    public Goods goods(String id) { for (Goods g : seed.goods) if (g.id.equals(id)) return g; return null; }

    // ---- derived counts ----
    public synchronized List<View> viewsOf(String userId) {
        List<View> out = new ArrayList<>();
        for (View v : views) if (v.userId.equals(userId)) out.add(v);
        return out;
    }
    /** Distinct video ids this user watched, most recent first. */
    public synchronized List<String> watchedVideos(String userId) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (int i = views.size() - 1; i >= 0; i--) if (views.get(i).userId.equals(userId)) ids.add(views.get(i).videoId);
        return new ArrayList<>(ids);
    }
    public synchronized int playCount(String videoId) {
        int n = 0;
        for (View v : views) if (v.videoId.equals(videoId)) n++;
        return n;
    }
    public synchronized int correctAnswers(String userId) {
        int n = 0;
        for (Answer a : answers) if (a.correct && a.userId.equals(userId)) n++;
        return n;
    }
    public synchronized int sharesOf(String userId) {
        int n = 0;
        for (Share s : shares) if (s.userId.equals(userId)) n++;
        return n;
    }
    public synchronized Order order(String orderNo) { for (Order o : orders) if (o.orderNo.equals(orderNo)) return o; return null; }
}
