/*
 * Tests that a client from OkHttpClientProvider logs, under the JubaNetwork tag, how calls to the
 * panel host end, and logs nothing for other hosts. The DNS override sends every host name to
 * loopback, so made-up hosts reach a local MockWebServer or a closed port. Elapsed times vary, so
 * the logs are compared with the digits masked.
 */
package com.sellanex

import com.facebook.react.modules.network.OkHttpClientProvider
import java.net.InetAddress
import java.net.ServerSocket
import okhttp3.Dns
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Clients come from OkHttpClientProvider as React Native's networking takes them; every host resolves to loopback. */
@RunWith(RobolectricTestRunner::class)
class PanelNetworkEventsTest {
  private val server = MockWebServer()
  private val loopback = InetAddress.getLoopbackAddress()
  /**
   * newBuilder keeps the provider's settings and replaces only the DNS.
   */
  private val client = OkHttpClientProvider.createClient().newBuilder().dns(object : Dns { override fun lookup(hostname: String) = listOf(loopback) }).build()

  @After
  fun stop() = server.shutdown()

  /**
   * runCatching keeps a failed connect from failing the test; close releases the response.
   */
  private fun get(host: String, port: Int) =
    runCatching { client.newCall(Request.Builder().url("http://$host:$port/").build()).execute().close() }

  private fun logs() = ShadowLog.getLogsForTag("JubaNetwork").map { it.msg.replace(Regex("elapsedMs=\\d+"), "elapsedMs=n") }

  @Test
  fun aPanelResponseLogsItsCodeAndElapsedTime() {
    server.enqueue(MockResponse().setResponseCode(204))
    // Port 0 lets the system pick a free port.
    server.start(loopback, 0)
    get("media-panel.example", server.port)
    assertEquals(listOf("panel response=204 elapsedMs=n"), logs())
  }

  @Test
  fun aFailedPanelConnectLogsTheAddressFamilyAndExceptionTypes() {
    // Binds a free port and closes it at once, so nothing listens there and the connect is
    // refused.
    val closedPort = ServerSocket(0, 1, loopback).use { it.localPort }
    get("media-panel.example", closedPort)
    assertEquals(
      listOf("connect failed family=Inet4Address type=ConnectException", "panel failed type=ConnectException elapsedMs=n"),
      logs(),
    )
  }

  @Test
  fun callsToOtherHostsLogNothing() {
    server.enqueue(MockResponse())
    server.start(loopback, 0)
    get("cdn.example", server.port)
    // The request did reach the server, so only the logging is skipped.
    assertEquals(1, server.requestCount)
    assertEquals(emptyList<String>(), logs())
  }

  @Test
  fun theConnectTimeoutIsThreeSeconds() {
    // The plain OkHttp default is ten seconds, so this value comes from the provider's client.
    assertEquals(3000, client.connectTimeoutMillis)
  }
}
