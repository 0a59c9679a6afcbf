// Stand-in for the app's REST server (the real server can't be had here): turns Store state
// into the reply beans the app reads (field names follow the app's domain classes).
package com.gardavio.stubserver;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Views {
    private final StubServer srv;
    private final Store st;

    Views(StubServer srv) { this.srv = srv; this.st = srv.store(); }

    /** Builds a JSON object from alternating keys and values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String url(String path) { return srv.baseUrl() + path; }
    String media(String kind, String name) { return url("media/" + kind + "/" + name); }
    String cover(Store.Video v) { return media("cover", v.id + ".png"); }
    String play(Store.Video v) { return media("video", v.id + ".mp4"); }
    String pic(String word) { return media("pic", word.replace(' ', '_') + ".png"); }
    static final String CREATOR = "宝宝英语";

    /** A seed video's creation time: spread over the days before the server started. */
    long created(Store.Video v) { return st.startedAt - RewardApi.DAY * (st.seed.videos.size() - st.seed.videos.indexOf(v)); }

    static String join(List<String> l, String sep) { return l == null ? "" : String.join(sep, l); }
    static String sub(JsonArray line, int i) { return line.get(i).getAsString(); }

    String captionEn(Store.Video v) {
        List<String> l = new ArrayList<>();
        for (JsonArray s : v.subs) l.add(sub(s, 2));
        return String.join(" ", l);
    }

    Map<String, Object> homeVideo(Store.Video v, Store.User u) {
        Store.Child c = u == null ? null : st.childOf(u);
        Store.Cls cls = st.classify(v.classifyId);
        Store.VType t = st.videoType(v.type);
        long ct = created(v);
        return m("avatarUrl", media("avatar", "gagabo.png"), "classifyId", v.classifyId,
                "collectFlag", c != null && c.collects.contains(v.id), "videoBabyFlag", u != null && u.babyVideos.contains(v.id),
                "coverUrl", cover(v), "createTime", ct, "createUserId", "gagabo", "createUserName", CREATOR,
                "definition", "HD", "deleteFlag", false, "description", v.desc, "duration", (long) v.duration,
                "enableFlag", true, "ipName", CREATOR, "maxAge", v.maxAge, "minAge", v.minAge,
                "nameCh", v.nameCh, "nameEn", v.nameEn,
                "playDuration", String.format("%02d:%02d", v.duration / 60, v.duration % 60),
                "playNum", String.valueOf(v.playNum + st.playCount(v.id)), "playUrl", play(v),
                "poStringsEn", sub(v.subs.get(0), 2), "poStringsZh", sub(v.subs.get(0), 3),
                "sectionName", cls == null ? "" : cls.name, "starLevel", String.valueOf(v.level),
                "ts", String.valueOf(ct), "updateTime", String.valueOf(ct), "updateUserId", "gagabo",
                "videoId", v.id, "videoNum", "1", "videoScore", String.format("%.1f", v.level * 2.0 - 0.2),
                "videoTags", join(v.tags, ","), "videoTagsStr", join(v.tags, " "),
                "videoType", v.type, "videoTypeStr", t == null ? "" : t.zh, "isSelect", false,
                "wordsCount", String.valueOf(v.words.size()),
                "captionSrtUrl", media("srt", v.id + ".srt"), "zhcaptionSrtUrl", media("srt", v.id + "_zh.srt"),
                "onlineStatus", true, "type", 0);
    }

    List<Object> homeVideos(List<Store.Video> vs, Store.User u) {
        List<Object> out = new ArrayList<>();
        for (Store.Video v : vs) out.add(homeVideo(v, u));
        return out;
    }

    Map<String, Object> indexVideo(Store.Video v, Store.User u) {
        Store.Child c = st.childOf(u);
        Store.VType t = st.videoType(v.type);
        long ct = created(v);
        return m("avatarUrl", media("avatar", "gagabo.png"), "caption", captionEn(v), "captionJson", StubServer.GSON.toJson(v.subs),
                "coverUrl", cover(v), "createTime", ct, "createUserId", "gagabo", "createUserName", CREATOR,
                "definition", "HD", "deleteFlag", false, "description", v.desc, "duration", v.duration,
                "nameCh", v.nameCh, "nameEn", v.nameEn, "playNum", v.playNum + st.playCount(v.id), "playUrl", play(v),
                "ts", ct, "updateTime", ct, "updateUserId", "gagabo", "videoId", v.id,
                "videoTypeStr", t == null ? "" : t.zh, "videoTagsStr", join(v.tags, " "),
                "videoScore", String.format("%.1f", v.level * 2.0 - 0.2), "wordsCount", String.valueOf(v.words.size()),
                "maxAge", v.maxAge, "starLevel", String.valueOf(v.level), "minAge", v.minAge, "isPlay", false,
                "collectFlag", c != null && c.collects.contains(v.id),
                "captionSrtUrl", media("srt", v.id + ".srt"), "zhcaptionSrtUrl", media("srt", v.id + "_zh.srt"), "onlineStatus", true);
    }

    /** The report's video bean (Video / OverallProgressBean share these fields). */
    Map<String, Object> reportVideo(Store.Video v, Store.User u) {
        Store.Child c = st.childOf(u);
        long ct = created(v);
        return m("avatarUrl", media("avatar", "gagabo.png"), "caption", captionEn(v), "captionJson", StubServer.GSON.toJson(v.subs),
                "collectFlag", c != null && c.collects.contains(v.id), "coverUrl", cover(v), "createTime", ct,
                "createUserId", "gagabo", "createUserName", CREATOR, "definition", "HD", "deleteFlag", false,
                "description", v.desc, "duration", v.duration, "nameCh", v.nameCh, "nameEn", v.nameEn,
                "playNum", v.playNum + st.playCount(v.id), "playUrl", play(v),
                "pointsEn", sub(v.subs.get(0), 2), "pointsZh", sub(v.subs.get(0), 3), "ts", ct, "updateTime", ct,
                "updateUserId", "gagabo", "videoId", v.id, "videoTags", join(v.tags, ","), "videoType", v.type);
    }

    Map<String, Object> quiz(Store.Quiz q) {
        return m("audioUrl", media("audio", q.word.replace(' ', '_') + ".mp3"), "correctImg", pic(q.word), "correctOption", q.word,
                "createTime", st.startedAt, "createUserId", "gagabo", "deleteFlag", false,
                "intrusiveImgOne", pic(q.wrong.get(0)), "intrusiveImgTwo", pic(q.wrong.get(1)),
                "intrusiveOptionOne", q.wrong.get(0), "intrusiveOptionTwo", q.wrong.get(1), "optionZh", q.zh,
                // The app marks an option correct only when result equals correctOption.
                "quizId", q.id, "result", q.word, "ts", st.startedAt, "updateTime", "", "updateUserId", "",
                "videoId", q.videoId, "wordActivity", "Listen and choose: " + q.word);
    }

    /** Age in whole years from a yyyy-MM-dd birthday, "" when unknown. */
    String ageOf(String birthday) {
        try {
            String[] p = birthday.split("-");
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(st.now());
            int y = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            if (md < Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2])) y--;
            return String.valueOf(Math.max(0, y));
        } catch (RuntimeException e) { return ""; }
    }

    long watchSeconds(String userId) {
        long s = 0;
        for (Store.View v : st.viewsOf(userId)) s += v.seconds;
        return s;
    }

    Set<String> viewDays(String userId) {
        Set<String> d = new LinkedHashSet<>();
        for (Store.View v : st.viewsOf(userId)) d.add(Store.day(v.at));
        return d;
    }

    Set<String> wordsOf(String userId) {
        Set<String> w = new LinkedHashSet<>();
        for (String id : st.watchedVideos(userId)) w.addAll(st.video(id).words);
        return w;
    }

    int medalNum(Store.User u) { return u.medalsReceived.size(); }

    Map<String, Object> child(Store.Child c) {
        Store.User u = st.user(c.userId);
        String age = c.childBirthday.isEmpty() ? c.childAge : ageOf(c.childBirthday);
        return m("avatarUrl", u.avatarUrl.isEmpty() ? u.wechatAvatar : u.avatarUrl, "childAvatar", c.childAvatar,
                "childAge", age, "childGender", c.childGender, "childId", c.childId, "childName", c.childName,
                "createTime", c.createTime, "createUserId", c.userId, "deleteFlag", false,
                "learningDays", viewDays(u.userId).size(), "levelId", c.levelId, "timeLimit", c.timeLimit,
                "totalScore", st.correctAnswers(u.userId) * 10, "ts", c.updateTime, "updateTime", c.updateTime,
                "updateUserId", c.userId, "city", u.city, "userId", u.userId, "childBirthday", c.childBirthday,
                "videosNum", st.watchedVideos(u.userId).size(), "watchTime", (int) (watchSeconds(u.userId) / 60),
                "wordsNum", wordsOf(u.userId).size(), "eggNum", u.eggNum, "medalNum", medalNum(u),
                "recommendFlag", u.recommendFlag, "Num", u.babyVideos.size());
    }

    Map<String, Object> user(Store.User u) {
        return m("avatarUrl", u.avatarUrl.isEmpty() ? u.wechatAvatar : u.avatarUrl, "channelId", u.channelId,
                "city", u.city, "country", u.country, "createTime", u.createTime, "createUserId", u.userId,
                "deleteFlag", false, "eggNum", String.valueOf(u.eggNum), "gender", u.gender,
                "levelId", st.childOf(u).levelId, "medalNum", String.valueOf(medalNum(u)), "mobile", u.mobile,
                "nickName", u.nickName.isEmpty() ? u.wechatName : u.nickName, "passSalt", "", "password", "",
                "province", u.province, "thirdpartyId", u.wechatId == null ? "" : u.wechatId,
                "thirdpartyType", u.thirdpartyType, "ts", u.createTime, "unionid", "", "updateTime", "",
                "updateUserId", "", "usedEggNum", String.valueOf(u.usedEggNum), "userId", u.userId,
                "userNo", u.userNo, "userType", "APP", "wechatAvatar", u.wechatAvatar,
                // Nothing in this server ever marks a user as paid.
                "memberFlag", false, "wechatName", u.wechatName);
    }

    /** Pages a list: pageIndex starts at 1; a bad index or size gives page 1 of 20. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageIndex < 1) pageIndex = 1;
        if (pageSize < 1) pageSize = 20;
        int from = (int) Math.min((long) (pageIndex - 1) * pageSize, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
