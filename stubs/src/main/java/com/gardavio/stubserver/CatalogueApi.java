// Stand-in for the app's REST server (the real server can't be had here): the video catalogue,
// search, favourites, the baby list, the watch log, quizzes and the level test.
package com.gardavio.stubserver;

import com.gardavio.stubserver.StubServer.Handler;
import com.gardavio.stubserver.StubServer.Req;
import com.google.gson.JsonArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.gardavio.stubserver.StubServer.refuse;
import static com.gardavio.stubserver.Views.m;
import static com.gardavio.stubserver.Views.page;

final class CatalogueApi {
    private CatalogueApi() { }

    static void register(Map<String, Handler> r) {
        r.put("discovery/findAgeClassify", CatalogueApi::ageClassify);
        r.put("classify/findEnableClassify", q -> {
            q.user();
            List<Object> out = new ArrayList<>();
            for (Store.Cls c : sortedClassifies(q)) out.add(m("classifyImg", q.v.media("classify", c.id + ".png"),
                    "classifyName", c.name, "labelImg", q.v.media("label", c.id + ".png"), "enableFlag", true,
                    "landscapeFlag", c.landscape, "vcClassifyId", c.id));
            return out;
        });
        r.put("videotype/findMyInterest", q -> {
            Store.User u = q.user();
            List<Object> out = new ArrayList<>();
            for (Store.VType t : q.st.seed.videoTypes) out.add(m("colorValue", t.color, "createTime", q.st.startedAt,
                    "createUserId", "", "deleteFlag", false, "interestFlag", u.interests.contains(t.id), "parentId", "",
                    "ts", q.st.startedAt, "typeNameEn", t.en, "typeNameZh", t.zh, "updateTime", "", "updateUserId", "",
                    "videoTypeId", t.id, "interestImg", q.v.media("interest", t.id + ".png"),
                    "isSelect", u.interests.contains(t.id), "flag", u.interests.contains(t.id)));
            return out;
        });
        r.put("videotype/saveInterest", q -> {
            Store.User u = q.user();
            List<String> ids = Views.split(q.p("videoTypeStr"));
            for (String id : ids) if (q.st.videoType(id) == null) throw refuse("兴趣标签不存在");
            if (ids.size() < 3) throw refuse("至少选择3个兴趣");
            u.interests.clear();
            u.interests.addAll(ids);
            q.msg = "保存成功";
            return null;
        });
        r.put("discovery/findVideoList", q -> {
            Store.User u = q.user();
            return q.v.homeVideos(page(filter(q, u, q.p("classifyId"), q.p("ageId")), q.i("pageIndex", 1), q.i("pageSize", 20)), u);
        });
        r.put("findVideoList", q -> {
            Store.User u = q.user();
            List<Object> out = new ArrayList<>();
            for (Store.Video v : page(filter(q, u, q.p("classifyId"), ""), q.i("pageIndex", 1), q.i("pageSize", 20))) out.add(q.v.indexVideo(v, u));
            return out;
        });
        r.put("findVideoById", q -> q.v.homeVideo(video(q), q.user()));
        r.put("searchHot/findSearchHot", CatalogueApi::hotWords);
        r.put("discovery/search", CatalogueApi::search);
        r.put("discovery/recommendVideo", CatalogueApi::recommend);
        r.put("discovery/saveLoseInterest", q -> {
            Store.User u = q.user();
            Store.Video v = video(q);
            u.loseInterest.add(v.id);
            q.msg = "操作成功！";
            return null;
        });
        r.put("collect/collectVideo", q -> {
            Store.Child c = AccountApi.ownChild(q);
            Store.Video v = video(q);
            boolean now = !c.collects.remove(v.id);
            if (now) c.collects.add(v.id);
            q.msg = now ? "收藏成功！" : "取消收藏成功";
            return now;
        });
        r.put("collect/findCollect4App", q -> {
            Store.Child c = AccountApi.ownChild(q);
            return q.v.homeVideos(page(videos(q, newestFirst(c.collects)), q.i("pageIndex", 1), q.i("pageSize", 20)), q.user());
        });
        r.put("videobaby/addVideoBaby", q -> {
            Store.User u = q.user();
            Store.Video v = video(q);
            if (u.babyVideos.contains(v.id)) throw refuse("该视频已在宝宝列表中");
            u.babyVideos.add(v.id);
            q.msg = "添加成功！";
            return null;
        });
        r.put("videobaby/deleteVideoBaby", q -> {
            Store.User u = q.user();
            List<String> ids = Views.split(q.p("videoId"));
            if (ids.isEmpty()) throw refuse("请选择需要删除的视频！");
            if (!u.babyVideos.removeAll(ids)) throw refuse("视频不在宝宝列表中");
            q.msg = "删除成功";
            return null;
        });
        r.put("videobaby/findVideoBaby", q -> {
            Store.User u = q.user();
            return q.v.homeVideos(page(videos(q, newestFirst(u.babyVideos)), q.i("pageIndex", 1), q.i("pageSize", 20)), u);
        });
        r.put("videobaby/findVideoBabyCount", q -> q.user().babyVideos.size());
        r.put("viewVideo", CatalogueApi::viewVideo);
        r.put("finishVideo", q -> {
            Store.User u = q.user();
            Store.Child c = AccountApi.ownChild(q);
            Store.Finish f = new Store.Finish();
            f.userId = u.userId; f.childId = c.childId; f.videoId = video(q).id; f.at = q.st.now();
            q.st.finishes.add(f);
            return m();
        });
        r.put("viewTimes", q -> m("memberFlag", false, "viewTimes", q.st.viewsOf(q.user().userId).size()));
        r.put("videoLog/findWatchHistory", q -> {
            Store.User u = q.user();
            return q.v.homeVideos(page(videos(q, q.st.watchedVideos(u.userId)), q.i("pageIndex", 1), q.i("pageSize", 20)), u);
        });
        r.put("quiz/findQuiz", CatalogueApi::findQuiz);
        r.put("answer/saveAnswer", q -> {
            Store.User u = q.user();
            Store.Child c = AccountApi.ownChild(q);
            Store.Quiz z = q.st.quiz(q.p("quizId"));
            if (z == null) throw refuse("题目不存在");
            String flag = q.p("correctFlag");
            if (!flag.equals("true") && !flag.equals("false")) throw refuse("参数错误");
            Store.Answer a = new Store.Answer();
            a.userId = u.userId; a.childId = c.childId; a.quizId = z.id; a.correct = Boolean.parseBoolean(flag); a.at = q.st.now();
            q.st.answers.add(a);
            q.msg = a.correct ? "回答正确！" : "再接再厉！";
            return m();
        });
        r.put("question/findQuestionList", q -> {
            q.user();
            List<Object> out = new ArrayList<>();
            int order = 0;
            for (Store.Question s : q.st.seed.questions) {
                List<Object> opts = new ArrayList<>();
                List<String> letters = new ArrayList<>();
                for (JsonArray o : s.options) {
                    letters.add(o.get(0).getAsString());
                    opts.add(m("optionDesc", o.get(1).getAsString(), "optionScore", o.get(2).getAsInt(), "options", o.get(0).getAsString(), "isSelect", false));
                }
                out.add(m("createTime", q.st.startedAt, "createUserId", "", "deleteFlag", false, "optionList", opts,
                        "optionStr", String.join(",", letters), "questionDesc", s.desc, "questionId", s.id,
                        "questionOrder", ++order, "questionRemark", "", "questionTitle", s.title, "isSelectAnswer", false,
                        "ts", q.st.startedAt, "updateTime", "", "updateUserId", ""));
            }
            return out;
        });
        r.put("questionlog/saveQuestionLog", CatalogueApi::saveQuestionLog);
    }

    static Store.Video video(Req q) {
        Store.Video v = q.st.video(q.p("videoId"));
        if (v == null) throw refuse("视频不存在");
        return v;
    }

    static List<String> newestFirst(java.util.Collection<String> ids) {
        List<String> l = new ArrayList<>(ids);
        Collections.reverse(l);
        return l;
    }

    static List<Store.Video> videos(Req q, List<String> ids) {
        List<Store.Video> out = new ArrayList<>();
        for (String id : ids) { Store.Video v = q.st.video(id); if (v != null) out.add(v); }
        return out;
    }

    static List<Store.Cls> sortedClassifies(Req q) {
        List<Store.Cls> l = new ArrayList<>(q.st.seed.classifies);
        l.sort(Comparator.comparingInt(c -> c.order));
        return l;
    }

    /** Catalogue order, less what this user marked "not interested". Empty filters match all. */
    static List<Store.Video> filter(Req q, Store.User u, String classifyId, String ageId) {
        List<Store.Video> out = new ArrayList<>();
        for (Store.Video v : q.st.seed.videos) {
            if (u.loseInterest.contains(v.id)) continue;
            if (!classifyId.isEmpty() && !classifyId.equals(v.classifyId)) continue;
            if (!ageId.isEmpty() && !ageId.equals(v.ageId)) continue;
            out.add(v);
        }
        return out;
    }

    static Object ageClassify(Req q) {
        q.user();
        List<Object> ages = new ArrayList<>(), classes = new ArrayList<>();
        for (Store.Age a : q.st.seed.ages) ages.add(m("ageId", a.ageId, "ageNum", a.ageNum, "ageText", a.ageText,
                "createTime", q.st.startedAt, "createUserId", "", "deleteFlag", false, "ts", q.st.startedAt,
                "updateTime", "", "updateUserId", "", "isSelect", false));
        for (Store.Cls c : sortedClassifies(q)) {
            int n = 0;
            for (Store.Video v : q.st.seed.videos) if (v.classifyId.equals(c.id)) n++;
            classes.add(m("classifyImg", q.v.media("classify", c.id + ".png"), "classifyName", c.name,
                    "classifyOrder", c.order, "createTime", q.st.startedAt, "createUserId", "", "deleteFlag", false,
                    "enableFlag", true, "ipadImg", q.v.media("classify", c.id + "_pad.png"),
                    "labelImg", q.v.media("label", c.id + ".png"), "landscapeFlag", c.landscape, "reqNum", n,
                    "ts", q.st.startedAt, "updateTime", "", "updateUserId", "", "vcClassifyId", c.id,
                    "colorVal", c.color, "isSelect", false));
        }
        return m("ageList", ages, "classifyList", classes);
    }

    static Object hotWords(Req q) {
        q.user();
        List<String> words = new ArrayList<>(q.st.seed.hotWords);
        Map<String, Integer> seedOrder = new HashMap<>();
        for (int i = 0; i < words.size(); i++) seedOrder.put(words.get(i), i);
        words.sort(Comparator.<String>comparingInt(w -> -q.st.searchCounts.getOrDefault(w.toLowerCase(Locale.ROOT), 0))
                .thenComparingInt(seedOrder::get));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) out.add(m("createTime", q.st.startedAt, "createUserId", "",
                "deleteFlag", false, "enableFlag", true, "searchHotId", "hot" + (seedOrder.get(words.get(i)) + 1),
                "searchName", words.get(i), "searchOrder", i + 1, "ts", q.st.startedAt, "updateTime", "", "updateUserId", ""));
        return out;
    }

    static Object search(Req q) {
        Store.User u = q.user();
        String kw = q.p("keyword").toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) throw refuse("请输入搜索内容");
        q.st.searchCounts.merge(kw, 1, Integer::sum);
        List<Store.Video> hits = new ArrayList<>();
        for (Store.Video v : filter(q, u, "", "")) {
            boolean hit = v.nameEn.toLowerCase(Locale.ROOT).contains(kw) || v.nameCh.contains(kw);
            for (String t : v.tags) hit |= t.toLowerCase(Locale.ROOT).contains(kw);
            if (hit) hits.add(v);
        }
        return q.v.homeVideos(page(hits, q.i("pageIndex", 1), q.i("pageSize", 20)), u);
    }

    /** Personalised (interests, watched categories, the child's age) unless the user turned it off. */
    static Object recommend(Req q) {
        Store.User u = q.user();
        Map<String, Integer> score = new HashMap<>();
        List<Store.Video> all = filter(q, u, "", "");
        if (u.recommendFlag) {
            Map<String, Integer> watchedCls = new HashMap<>();
            for (String id : q.st.watchedVideos(u.userId)) watchedCls.merge(q.st.video(id).classifyId, 1, Integer::sum);
            String age = q.v.ageOf(q.st.childOf(u).childBirthday), ageId = "";
            for (Store.Age a : q.st.seed.ages) if (!age.isEmpty() && a.ageNum <= Integer.parseInt(age)) ageId = a.ageId;
            for (Store.Video v : all) score.put(v.id, (u.interests.contains(v.type) ? 3 : 0)
                    + Math.min(3, watchedCls.getOrDefault(v.classifyId, 0)) + (v.ageId.equals(ageId) ? 2 : 0));
        }
        all.sort(Comparator.<Store.Video>comparingInt(v -> -score.getOrDefault(v.id, 0))
                .thenComparingInt(v -> -(v.playNum + q.st.playCount(v.id))));
        return q.v.homeVideos(all.subList(0, Math.min(10, all.size())), u);
    }

    static long parse(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (ParseException e) { return -1; }
    }

    static Object viewVideo(Req q) {
        Store.User u = q.user();
        Store.Child c = AccountApi.ownChild(q);
        Store.Video v = video(q);
        long start = parse(q.p("startTime")), end = parse(q.p("endTime"));
        Store.View w = new Store.View();
        w.userId = u.userId; w.childId = c.childId; w.videoId = v.id;
        w.startTime = q.p("startTime"); w.endTime = q.p("endTime");
        w.seconds = start < 0 || end < start ? 0 : Math.min((end - start) / 1000, 6 * 3600);
        w.at = q.st.now();
        q.st.views.add(w);
        return m();
    }

    static Object findQuiz(Req q) {
        Store.User u = q.user();
        List<Store.Quiz> picked = new ArrayList<>();
        java.util.Set<String> solved = new java.util.HashSet<>();
        for (Store.Answer a : q.st.answers) if (a.correct && a.userId.equals(u.userId)) solved.add(a.quizId);
        for (String vid : q.st.watchedVideos(u.userId))
            for (Store.Quiz z : q.st.seed.quizzes) if (z.videoId.equals(vid) && !solved.contains(z.id) && !picked.contains(z)) picked.add(z);
        for (Store.Quiz z : q.st.seed.quizzes) if (!solved.contains(z.id) && !picked.contains(z)) picked.add(z);
        for (Store.Quiz z : q.st.seed.quizzes) if (!picked.contains(z)) picked.add(z);
        List<Object> out = new ArrayList<>();
        for (Store.Quiz z : picked.subList(0, Math.min(2, picked.size()))) out.add(q.v.quiz(z));
        return out;
    }

    static Object saveQuestionLog(Req q) {
        Store.User u = q.user();
        List<String> opts = Views.split(q.p("options"));
        List<Store.Question> qs = q.st.seed.questions;
        int score = q.i("score", -1);
        if (opts.size() == qs.size()) {
            score = 0;
            for (int i = 0; i < qs.size(); i++) {
                int s = -1;
                for (JsonArray o : qs.get(i).options) if (o.get(0).getAsString().equalsIgnoreCase(opts.get(i))) s = o.get(2).getAsInt();
                if (s < 0) throw refuse("答案选项不正确");
                score += s;
            }
        } else if (score < 0) throw refuse("请完成所有题目");
        Store.Level lv = q.st.seed.levels.get(0);
        for (Store.Level l : q.st.seed.levels) if (score >= l.min) lv = l;
        Store.QuestionLog log = new Store.QuestionLog();
        log.userId = u.userId; log.options = q.p("options"); log.score = score; log.levelId = lv.id; log.at = q.st.now();
        q.st.questionLogs.add(log);
        q.st.childOf(u).levelId = lv.id;
        return m("content", lv.content, "contentList", Collections.singletonList(lv.content), "createTime", q.st.startedAt,
                "createUserId", "", "deleteFlag", false, "feature", String.join("，", lv.features), "featureList", lv.features,
                "levelEn", lv.en, "levelId", lv.id, "levelImg", q.v.media("level", lv.id + ".png"), "levelName", lv.name,
                "levelNum", q.st.seed.levels.indexOf(lv) + 1, "maxScore", lv.max, "minScore", lv.min, "ts", q.st.startedAt,
                "updateTime", "", "updateUserId", "");
    }
}
