/*
 * Stand-in for React Native's host side, which cannot run on the JVM: the application's host makes
 * one context over the application, creates every package's native modules with it, and passes the
 * activity's lifecycle on to it. There is no JavaScript engine; events go to the context's listeners.
 */
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(ctx: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(ctx: ReactApplicationContext): List<ViewManager<*, *>>
}

/** Stands in for the list that autolinking generates; no autolinked library is in this repository. */
class PackageList(application: Application) {
  val packages: MutableList<ReactPackage> get() = mutableListOf()
}

object ReactNativeApplicationEntryPoint {
  /** React Native loads its native libraries here; the stand-in has none. */
  fun loadReactNative(context: Context) {}
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val ctx = ReactApplicationContext(context)
    ctx.modules = packages.flatMap { it.createNativeModules(ctx) }.associateBy { it.getName() }
    currentReactContext = ctx
  }

  fun onHostResume(activity: Activity) = currentReactContext?.onHostResume(activity)
  fun onHostPause() = currentReactContext?.onHostPause()
  fun onHostDestroy() = currentReactContext?.onHostDestroy()

  /** Tears the instance down, as a reload does. */
  fun destroy() {
    currentReactContext?.tearDown()
    currentReactContext = null
  }
}

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
  private val host get() = (activity.application as ReactApplication).reactHost

  fun onCreate() {
    host.start()
    val root = FrameLayout(activity)
    activity.setContentView(root)
    root.post { ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED) }
  }

  fun onResume() = host.onHostResume(activity)
  fun onPause() = host.onHostPause()
  fun onDestroy() = host.onHostDestroy()
}
