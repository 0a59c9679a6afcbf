package com.gardavio.gaga.person

import com.gardavio.gaga.newmodule.person.MyCollectionActivity
import com.gardavio.gaga.newmodule.person.WatchingHistoryActivity
import com.gardavio.gaga.view.MultipleStatusView
import org.junit.Test

/** Rule shared by the collection list and the watching history: an empty list shows the empty state. */
class EmptyListsTest : SignedInTest() {
    @Test
    fun emptyListsShowTheEmptyState() {
        signIn()
        val collection = launch(MyCollectionActivity::class.java)
        idleUntil("the empty collection") { visibleTexts(collection).contains(MultipleStatusView.EMPTY_TEXT) }
        val history = launch(WatchingHistoryActivity::class.java)
        idleUntil("the empty history") { visibleTexts(history).contains(MultipleStatusView.EMPTY_TEXT) }
    }
}
