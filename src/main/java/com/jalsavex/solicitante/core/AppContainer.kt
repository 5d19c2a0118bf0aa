/*
 * Wires the shared services: the stored API address, session storage, the token holder, one OkHttp
 * client and a Retrofit-backed repository. The configured URL and the repository are Compose
 * state, so readers recompose when applyApiBaseUrl or resetApiConfiguration swaps them. Each swap
 * saves or clears the stored URL, wipes the session and the token, then rebuilds the repository on
 * the same client. With no stored URL, the default URL backs the repository but isApiConfigured
 * reports false.
 */
package com.jalsavex.solicitante.core

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jalsavex.solicitante.data.local.AppConfigurationStore
import com.jalsavex.solicitante.data.local.SessionStore
import com.jalsavex.solicitante.data.network.AuthInterceptor
import com.jalsavex.solicitante.data.network.AuthTokenProvider
import com.jalsavex.solicitante.data.network.SosApiService
import com.jalsavex.solicitante.data.repository.SosRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppContainer(context: Context) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val appConfigurationStore = AppConfigurationStore(context)

    val gson: Gson = GsonBuilder().create()
    val authTokenProvider = AuthTokenProvider()
    val sessionStore = SessionStore(context, gson)
    val defaultApiBaseUrl = normalizeApiBaseUrl("http://api.example/")

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * Interceptors run in the order added, so the auth interceptor sees each request before the
     * logging one.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(authTokenProvider))
        .addInterceptor(loggingInterceptor)
        .build()

    var configuredApiBaseUrl by mutableStateOf<String?>(appConfigurationStore.getApiBaseUrl())
        private set

    /**
     * Reads configuredApiBaseUrl during construction, so that property must stay declared above
     * this one.
     */
    var repository by mutableStateOf(
        createRepository(configuredApiBaseUrl ?: defaultApiBaseUrl),
    )
        private set

    init {
        // Restore the auth token from the stored session when an API is configured
        if (configuredApiBaseUrl != null) {
            // The restore runs on the IO scope without blocking construction; until it finishes,
            // no stored token has reached the provider.
            appScope.launch {
                val session = sessionStore.getSession()
                authTokenProvider.updateToken(session?.token)
            }
        }
    }

    fun isApiConfigured(): Boolean = configuredApiBaseUrl != null

    /**
     * Normalises again, so a URL lacking an http or https scheme throws IllegalArgumentException
     * here.
     */
    fun createRepository(apiBaseUrl: String): SosRepository {
        val service = Retrofit.Builder()
            .baseUrl(normalizeApiBaseUrl(apiBaseUrl))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(SosApiService::class.java)

        return SosRepository(service, gson)
    }

    // Switching the API drops the current session and its token
    suspend fun applyApiBaseUrl(apiBaseUrl: String) {
        // Normalising first means an invalid URL throws before anything is saved or cleared.
        val normalizedApiBaseUrl = normalizeApiBaseUrl(apiBaseUrl)
        appConfigurationStore.saveApiBaseUrl(normalizedApiBaseUrl)
        sessionStore.clearSession()
        authTokenProvider.updateToken(null)
        configuredApiBaseUrl = normalizedApiBaseUrl
        repository = createRepository(normalizedApiBaseUrl)
    }

    suspend fun resetApiConfiguration() {
        appConfigurationStore.clearApiBaseUrl()
        sessionStore.clearSession()
        authTokenProvider.updateToken(null)
        configuredApiBaseUrl = null
        repository = createRepository(defaultApiBaseUrl)
    }

    companion object {
        fun normalizeApiBaseUrl(apiBaseUrl: String): String {
            val trimmed = apiBaseUrl.trim()
            require(trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
                "La URL debe iniciar con http:// o https://."
            }
            return if (trimmed.endsWith("/")) trimmed else "$trimmed/"
        }
    }
}
