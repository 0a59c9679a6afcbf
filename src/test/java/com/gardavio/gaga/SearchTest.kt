/*
 * Tests the search screen against the server store. A word typed and sent with the keyboard's
 * search action is saved to the history in SPUtils and opens the results screen. The results list
 * and the adapter data are checked, then the add button on the second row puts a video in the
 * account's baby list. A second test checks that an empty query starts nothing and saves no
 * history. The tall screen qualifier lets more rows be laid out at once.
 */
package com.gardavio.gaga

import android.view.inputmethod.EditorInfo
import com.gardavio.gaga.newmodule.search.SearchActivity
import com.gardavio.gaga.newmodule.search.SearchResultActivity
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.activity_search_result.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Search the catalogue from the search screen, then add a result to the baby list. */
@Config(qualifiers = "w360dp-h4000dp")
class SearchTest : VideoAppTest() {
    @Test
    fun catalogueWordListsItsVideosAndOneGoesToTheBabyList() {
        val search = launch(SearchActivity::class.java)
        idleUntil("hot words") { search.rv_hot_lab_list.adapter!!.itemCount == 6 }
        search.edt_search.setText("phonics")
        search.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The history is saved as a JSON array string, so one search for phonics reads back as
        // ["phonics"].
        assertEquals("[\"phonics\"]", SPUtils.getString("HISTORY_SEARCH"))

        val result = launch(SearchResultActivity::class.java, nextScreen(search, SearchResultActivity::class.java))
        idleUntil("results") { result.rv_result_list.adapter!!.itemCount > 0 }
        // A short extra idle lets the rows lay out after the adapter has been filled.
        idleFor(100)
        val names = listOf("ABC Phonics Song", "Short Vowel A", "Letter Sounds B to F", "Magic E", "Blending Words")
        val shown = visibleTexts(result).filter { t -> names.contains(t) }
        // Only some rows may be laid out, so the visible names must be the first ones in the
        // expected order. For example, three visible names must equal the first three.
        assertTrue(shown.isNotEmpty() && shown == names.take(shown.size))
        assertEquals(names, (result.rv_result_list.adapter as SearchResultActivity.ResultAdapter).data.map { it.nameEn })

        // The second row is tapped. The wait below requires its video, v22, to become the only
        // entry in the baby list.
        click(result.rv_result_list.getChildAt(1), R.id.img_add_baby_list)
        // The store is read under its own lock, the same lock the other store reads here take.
        idleUntil("the baby list to grow") { synchronized(server.store()) { user.babyVideos == listOf("v22") } }
    }

    @Test
    fun emptySearchDoesNothing() {
        val search = launch(SearchActivity::class.java)
        search.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleFor(100)
        assertNull(shadowOf(search).peekNextStartedActivity())
        // An empty query must not be saved, so the history key must read back as an empty string.
        assertEquals("", SPUtils.getString("HISTORY_SEARCH"))
    }
}
