/*
 * Application entry that builds the React host lazily from autolinked packages plus
 * JubaDevicePackage, and installs a custom OkHttp client factory before React Native loads.
 */
package com.sellanex

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.modules.network.OkHttpClientProvider
import java.util.concurrent.TimeUnit
import okhttp3.EventListener

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this)
          .packages
          .apply { add(JubaDevicePackage()) },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // Short connect timeout; requests to the panel host get timing logs.
    OkHttpClientProvider.setOkHttpClientFactory {
      OkHttpClientProvider.createClientBuilder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .eventListenerFactory { call ->
          if (call.request().url.host == "media-panel.example") {
            PanelNetworkEvents()
          } else {
            EventListener.NONE
          }
        }
        .build()
    }
    // Loaded after the factory is set, so clients built afterwards use it.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
  }
}
