/*
 * Tests the JubaDevice native module as the JavaScript helper reaches it: focus events and focus
 * by id, the hardware id made from the ANDROID_ID secure setting, new identities, network samples
 * and the constants. JUnit builds a new instance for each test, so each test launches its own
 * activity and its own recorder of device events. Promise calls answer synchronously through the
 * helper, which returns "unanswered" if the method neither resolves nor rejects.
 */
package com.sellanex

import android.app.UiModeManager
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JubaDeviceModuleTest {
  /**
   * Kept so that tests can pause and resume the activity.
   */
  private val controller = launch()
  private val activity = controller.get()
  private val js = JavaScript(activity)

  @Test
  fun focusMovesToViewsWithAnIdAreSentUntilPauseOrTeardown() {
    // Trace: first sends 5; noId sends nothing; while paused, second sends nothing; after resume,
    // first sends 5 again; after the host is destroyed, second sends nothing, which gives [5, 5].
    val (first, second, noId) = activity.addViews(5, 6, View.NO_ID)
    first.requestFocus()
    noId.requestFocus()
    controller.pause()
    idle()
    second.requestFocus()
    controller.resume()
    idle()
    first.requestFocus()
    // Tears the context down and invalidates its modules, as a reload does.
    activity.reactHost().destroy()
    idle()
    second.requestFocus()
    assertEquals(listOf(5, 5), js.sent("JubaFocus"))
  }

  @Test
  fun focusByIdMovesFocusAndAnUnknownIdChangesNothing() {
    val (_, second) = activity.addViews(5, 6)
    js.device.focus(6)
    idle()
    assertTrue(second.isFocused)
    // No view has id 99, so focus stays on second.
    js.device.focus(99)
    idle()
    assertTrue(second.isFocused)
  }

  /**
   * Writes the value into Robolectric's secure settings before each call, so each call reads a
   * fresh id.
   */
  private fun hardwareId(androidId: String?): Any? {
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, androidId)
    return js.call(js.device::getHardwareId)
  }

  @Test
  fun hardwareIdIs32HexCharactersDerivedFromAndroidId() {
    // The same input must give the same id, and a change in the last character must give a
    // different one.
    val id = hardwareId("5f1a2b3c4d5e6f70")
    assertTrue(id.toString().matches(Regex("[0-9a-f]{32}")))
    assertEquals(id, hardwareId("5f1a2b3c4d5e6f70"))
    assertNotEquals(id, hardwareId("5f1a2b3c4d5e6f71"))
  }

  @Test
  fun blankZeroAndExcludedAndroidIdsGiveNull() {
    // Each input must resolve to null; a rejection would return its code string instead and fail
    // the check.
    for (androidId in listOf(null, " ", "0000000000000000", "9774d56d682e549c")) {
      assertEquals(null, hardwareId(androidId))
    }
  }

  @Test
  fun newIdentitiesAreLocallyAdministeredUnicastIdsWithSixDigitKeys() {
    val identities = List(16) { js.call(js.device::createIdentity) as Map<*, *> }
    for (identity in identities) {
      val deviceId = identity["deviceId"] as String
      assertTrue(deviceId.matches(Regex("([0-9a-f]{2}:){5}[0-9a-f]{2}")))
      // The low two bits of the first octet must be 1 then 0, locally administered and unicast:
      // "02" gives 2 and passes, while "03" gives 3 and "00" gives 0, and both fail.
      assertEquals(2, deviceId.take(2).toInt(16) and 3)
      assertTrue((identity["deviceKey"] as String).matches(Regex("[0-9]{6}")))
      assertTrue(identity["createdAt"] is Double)
    }
    // All 16 ids must differ.
    assertEquals(16, identities.map { it["deviceId"] }.toSet().size)
  }

  @Test
  fun networkSampleHasBytesAndTime() {
    assertEquals(setOf("bytes", "timeMs"), (js.call(js.device::getNetworkSample) as Map<*, *>).keys)
  }

  @Test
  fun formFactorIsTvWithLeanbackNoTouchscreenOrTelevisionModeElsePhone() {
    val features = shadowOf(activity.packageManager)
    val uiMode = shadowOf(activity.application.getSystemService(UiModeManager::class.java))
    // Constants are read again on each call, so every feature change shows up.
    fun formFactor() = js.device.getConstants()["formFactor"]
    features.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
    assertEquals("phone", formFactor())
    features.setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
    assertEquals("tv", formFactor())
    features.setSystemFeature(PackageManager.FEATURE_LEANBACK, false)
    features.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
    // With neither leanback nor a touchscreen, the result is still tv.
    assertEquals("tv", formFactor())
    features.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
    uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    assertEquals("tv", formFactor())
    // The constants must hold exactly these three keys.
    assertEquals(setOf("versionName", "store", "formFactor"), js.device.getConstants().keys)
  }
}
