package com.jalsavex.solicitante.data.local

import android.content.Context

import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit

import com.google.gson.Gson
import com.jalsavex.solicitante.data.model.UserSession

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SessionStore(private val context: Context, private val gson: Gson) {
    private val sessionKey = PreferencesKeys.stringKey("session_json")

    // Stored JSON that cannot be parsed is reported as no session.
    val sessionFlow: Flow<UserSession?> = context.getDataStore().data.map { preferences ->
        preferences[sessionKey]?.let { serialized ->
            runCatching { gson.fromJson(serialized, UserSession::class.java) }.getOrNull()
        }
    }

    /**
     * Returns only the session stored at the moment of the call and does not keep observing.
     */
    suspend fun getSession(): UserSession? = sessionFlow.first()

    /**
     * Replaces the whole serialized session. Fields are never merged with the previous value.
     */
    suspend fun saveSession(session: UserSession) {
        context.getDataStore().edit { preferences ->
            preferences[sessionKey] = gson.toJson(session)
        }
    }

    suspend fun clearSession() {
        context.getDataStore().edit { preferences ->
            preferences.remove(sessionKey)
        }
    }
}
