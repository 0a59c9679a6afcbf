/*
 * Tests the quiz that baby mode opens on the second play. A media-player create listener collects
 * every player, so the tests can ask which sound is playing, and the store's answers show what the
 * app reported. The flow is openQuiz to reach the quiz with its two options, question to wait out
 * the animation and read the current quiz from the store, then tap on an option by its text. Other
 * cases cover a single question, a late server reply, a wrong answer, and the older quiz dialog
 * whose word sound cannot load.
 */
package com.gardavio.gaga

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.dialog.QuizFragment
import com.gardavio.gaga.module.video.QuizActivity
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_video_small.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/** The quiz a new child gets on the second play in baby mode, its sounds and its answers. */
class QuizTest : BabyModeBase() {
    /**
     * Every media player created while the listener is set, in creation order; playing searches
     * this list.
     */
    private val players = ArrayList<MediaPlayer>()

    /**
     * True if any collected player was given this source and is playing now.
     */
    private fun playing(source: String) =
        players.any { shadowOf(it).dataSource == DataSource.toDataSource(source) && it.isPlaying }

    /**
     * Copies the answers as quiz id and correctness pairs under the store's lock, so the list can
     * be compared after the lock is released.
     */
    private fun answers() = server.store().let { s -> synchronized(s) { s.answers.map { it.quizId to it.correct } } }

    /** Taps [option] on the quiz screen or dialog [root]. */
    private fun tap(root: View, option: String) {
        // An option is the first laid-out grid child whose tv_2 text matches.
        val grid = root.findViewById<RecyclerView>(R.id.rv_quiz_list)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_2).text == option }.performClick()
    }

    private fun tap(quiz: QuizActivity, option: String) = tap(quiz.window.decorView, option)

    /** Baby mode as a new child enters it; the second play opens the quiz, which plays its sound. */
    private fun openQuiz(): QuizActivity {
        // The listener is set before baby mode starts, so the quiz's own players are caught too.
        ShadowMediaPlayer.setCreateListener { p, _ -> players.add(p) }
        signIn()
        val player = enterBabyMode()
        // Two plays in a row; the second one opens the quiz for a new child.
        player.img_next_tv.performClick()
        player.img_next_tv.performClick()
        val quiz = launch(QuizActivity::class.java, nextScreen(player, QuizActivity::class.java))
        assertTrue(playing("android.resource://${quiz.packageName}/${R.raw.quiz_time}"))
        // The grid is ready once it has laid out two options.
        idleUntil("the questions") { quiz.findViewById<RecyclerView>(R.id.rv_quiz_list).childCount == 2 }
        return quiz
    }

    /** The question shown once the animation ends; its word is played (looping) from the server. */
    private fun question(quiz: QuizActivity): Store.Quiz {
        // Waits 1500 ms for the animation before checking that the sound from audioUrl is playing.
        idleFor(1500)
        assertTrue(playing(quiz.audioUrl))
        // The store's quiz for the screen's current id gives the expected word and wrong options.
        return server.store().quiz(quiz.quizId)
    }

    @Test
    fun twoRightAnswersAreRecordedAndCloseTheQuiz() {
        val quiz = openQuiz()
        val first = question(quiz)
        tap(quiz, first.word)
        val second = question(quiz)
        // The second question must be a different quiz.
        assertFalse(first.id == second.id)
        tap(quiz, second.word)
        // Advancing the clock inside the wait lets delayed closing work run.
        idleUntil("the quiz to close") { idleFor(100); quiz.isFinishing }
        assertEquals(listOf(first.id to true, second.id to true), answers())
    }

    @Test
    fun aSingleQuestionClosesTheQuizOnceAnswered() {
        // Keeps only the first seeded quiz, so the quiz has one question.
        synchronized(server.store()) { server.store().seed.quizzes.subList(1, server.store().seed.quizzes.size).clear() }
        val quiz = openQuiz()
        val only = question(quiz)
        tap(quiz, only.word)
        idleUntil("the quiz to close") { idleFor(100); quiz.isFinishing }
        assertEquals(listOf(only.id to true), answers())
    }

    @Test
    fun theQuestionWaitsForASlowReply() {
        ShadowMediaPlayer.setCreateListener { p, _ -> players.add(p) }
        signIn()
        val player = enterBabyMode()
        player.img_next_tv.performClick()
        player.img_next_tv.performClick()
        val intent = nextScreen(player, QuizActivity::class.java)
        // the reply comes only after the opening animation has ended
        val quiz = synchronized(server.store()) { launch(QuizActivity::class.java, intent).also { idleFor(1500) } }
        assertFalse(quiz.isFinishing)
        idleUntil("the questions") { quiz.findViewById<RecyclerView>(R.id.rv_quiz_list).childCount == 2 }
        val first = question(quiz)
        tap(quiz, first.word)
        idleUntil("the answer") { answers().isNotEmpty() }
        assertEquals(listOf(first.id to true), answers())
    }

    @Test
    fun aWrongAnswerIsRecordedAndTheQuestionStays() {
        val quiz = openQuiz()
        val first = question(quiz)
        tap(quiz, first.wrong[0])
        // A wrong tap plays the no sound at once.
        assertTrue(playing("android.resource://${quiz.packageName}/${R.raw.no}"))
        idleUntil("the wrong answer") { answers().isNotEmpty() }
        assertEquals(listOf(first.id to false), answers())
        question(quiz)
        // After the wrong answer the screen still shows the same quiz.
        assertEquals(first.id, quiz.quizId)
        assertFalse(quiz.isFinishing)
    }

    @Test
    fun oldQuizDialogEndsOnItsOnlyQuestionWhoseSoundIsOffline() {
        val store = server.store()
        // Keeps only the first quiz and returns it; retainAll drops the rest from the seed list
        // itself.
        val only = synchronized(store) { store.seed.quizzes.first().also { store.seed.quizzes.retainAll(listOf(it)) } }
        // The word's sound cannot be had (no network).
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.baseUrl() + "media/audio/" + only.word.replace(' ', '_') + ".mp3"), IOException("offline"))
        signIn()
        // This is the older main screen in module.main, not the newmodule one imported elsewhere.
        val main = launch(com.gardavio.gaga.module.main.MainActivity::class.java)
        // Waits for the app-wide video list before pressing next.
        idleUntil("the videos") { MyApp.instance().videoListData.isNotEmpty() }
        main.findViewById<View>(R.id.img_next_tv).performClick()
        idleUntil("the quiz") { main.supportFragmentManager.fragments.any { it is QuizFragment } }
        val quiz = main.supportFragmentManager.fragments.filterIsInstance<QuizFragment>().single()
        val grid = quiz.requireView().findViewById<RecyclerView>(R.id.rv_quiz_list)
        idleUntil("the question") { idleFor(100); grid.childCount == 2 }
        idleFor(1500)
        tap(quiz.requireView(), only.word)
        // The dialog must close although the word's sound failed; closing shows as the fragment no
        // longer being added.
        idleUntil("the quiz to close") { idleFor(100); !quiz.isAdded }
        assertEquals(listOf(only.id to true), answers())
    }
}
