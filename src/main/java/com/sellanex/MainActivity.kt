/*
 * Hosts the React Native root component and routes remote and digit keys to JavaScript as device
 * events before normal dispatch. Two public flags, set from JubaDeviceModule, control routing:
 * digitCapture swallows digit keys, and playerRemoteMode decides whether mapped remote keys are
 * emitted and which of them are consumed. It also reports fully drawn once, through a React marker
 * listener registered in onCreate and removed in onDestroy.
 */
package com.sellanex

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {
  /**
   * null disables remote events; "playback" consumes every mapped key, while any other value
   * consumes only media and channel keys and lets d-pad and select continue to normal focus
   * handling.
   */
  var playerRemoteMode: String? = null

  // While enabled, digit keys are sent to JS as JubaDigit events and consumed.
  var digitCapture: Boolean = false

  // Reports fully drawn once, when React content first appears.
  private var reported = false
  private val marker = ReactMarker.MarkerListener { name, _, _ ->
    if (name == ReactMarkerConstants.CONTENT_APPEARED) {
      runOnUiThread {
        if (!reported) {
          reported = true
          reportFullyDrawn()
        }
      }
    }
  }

  // Numpad 0-9 and top-row 0-9 key event codes, mapped to the digit they type.
  private fun digitOf(code: Int): Int? = when (code) {
    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> code - KeyEvent.KEYCODE_0
    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> code - KeyEvent.KEYCODE_NUMPAD_0
    else -> null
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // Digit capture is checked before remote key handling.
    val digit = digitOf(event.keyCode)
    if (digit != null && digitCapture) {
      val ctx = (application as MainApplication).reactHost.currentReactContext
      // Key repeats and ACTION_UP emit nothing, so holding a digit sends it once.
      if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && ctx != null) {
        ctx.emitDeviceEvent("JubaDigit", digit.toString())
      }
      // consume the whole digit event (down and up)
      return true
    }

    val type = when (event.keyCode) {
      KeyEvent.KEYCODE_DPAD_LEFT -> "left"
      KeyEvent.KEYCODE_DPAD_RIGHT -> "right"
      KeyEvent.KEYCODE_DPAD_UP -> "up"
      KeyEvent.KEYCODE_DPAD_DOWN -> "down"
      KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> "select"
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> "playPause"
      KeyEvent.KEYCODE_MEDIA_PLAY -> "play"
      KeyEvent.KEYCODE_MEDIA_PAUSE -> "pause"
      KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> "fastForward"
      KeyEvent.KEYCODE_MEDIA_REWIND -> "rewind"
      KeyEvent.KEYCODE_CHANNEL_UP -> "channelUp"
      KeyEvent.KEYCODE_CHANNEL_DOWN -> "channelDown"
      else -> null
    }
    val remoteMode = playerRemoteMode
    val ctx = (application as MainApplication).reactHost.currentReactContext
    if (remoteMode == null || type == null || ctx == null) {
      return super.dispatchKeyEvent(event)
    }
    val payload = Arguments.createMap().apply {
      putString("eventType", type)
      // The raw action is passed, so JS receives both down (0) and up (1) for each press.
      putInt("eventKeyAction", event.action)
    }
    ctx.emitDeviceEvent("JubaRemote", payload)
    if (remoteMode != "playback" &&
      type !in listOf("playPause", "play", "pause", "fastForward", "rewind", "channelUp", "channelDown")
    ) {
      return super.dispatchKeyEvent(event)
    }
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Registered before super.onCreate so the content-appeared marker of the first load is not
    // missed.
    ReactMarker.addListener(marker)
    // Passing null means saved instance state is never restored.
    super.onCreate(null)
    window.decorView.systemUiVisibility = (
      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
      View.SYSTEM_UI_FLAG_FULLSCREEN or
      View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    )
  }

  override fun onDestroy() {
    // Unregistered so the marker registry no longer holds this activity.
    ReactMarker.removeListener(marker)
    super.onDestroy()
  }

  override fun getMainComponentName(): String = "SellaNex"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    DefaultReactActivityDelegate(
      this,
      mainComponentName,
      DefaultNewArchitectureEntryPoint.fabricEnabled
    )
}
