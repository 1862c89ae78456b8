// Stand-in for React Native's defaults: the host factory, the activity delegate and the arch flag.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultReactHost {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>) = ReactHost(context, packageList)
}

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled = true
}

class DefaultReactActivityDelegate(activity: ReactActivity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(activity, mainComponentName)
