/*
 * Launches the activity as the manifest declares it and checks that the host holds JubaDevice, a
 * root view is set as content, and the window is in sticky immersive full screen.
 */
package com.sellanex

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun launchedFromTheManifestTheHostHoldsJubaDeviceAndTheRootViewIsShownFullScreen() {
    val activity = launch().get()
    assertNotNull(JavaScript(activity).device)
    assertNotNull(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    val flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    // The mask ignores other visibility bits.
    assertEquals(flags, activity.window.decorView.systemUiVisibility and flags)
  }
}
