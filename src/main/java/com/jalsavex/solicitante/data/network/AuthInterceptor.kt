/*
 * Adds a bearer Authorization header to each outgoing OkHttp request, using the token that
 * AuthTokenProvider holds at the moment of the call.
 */
package com.jalsavex.solicitante.data.network

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val tokenProvider: AuthTokenProvider,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A header the caller already set wins and is never overwritten.
        if (originalRequest.header("Authorization") != null) {
            return chain.proceed(originalRequest)
        }

        val token = tokenProvider.token
        // A null, empty or whitespace-only token sends the request without authentication.
        if (token.isNullOrBlank()) {
            return chain.proceed(originalRequest)
        }

        val authorizedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
        return chain.proceed(authorizedRequest)
    }
}
