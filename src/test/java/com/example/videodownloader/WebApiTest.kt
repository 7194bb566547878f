package com.example.videodownloader

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import stubserver.WebApiStandIn

/** Runs each test with the web API stand-in answering on port 443 (the test JVM maps the hosts). */
abstract class WebApiTest : AppTest() {

    @Before
    fun startWebApi() = startServer()

    @After
    fun stopWebApi() = WebApiStandIn.stop()

    fun startServer() = WebApiStandIn.start(443, System.getProperty("javax.net.ssl.trustStore"),
        System.getProperty("javax.net.ssl.trustStorePassword"))

    /** Runs the main looper (by `step` seconds each pass) until the check holds, for at most ~10 s of real time. */
    fun waitFor(step: Long = 0, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle(step)
            Thread.sleep(20)
        }
    }
}
