/*
 * Sends real requests through an OkHttp client with AuthInterceptor to a MockWebServer and reads
 * back the Authorization header the server received. The interceptor adds Bearer with the token
 * held by AuthTokenProvider. It keeps an Authorization header the caller set, and adds none when
 * the token is blank or null.
 */
package com.jalsavex.solicitante.data.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthInterceptorTest {
    private val server = MockWebServer().apply { start() }
    private val tokens = AuthTokenProvider()
    private val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(tokens)).build()

    @After fun stop() = server.shutdown()

    /**
     * Queues one empty response so the call completes, then takes the request the server recorded;
     * each send uses exactly one queued response.
     */
    private fun send(authorization: String? = null): String? {
        server.enqueue(MockResponse())
        val request = Request.Builder().url(server.url("/")).apply {
            if (authorization != null) header("Authorization", authorization)
        }.build()
        client.newCall(request).execute().close()
        return server.takeRequest().getHeader("Authorization")
    }

    @Test fun theStoredTokenGoesAsBearerUnlessTheCallerSetsItsOwn() {
        tokens.updateToken("abc")
        assertEquals("Bearer abc", send())
        assertEquals("Basic xyz", send("Basic xyz"))
    }

    @Test fun aBlankOrMissingTokenSendsNoHeader() {
        tokens.updateToken("  ")
        assertNull(send())
        tokens.updateToken(null)
        assertNull(send())
    }
}
