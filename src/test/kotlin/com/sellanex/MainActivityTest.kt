/*
 * Tests how the main activity routes keys and reports that it is fully drawn. Each test launches,
 * adds focusable views with ids 1 and 2, records the codes that reach them and starts with focus
 * on the first. Digit capture decides whether digits go to JubaDigit and are consumed; the player
 * remote mode decides which keys go to JubaRemote and whether D-pad keys also move focus.
 */
package com.sellanex

import android.view.KeyEvent
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val activity = launch().get()
  private val js = JavaScript(activity)
  private val views = activity.addViews(1, 2)
  /** Key codes that reached the focused view through normal dispatch, down and up. */
  private val dispatched = mutableListOf<Int>()

  init {
    // Returning false leaves the key unhandled, so the default focus movement still runs after the
    // listener records it.
    views.forEach { it.setOnKeyListener { _, code, _ -> dispatched.add(code); false } }
    views[0].requestFocus()
  }

  /**
   * The shape of a JubaRemote payload once the helper turns the map into its entries.
   */
  private fun remote(type: String, action: Int) = mapOf("eventType" to type, "eventKeyAction" to action)

  @Test
  fun reportsFullyDrawnOnceWhenTheContentAppears() {
    // The launch already posted the content-appeared marker, so the report happened during setup.
    assertTrue(shadowOf(activity).reportFullyDrawn)
    // Clears Robolectric's private flag, so a second report would show as true.
    ReflectionHelpers.setField(shadowOf(activity), "hasReportedFullyDrawn", false)
    ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED)
    idle()
    assertFalse(shadowOf(activity).reportFullyDrawn)
  }

  @Test
  fun capturedTopRowAndNumpadDigitsAreSentOncePerPressAndConsumed() {
    js.device.setDigitCapture(true)
    idle()
    activity.press(KeyEvent.KEYCODE_7)
    activity.press(KeyEvent.KEYCODE_NUMPAD_3)
    // A down event with repeat count 1 is an auto-repeat; only "7" and "3" are expected, one per
    // press.
    activity.send(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 1))
    assertEquals(listOf("7", "3"), js.sent("JubaDigit"))
    assertEquals(emptyList<Int>(), dispatched)
  }

  @Test
  fun withDigitCaptureOffDigitsGoToNormalDispatch() {
    js.device.setDigitCapture(true)
    js.device.setDigitCapture(false)
    idle()
    activity.press(KeyEvent.KEYCODE_7)
    assertEquals(emptyList<Any>(), js.sent("JubaDigit"))
    // Both the down and the up event reach the focused view.
    assertEquals(listOf(KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7), dispatched)
  }

  @Test
  fun playbackModeSendsDpadKeysDownAndUpAndConsumesThem() {
    js.device.setPlayerRemoteMode("playback")
    idle()
    activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
    // A down and an up payload are expected, and focus stays on the first view.
    assertEquals(listOf(remote("down", KeyEvent.ACTION_DOWN), remote("down", KeyEvent.ACTION_UP)), js.sent("JubaRemote"))
    assertTrue(views[0].isFocused)
    assertEquals(emptyList<Int>(), dispatched)
  }

  @Test
  fun otherModesSendDpadKeysAndMoveFocusButConsumeMediaKeys() {
    js.device.setPlayerRemoteMode("browse")
    idle()
    activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
    assertTrue(views[1].isFocused)
    activity.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
    assertEquals(listOf("down", "down", "playPause", "playPause"), js.sent("JubaRemote").map { (it as Map<*, *>)["eventType"] })
    // The down reaches the first view and focus moves, so the up reaches the second; both
    // listeners record the code.
    assertEquals(listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), dispatched)
  }

  @Test
  fun withNoRemoteModeNothingIsSent() {
    js.device.setPlayerRemoteMode("playback")
    // Null clears the mode that was set just before.
    js.device.setPlayerRemoteMode(null)
    idle()
    activity.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
    assertEquals(emptyList<Any>(), js.sent("JubaRemote"))
  }
}
