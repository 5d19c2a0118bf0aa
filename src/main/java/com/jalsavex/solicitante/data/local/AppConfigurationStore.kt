/*
 * Keeps an optional API base URL in a private SharedPreferences file. A value saved here is read
 * back by later calls until it is cleared.
 */
package com.jalsavex.solicitante.data.local

import android.content.Context
import android.content.SharedPreferences

class AppConfigurationStore(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("sos_app_configuration", Context.MODE_PRIVATE)

    /**
     * Whitespace is trimmed only on read, and a missing or blank value comes back as null.
     */
    fun getApiBaseUrl(): String? =
        preferences.getString(KEY_API_BASE_URL, null)?.trim()?.takeIf(String::isNotBlank)

    fun saveApiBaseUrl(apiBaseUrl: String) {
        preferences.edit().putString(KEY_API_BASE_URL, apiBaseUrl).apply()
    }

    fun clearApiBaseUrl() {
        preferences.edit().remove(KEY_API_BASE_URL).apply()
    }

    private companion object {
        const val KEY_API_BASE_URL = "api_base_url"
    }
}
