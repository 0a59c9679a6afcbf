/*
 * Checks the viewing report screen against the figures the server computes from the watch log.
 * watched adds view records for the account at the store's current time, and the account's
 * creation time is moved two days back. The screen, opened from the main tabs, must show the day
 * count, the genre and content shares, the word count and word-list shares, and the first rows of
 * the knowledge lists.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.person.ViewingReportActivity
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_viewing_report.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The viewing report, computed by the server from the account's watch log. */
class ViewingReportTest : RewardsAppTest() {
    /**
     * Each pair is a video id and the seconds watched. The records are added under the store's
     * lock.
     */
    private fun watched(user: Store.User, vararg videos: Pair<String, Long>) {
        val st = server.store()
        synchronized(st) {
            for ((id, secs) in videos) st.views.add(Store.View().apply {
                userId = user.userId; childId = user.childId; videoId = id; seconds = secs; at = st.now()
            })
        }
    }

    @Test
    fun reportShowsRankingsWordsAndDaysFromTheWatchLog() {
        val user = signedIn()
        // Moving creation two days before now makes today the account's third day, as the day
        // label expects.
        synchronized(server.store()) { user.createTime -= 2 * 86_400_000L }
        watched(user, "v01" to 600L, "v08" to 300L, "v15" to 300L)

        val report = fromMain(R.id.rl_person_watching_report, ViewingReportActivity::class.java)
        idleUntil("the report") { report.tv_days.text.isNotEmpty() && report.tv_words_count.text.isNotEmpty() &&
                report.tv_video_genre_1.text.isNotEmpty() && report.tv_video_content_1.text.isNotEmpty() &&
                report.rv_report_knowledge_sentence_quiz.adapter!!.itemCount > 0 }
        assertEquals("GagaBo伴你成长第 3 天", report.tv_days.text.toString())
        // The shares match the 1200 seconds watched in total: 600 seconds is 50% and 300 seconds
        // is 25%.
        assertEquals(listOf("儿歌50%", "动画25%", "故事25%"),
                listOf(report.tv_video_genre_1, report.tv_video_genre_2, report.tv_video_genre_3).map { it.text.toString() })
        // 75% is 900 of the 1200 seconds, for example 600 + 300, and 25% is the remaining 300.
        assertEquals(listOf("动物75%", "家庭25%"), listOf(report.tv_video_content_1, report.tv_video_content_2).map { it.text.toString() })
        assertEquals(3, rows(report.rv_report_video_genre).size)
        assertEquals("8", report.tv_words_count.text.toString())
        assertEquals("Sight Words 67%", report.tv_sight_words_percent.text.toString())
        assertEquals("Cambridge MSE KET 33%", report.tv_ket_percent.text.toString())
        assertEquals(listOf("pig 猪", "cow 奶牛", "duck 鸭子"),
                rows(report.rv_report_knowledge_points_quiz).map { text(it, R.id.tv_1) + " " + text(it, R.id.tv_2) })
        assertEquals(listOf("Let's go to the park!", "我们去公园吧！"),
                rows(report.rv_report_knowledge_sentence_quiz)[0].let { listOf(text(it, R.id.tv_en), text(it, R.id.tv_ch)) })
    }
}
