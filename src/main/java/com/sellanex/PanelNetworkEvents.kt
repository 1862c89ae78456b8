/*
 * Per-call OkHttp event listener that writes panel timing and failure lines to logcat under the
 * JubaNetwork tag.
 */
package com.sellanex

import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Response

/** Logs panel response timings and failure types; no URLs. */
internal class PanelNetworkEvents : EventListener() {
  /**
   * Set at construction, which MainApplication does once per call, so elapsed() measures from call
   * creation.
   */
  private val started = System.nanoTime()

  private fun elapsed() =
    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)

  override fun responseHeadersEnd(call: Call, response: Response) {
    Log.i("JubaNetwork", "panel response=${response.code} elapsedMs=${elapsed()}")
  }

  override fun connectFailed(
    call: Call,
    inetSocketAddress: InetSocketAddress,
    proxy: Proxy,
    protocol: Protocol?,
    ioe: IOException,
  ) {
    // Simple class name such as Inet4Address or Inet6Address; null when the address is unresolved.
    val family = inetSocketAddress.address?.javaClass?.simpleName
    Log.w("JubaNetwork", "connect failed family=$family type=${ioe.javaClass.simpleName}")
  }

  /**
   * Logs only the exception class name, not its message.
   */
  override fun callFailed(call: Call, ioe: IOException) {
    Log.w(
      "JubaNetwork",
      "panel failed type=${ioe.javaClass.simpleName} elapsedMs=${elapsed()}",
    )
  }
}
