/*
 * Picks the first poster template, then the first cover on the make-poster screen, waits for the
 * poster's model view to be square, and completes the poster. The share dialog's picture must be
 * as wide as the poster's scroll view. The WeChat button must dismiss the dialog and start a
 * chooser.
 */
package com.gardavio.gaga.old

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.gardavio.gaga.R
import com.gardavio.gaga.module.poster.MakePosterActivity
import com.gardavio.gaga.module.poster.PosterActivity
import com.gardavio.gaga.module.poster.SharePosterPicFragment
import com.gardavio.gaga.view.poster.PosterView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Making an invitation poster from a template and sharing it. */
class PosterTest : OldAppTest() {
    @Test
    fun posterIsMadeFromATemplate() {
        login()
        val p = launch(PosterActivity::class.java)
        click(p.findViewById(R.id.rv_poster_template_list), 0)
        val m = launch(MakePosterActivity::class.java, nextScreen(p, MakePosterActivity::class.java))
        // Choosing a template loads its cover (a square picture from the image host): it gives the poster its height.
        click(m.findViewById(R.id.rv_poster_list), 0)
        val poster = m.findViewById<PosterView>(R.id.posterview).modelView
        // The idle inside the wait gives the image load time before each check, and a square view
        // shows that the cover has set the height.
        idleUntil("the cover") { idleFor(20); poster.height > 0 && poster.height == poster.width }
        m.findViewById<View>(R.id.img_compet).performClick()
        val share = m.dialog<SharePosterPicFragment>()
        val pic = (share.v<android.widget.ImageView>(R.id.img_pic).drawable as BitmapDrawable).bitmap
        // The bitmap is expected to be drawn at the width of sc_poster_view.
        assertEquals(m.findViewById<View>(R.id.sc_poster_view).width, pic.width)
        share.v<View>(R.id.img_wx).performClick()
        idleUntil("the share") { !share.isAdded }
        // The share leaves the make-poster activity as a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(m).nextStartedActivity.action)
    }
}
