// Test helpers: launch the app from the manifest, and stand in for the JavaScript side.
package com.sellanex

import android.os.Looper
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun MainActivity.reactHost() = (application as MainApplication).reactHost

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get().also { idle() }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** JubaDevice as the JavaScript side reaches it, with the device events it receives. */
class JavaScript(activity: MainActivity) {
  private val context = activity.reactHost().currentReactContext!!
  val device = context.getNativeModule("JubaDevice") as JubaDeviceModule
  val events = mutableListOf<Pair<String, Any?>>()

  init {
    context.deviceEventListeners.add { name, data -> events.add(name to data) }
  }

  /** Calls [method] with a promise and returns what it resolved, or the code it rejected with. */
  fun call(method: (Promise) -> Unit): Any? {
    var result: Any? = null
    method(object : Promise {
      override fun resolve(value: Any?) { result = value }
      override fun reject(code: String, message: String) { result = code }
    })
    return result
  }
}
