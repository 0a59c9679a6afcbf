// Stand-in for the app's REST server (the real server can't be had here): the viewing and
// learning reports, computed from the caller's watch log and quiz answers.
package com.gardavio.stubserver;

import com.gardavio.stubserver.StubServer.Handler;
import com.gardavio.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.gardavio.stubserver.Views.m;

final class ReportApi {
    private ReportApi() { }

    static final String[] WORD_LEVELS = {"Sight Words", "Cambridge MSE KET", "Cambridge MSE PET", "Advanced Words"};

    // Reports always describe the caller: the app's userId parameter may be empty or stale.
    static void register(Map<String, Handler> r) {
        r.put("getStructure", q -> grouped(q, v -> {
            Store.Cls c = q.st.classify(v.classifyId);
            return new String[]{c.name, c.en, c.color};
        }));
        r.put("getLearningTime", q -> grouped(q, v -> {
            Store.VType t = q.st.videoType(v.type);
            return new String[]{t.zh, t.en, t.color};
        }));
        r.put("getKnowledgePoint", q -> {
            Store.User u = q.user();
            List<Object> points = new ArrayList<>(), videos = new ArrayList<>();
            for (String id : q.st.watchedVideos(u.userId)) {
                videos.add(q.v.reportVideo(q.st.video(id), u));
                for (Store.Quiz z : q.st.seed.quizzes) if (z.videoId.equals(id)) points.add(q.v.quiz(z));
            }
            return m("dateStr", dateStr(q, u), "points", points, "videoList", videos);
        });
        r.put("getHighWords", q -> {
            Store.User u = q.user();
            Map<String, Set<String>> byLevel = new LinkedHashMap<>();
            for (String l : WORD_LEVELS) byLevel.put(l, new LinkedHashSet<>());
            for (String id : q.st.watchedVideos(u.userId)) {
                Store.Video v = q.st.video(id);
                byLevel.computeIfAbsent(v.wordLevel, k -> new LinkedHashSet<>()).addAll(v.words);
            }
            int total = 0;
            for (Set<String> s : byLevel.values()) total += s.size();
            int distinct = q.v.wordsOf(u.userId).size();
            Map<String, Object> pct = new LinkedHashMap<>(), words = new LinkedHashMap<>();
            for (Map.Entry<String, Set<String>> e : byLevel.entrySet()) {
                pct.put(e.getKey(), percent(e.getValue().size(), total));
                words.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            return m("dateStr", dateStr(q, u), "percentMap", pct, "wordsCount", String.valueOf(distinct), "wordsMap", words);
        });
        r.put("getAccompanyDays", q -> {
            Store.User u = q.user();
            return String.valueOf((q.st.now() - u.createTime) / RewardApi.DAY + 1);
        });
        r.put("getProgress", q -> {
            Store.User u = q.user();
            List<Object> out = new ArrayList<>();
            for (String id : q.st.watchedVideos(u.userId)) out.add(q.v.reportVideo(q.st.video(id), u));
            return out;
        });
        r.put("getAccuracy", ReportApi::accuracy);
    }

    static String percent(long part, long total) { return total == 0 ? "0%" : Math.round(100.0 * part / total) + "%"; }

    static String dateStr(Req q, Store.User u) {
        List<Store.View> vs = q.st.viewsOf(u.userId);
        String today = Store.stamp(q.st.now(), "yyyy.MM.dd");
        return vs.isEmpty() ? today : Store.stamp(vs.get(0).at, "yyyy.MM.dd") + "-" + today;
    }

    /** Watch time per group (name, English name, colour), largest first; view counts if no time was logged. */
    static Object grouped(Req q, Function<Store.Video, String[]> key) {
        Store.User u = q.user();
        List<Store.View> vs = q.st.viewsOf(u.userId);
        long totalSec = 0;
        for (Store.View v : vs) totalSec += v.seconds;
        boolean byCount = totalSec == 0;
        Map<String, Long> amount = new LinkedHashMap<>();
        Map<String, String[]> info = new LinkedHashMap<>();
        Map<String, List<Object>> urls = new LinkedHashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = vs.size() - 1; i >= 0; i--) {
            Store.View w = vs.get(i);
            Store.Video v = q.st.video(w.videoId);
            String[] k = key.apply(v);
            info.put(k[0], k);
            amount.merge(k[0], byCount ? 1 : w.seconds, Long::sum);
            List<Object> l = urls.computeIfAbsent(k[0], x -> new ArrayList<>());
            if (seen.add(v.id)) l.add(m("childId", w.childId, "coverUrl", q.v.cover(v), "duration", v.duration,
                    "nameEn", v.nameEn, "playUrl", q.v.play(v), "pointsEn", Views.sub(v.subs.get(0), 2),
                    "pointsZh", Views.sub(v.subs.get(0), 3), "userId", u.userId, "videoId", v.id,
                    "videoTags", Views.join(v.tags, ","), "videoType", v.type));
        }
        long total = 0;
        for (long a : amount.values()) total += a;
        List<String> keys = new ArrayList<>(amount.keySet());
        keys.sort((a, b) -> Long.compare(amount.get(b), amount.get(a)));
        Map<String, String> pct = new LinkedHashMap<>(), en = new LinkedHashMap<>(), color = new LinkedHashMap<>();
        Map<String, Object> urlMap = new LinkedHashMap<>();
        for (String k : keys) {
            pct.put(k, percent(amount.get(k), total));
            en.put(k, info.get(k)[1]);
            color.put(k, info.get(k)[2]);
            urlMap.put(k, urls.get(k));
        }
        return m("dateStr", dateStr(q, u), "minutes", (int) (totalSec / 60), "percentMap", pct, "enMap", en,
                "colorMap", color, "urlMap", urlMap);
    }

    static double accuracyOf(Store st, String userId) {
        int all = 0, ok = 0;
        for (Store.Answer a : st.answers) if (a.userId.equals(userId)) { all++; if (a.correct) ok++; }
        return all == 0 ? -1 : (double) ok / all;
    }

    static Object accuracy(Req q) {
        Store.User u = q.user();
        int answered = 0;
        for (Store.Answer a : q.st.answers) if (a.userId.equals(u.userId)) answered++;
        double mine = accuracyOf(q.st, u.userId);
        int others = 0, below = 0;
        for (Store.User o : q.st.users()) {
            if (o == u) continue;
            others++;
            if (accuracyOf(q.st, o.userId) < mine) below++;
        }
        return m("accuracy", mine < 0 ? "0%" : Math.round(mine * 100) + "%",
                "exceed", mine < 0 || others == 0 ? "0%" : Math.round(100.0 * below / others) + "%",
                "quiz", String.valueOf(answered), "viewDays", String.valueOf(q.v.viewDays(u.userId).size()),
                "viewDuration", String.valueOf(q.v.watchSeconds(u.userId) / 60),
                "viewVideos", String.valueOf(q.st.watchedVideos(u.userId).size()),
                "words", String.valueOf(q.v.wordsOf(u.userId).size()));
    }
}
