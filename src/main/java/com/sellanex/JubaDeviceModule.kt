/*
 * Exposes device services to JavaScript: a hashed hardware id, random identity values,
 * receive-byte samples, form-factor constants, and setters for MainActivity's key-handling flags.
 * It also tracks focus: each host resume hooks a global focus listener onto the current activity's
 * decor view, which emits JubaFocus with the focused view's id, and pause, destroy and invalidate
 * remove it. View and activity access is posted to the UI thread.
 */
package com.sellanex

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.TrafficStats
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import java.security.MessageDigest
import java.security.SecureRandom

class JubaDeviceModule(private val context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context), LifecycleEventListener {

  private var decor: View? = null
  /**
   * Only views with an id are reported, and nothing is sent once the React instance is gone.
   */
  private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, next ->
    if (next != null && next.id != View.NO_ID && context.hasActiveReactInstance()) {
      context.emitDeviceEvent("JubaFocus", next.id)
    }
  }

  init {
    context.addLifecycleEventListener(this)
  }

  override fun onHostResume() = UiThreadUtil.runOnUiThread {
    // Detaching first means a repeated resume never leaves the listener on two decor views.
    detachFocus()
    decor = context.currentActivity?.window?.decorView
    decor?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)
  }

  override fun onHostPause() = UiThreadUtil.runOnUiThread { detachFocus() }
  override fun onHostDestroy() = UiThreadUtil.runOnUiThread { detachFocus() }

  private fun detachFocus() {
    val observer = decor?.viewTreeObserver
    // Removing from a dead observer throws, so a dead one is just dropped.
    if (observer?.isAlive == true) {
      observer.removeOnGlobalFocusChangeListener(focusListener)
    }
    decor = null
  }

  override fun invalidate() {
    context.removeLifecycleEventListener(this)
    UiThreadUtil.runOnUiThread { detachFocus() }
    super.invalidate()
  }

  override fun getName() = "JubaDevice"

  @ReactMethod
  fun getNetworkSample(promise: Promise) {
    // Receive bytes for this app's uid; without per-uid support this is -1
    // (TrafficStats.UNSUPPORTED).
    val bytes = TrafficStats.getUidRxBytes(android.os.Process.myUid())
    val sample = Arguments.createMap().apply {
      putDouble("bytes", bytes.toDouble())
      putDouble("timeMs", SystemClock.elapsedRealtime().toDouble())
    }
    promise.resolve(sample)
  }

  @ReactMethod
  fun getHardwareId(promise: Promise) {
    try {
      val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
      // Blank ids, one fixed excluded value and ids made only of '0' resolve null rather than a
      // hash.
      if (androidId.isNullOrBlank() || androidId == "9774d56d682e549c" || androidId.all { it == '0' }) {
        promise.resolve(null)
        return
      }
      val digest = MessageDigest.getInstance("SHA-256")
        .digest("juba:android:v1:$androidId".toByteArray())
      // Keeps the first 16 of the 32 digest bytes as lowercase hex, giving 32 characters; masking
      // with 0xff turns a negative byte such as -1 into ff.
      promise.resolve(digest.take(16).joinToString("") { "%02x".format(it.toInt() and 0xff) })
    } catch (_: Exception) {
      promise.reject("IDENTITY_UNAVAILABLE", "Device identity unavailable")
    }
  }

  @ReactMethod
  fun createIdentity(promise: Promise) {
    try {
      val random = SecureRandom()
      val bytes = ByteArray(6)
      random.nextBytes(bytes)
      // Clears bit 0 and sets bit 1 of the first byte, so 0x8f becomes 0x8c and then 0x8e; the six
      // bytes are then joined as colon-separated hex.
      bytes[0] = ((bytes[0].toInt() and 0xfc) or 0x02).toByte()
      promise.resolve(
        Arguments.createMap().apply {
          putString("deviceId", bytes.joinToString(":") { "%02x".format(it.toInt() and 0xff) })
          // nextInt(900000) gives 0..899999, so the key is always six digits, 100000..999999.
          putString("deviceKey", (100000 + random.nextInt(900000)).toString())
          putDouble("createdAt", System.currentTimeMillis().toDouble())
        }
      )
    } catch (_: Exception) {
      promise.reject("IDENTITY_UNAVAILABLE", "Unable to create device identity")
    }
  }

  @ReactMethod
  fun setPlayerRemoteMode(mode: String?) {
    // Does nothing unless the current activity is MainActivity, which reads the flag on the UI
    // thread.
    UiThreadUtil.runOnUiThread {
      (context.currentActivity as? MainActivity)?.playerRemoteMode = mode
    }
  }

  @ReactMethod
  fun setDigitCapture(enabled: Boolean) {
    UiThreadUtil.runOnUiThread {
      (context.currentActivity as? MainActivity)?.digitCapture = enabled
    }
  }

  private fun formFactor(): String {
    val pm = context.packageManager
    val mode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    // Any one signal counts as TV: a television UI mode, leanback support, or no touchscreen.
    val isTV = mode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
      pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
      !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    return if (isTV) "tv" else "phone"
  }

  override fun getConstants(): Map<String, Any> = mapOf(
    "versionName" to "0.12.2-gtv",
    "store" to "play",
    "formFactor" to formFactor(),
  )

  @ReactMethod
  fun focus(tag: Int) {
    // Looks the id up under the current decor view; a missing activity or view does nothing.
    UiThreadUtil.runOnUiThread {
      context.currentActivity?.window?.decorView?.findViewById<View>(tag)?.requestFocus()
    }
  }
}
