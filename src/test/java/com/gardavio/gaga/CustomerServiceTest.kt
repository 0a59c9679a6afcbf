/*
 * Tests saving the customer-service QR code from the hub's contact row and from
 * CustomerServiceCodeActivity. A successful save must leave a non-empty .png file in external
 * storage and close the dialog. The failure cases stop the stub server and clear Glide's caches
 * first, so the image cannot come from an earlier load and the save has to report failure.
 */
package com.gardavio.gaga

import android.os.Environment
import android.view.View
import com.bumptech.glide.Glide
import com.gardavio.gaga.module.reward.CustomerServiceCodeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Contacting customer service (its QR code is saved). */
class CustomerServiceTest : AccountAppTest() {
    @Test
    fun customerServiceCodeIsSaved() {
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        person.click(R.id.rl_person_lxwm)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_confirm).performClick()
        waitToast("保存成功！")
        // The saved image must be a real .png file with content, not just a success toast.
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun oldCustomerServiceCodeTellsAFailedSaveOffline() {
        signIn(store.newUser("DEVICE"))
        // Glide's clearDiskCache must not run on the main thread, so a worker thread runs it and
        // join waits until it finishes.
        Thread { Glide.get(RuntimeEnvironment.getApplication()).clearDiskCache() }.apply { start(); join() } // nothing kept from before
        server.stop() // offline
        // Opens the code screen directly, without the hub, and saves with nothing to load.
        launch(CustomerServiceCodeActivity::class.java).click(R.id.img_confirm)
        waitToast("保存失败！")
    }

    @Test
    fun savingWithoutTheNetworkTellsItFailed() {
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        server.stop()
        // The code is not kept from an earlier load.
        val glide = Glide.get(main)
        // clearMemory runs on the main thread, while the disk cache is cleared on a joined worker
        // thread. Both caches must be empty before the dialog loads the code.
        glide.clearMemory()
        Thread { glide.clearDiskCache() }.apply { start() }.join()
        person.click(R.id.rl_person_lxwm)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_confirm).performClick()
        waitToast("保存失败！")
    }
}
