// Test helpers: launch the app from the manifest, send keys as Android does, and stand in for the
// JavaScript side.
package com.sellanex

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun MainActivity.reactHost() = (application as MainApplication).reactHost

fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().visible().windowFocusChanged(true).also { idle() }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Adds a column of focusable views with these ids under the root view. */
fun MainActivity.addViews(vararg ids: Int): List<View> {
  val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
  val views = ids.map { View(this).apply { id = it; isFocusable = true; column.addView(this, 100, 100) } }
  (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).addView(column)
  idle()
  return views
}

/** Sends key events to the window's view root, which hands them to the activity and moves focus. */
fun MainActivity.send(vararg events: KeyEvent) {
  events.forEach { window.decorView.viewRootImpl.dispatchInputEvent(it) }
  idle()
}

fun MainActivity.press(code: Int) = send(KeyEvent(KeyEvent.ACTION_DOWN, code), KeyEvent(KeyEvent.ACTION_UP, code))

/** JubaDevice as the JavaScript side reaches it, with the device events it receives. */
class JavaScript(activity: MainActivity) {
  private val context = activity.reactHost().currentReactContext!!
  val device = context.getNativeModule("JubaDevice") as JubaDeviceModule
  private val events = mutableListOf<Pair<String, Any?>>()

  init {
    context.deviceEventListeners.add { name, data -> events.add(name to data) }
  }

  /** A payload as the JavaScript side reads it: a map that Arguments made becomes its entries. */
  private fun read(payload: Any?) = (payload as? WritableMap)?.toHashMap() ?: payload

  fun sent(name: String) = events.filter { it.first == name }.map { read(it.second) }

  /** Calls [method] with a promise and returns what it resolved, or the code it rejected with. */
  fun call(method: (Promise) -> Unit): Any? {
    var result: Any? = "unanswered"
    method(object : Promise {
      override fun resolve(value: Any?) { result = read(value) }
      override fun reject(code: String, message: String) { result = code }
    })
    return result
  }
}
