/*
 * The start: launches the app as Android does under Robolectric, which creates MainApplication from
 * the manifest, and prints the log, the main component, the JubaDevice module and fully drawn.
 * Run with `mvn -q test -Dtest=Launch`.
 */
package com.sellanex

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class Launch {
  @Test
  fun launch() {
    ShadowLog.stream = System.out
    val activity = com.sellanex.launch().get()
    val module = JavaScript(activity).device
    println("main component: ${activity.mainComponentName}")
    println("native module: ${module.getName()} ${module.getConstants()}")
    println("reported fully drawn: ${shadowOf(activity).reportFullyDrawn}")
  }
}
