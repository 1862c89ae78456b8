/*
 * Stand-in for React Native's bridge, whose published classes need its native libraries: the
 * context over the application, the native module types, the marker registry, the UI thread and the
 * map that Arguments makes. Device events go to the listeners that the JavaScript side registers.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

interface LifecycleEventListener {
  fun onHostResume()
  fun onHostPause()
  fun onHostDestroy()
}

interface NativeModule {
  fun getName(): String
  fun invalidate()
}

/** Supplied by the caller, that is the JavaScript side. */
interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String)
}

annotation class ReactMethod

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule {
  open fun getConstants(): Map<String, Any>? = null
  override fun invalidate() {}
}

open class ReactContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
    private set
  internal var modules = emptyMap<String, NativeModule>()
  private var active = true
  private val lifecycleListeners = CopyOnWriteArrayList<LifecycleEventListener>()
  /** The JavaScript side's device event listeners, each given the name and the payload as sent. */
  val deviceEventListeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()

  fun addLifecycleEventListener(listener: LifecycleEventListener) = lifecycleListeners.addIfAbsent(listener)
  fun removeLifecycleEventListener(listener: LifecycleEventListener) = lifecycleListeners.remove(listener)
  fun hasActiveReactInstance() = active
  fun getNativeModule(name: String) = modules[name]
  fun emitDeviceEvent(name: String, data: Any?) = deviceEventListeners.forEach { it(name, data) }

  internal fun onHostResume(activity: Activity) {
    currentActivity = activity
    lifecycleListeners.forEach { it.onHostResume() }
  }

  internal fun onHostPause() = lifecycleListeners.forEach { it.onHostPause() }

  internal fun onHostDestroy() {
    lifecycleListeners.forEach { it.onHostDestroy() }
    currentActivity = null
  }

  internal fun tearDown() {
    modules.values.forEach { it.invalidate() }
    active = false
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context)

object Arguments {
  fun createMap() = WritableMap()
}

class WritableMap {
  private val entries = HashMap<String, Any?>()
  fun putDouble(key: String, value: Double) { entries[key] = value }
  fun putString(key: String, value: String?) { entries[key] = value }
  fun putInt(key: String, value: Int) { entries[key] = value }
  fun toHashMap() = HashMap(entries)
}

object UiThreadUtil {
  fun runOnUiThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
  }
}

enum class ReactMarkerConstants { CONTENT_APPEARED }

object ReactMarker {
  fun interface MarkerListener {
    fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int)
  }

  private val listeners = CopyOnWriteArrayList<MarkerListener>()
  fun addListener(listener: MarkerListener) = listeners.addIfAbsent(listener)
  fun removeListener(listener: MarkerListener) = listeners.remove(listener)
  fun logMarker(name: ReactMarkerConstants) = listeners.forEach { it.logMarker(name, null, 0) }
}
