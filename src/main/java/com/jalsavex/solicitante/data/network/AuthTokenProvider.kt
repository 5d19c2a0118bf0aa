/*
 * Holds the current auth token so any thread can read it; only updateToken can replace it.
 */
package com.jalsavex.solicitante.data.network

class AuthTokenProvider {
    @Volatile
    var token: String? = null
        private set

    fun updateToken(newToken: String?) {
        token = newToken
    }
}
