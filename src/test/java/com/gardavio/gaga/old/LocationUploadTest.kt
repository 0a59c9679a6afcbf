/*
 * Grants fine location, gives the GPS provider a last known fix of 39.9, 116.4 and opens the old
 * main screen. It then waits until the user's stored location reads "39.9,116.4", the latitude and
 * longitude joined by a comma.
 */
package com.gardavio.gaga.old

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.gardavio.gaga.module.main.MainActivity
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The old main screen uploads the location. */
class LocationUploadTest : OldAppTest() {
    @Test
    fun locationIsUploaded() {
        val u = login()
        val app = RuntimeEnvironment.getApplication()
        // The permission and the provider are set up before the launch, so they are in place
        // whenever the screen asks for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4 })
        launch(MainActivity::class.java)
        idleUntil("the location") { synchronized(store) { u.location } == "39.9,116.4" }
    }
}
