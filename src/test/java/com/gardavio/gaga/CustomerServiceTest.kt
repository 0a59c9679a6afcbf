package com.gardavio.gaga

import android.os.Environment
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.gardavio.library.http.HttpConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.InputStream

/** J28: contacting customer service (its QR code is saved). */
class CustomerServiceTest : AccountAppTest() {
    /** Pictures of the image CDN come from the stand-in's media (the test host has no network). */
    private fun cdnFromStandIn() {
        Glide.get(RuntimeEnvironment.getApplication()).registry.replace(GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(f: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                    val http = HttpGlideUrlLoader()
                    override fun buildLoadData(m: GlideUrl, w: Int, h: Int, o: Options) =
                        http.buildLoadData(GlideUrl(m.toStringUrl().replace("https://cdn.example/", System.getProperty(HttpConfig.SERVER_PROPERTY) + "media/")), w, h, o)
                    override fun handles(m: GlideUrl) = true
                }
                override fun teardown() {}
            })
    }

    @Test
    fun j28CustomerServiceCodeIsSaved() {
        cdnFromStandIn()
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        person.click(R.id.rl_person_lxwm)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_confirm).performClick()
        waitToast("保存成功！")
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
