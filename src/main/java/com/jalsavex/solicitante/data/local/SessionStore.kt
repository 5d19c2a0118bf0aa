/*
 * Keeps one UserSession as a Gson-encoded JSON string in a preferences DataStore. Changes from
 * saveSession or clearSession reach sessionFlow collectors, and getSession reads the current value
 * once.
 */
package com.jalsavex.solicitante.data.local

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.google.gson.Gson
import com.jalsavex.solicitante.data.model.UserSession

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// The app's one preferences DataStore, shared by every SessionStore.
private val Context.sessionDataStore by preferencesDataStore(name = "sos_session")

private fun Context.getDataStore() = sessionDataStore

class SessionStore(private val context: Context, private val gson: Gson) {
    private val sessionKey = stringPreferencesKey("session_json")

    // Stored JSON that cannot be parsed is reported as no session.
    val sessionFlow: Flow<UserSession?> = context.getDataStore().data.map { preferences ->
        preferences[sessionKey]?.let { serialized ->
            runCatching { gson.fromJson(serialized, UserSession::class.java) }.getOrNull()
        }
    }

    /**
     * Suspends until the DataStore yields its first value and returns that snapshot, which is null
     * when nothing is stored or the JSON fails to parse.
     */
    suspend fun getSession(): UserSession? = sessionFlow.first()

    /**
     * Overwrites any earlier session stored under the same key.
     */
    suspend fun saveSession(session: UserSession) {
        context.getDataStore().edit { preferences ->
            preferences[sessionKey] = gson.toJson(session)
        }
    }

    /**
     * Once the key is removed, sessionFlow emits null.
     */
    suspend fun clearSession() {
        context.getDataStore().edit { preferences ->
            preferences.remove(sessionKey)
        }
    }
}
