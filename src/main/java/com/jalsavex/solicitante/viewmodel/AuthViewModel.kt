/*
 * Publishes the sign-in state as a StateFlow of AuthUiState. On creation it reads the saved
 * session and passes its token to the token provider. login validates the input, calls the
 * repository, then saves the session and sets the token before publishing the session; logout
 * undoes both. Factory builds the view model from its three dependencies.
 */
package com.jalsavex.solicitante.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalsavex.solicitante.data.local.SessionStore
import com.jalsavex.solicitante.data.network.AuthTokenProvider
import com.jalsavex.solicitante.data.repository.SosRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    private val sessionStore: SessionStore,
    private val repository: SosRepository,
    private val tokenProvider: AuthTokenProvider
) : ViewModel() {

    /**
     * Only this view model writes the state; collectors get the read-only view.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    init {
        loadStoredSession()
    }

    private fun loadStoredSession() {
        viewModelScope.launch {
            // When nothing is stored, the session is null and null is also passed to the token
            // provider, so no earlier token stays in memory.
            val session = sessionStore.getSession()
            tokenProvider.updateToken(session?.token)
            _uiState.update {
                it.copy(
                    isLoadingSession = false,
                    session = session
                )
            }
        }
    }

    fun login(correo: String, contrasena: String) {
        val identificador = correo.trim()
        // Only the identifier is trimmed; the password is checked for blank but sent as typed.
        // Blank input sets an error without setting isLoggingIn or calling the repository.
        if (identificador.isBlank() || contrasena.isBlank()) {
            _uiState.update {
                it.copy(errorMessage = "Captura correo o número de empleado y contraseña.")
            }
            return
        }

        viewModelScope.launch {
            // Clearing the previous error here hides it while the request runs.
            _uiState.update { it.copy(isLoggingIn = true, errorMessage = null) }

            repository.login(identificador, contrasena)
                .onSuccess { session ->
                    sessionStore.saveSession(session)
                    // The session is saved and the token set before the state publishes the
                    // session, so code reacting to the new session already has the token.
                    tokenProvider.updateToken(session.token)
                    _uiState.update {
                        it.copy(
                            isLoggingIn = false,
                            session = session,
                            errorMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A failure without a message falls back to a fixed Spanish text.
                        it.copy(
                            isLoggingIn = false,
                            errorMessage = error.message ?: "No fue posible iniciar sesión."
                        )
                    }
                }
        }
    }

    fun logout() {
        // Both the stored session and the in-memory token are cleared, so later requests and
        // restarts are unauthenticated. The state drops the session at once, before the store is
        // written, so the login screen the caller opens next does not see the old session and
        // return to the report list.
        tokenProvider.updateToken(null)
        _uiState.update {
            it.copy(
                isLoadingSession = false,
                session = null,
                errorMessage = null
            )
        }
        viewModelScope.launch {
            sessionStore.clearSession()
        }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    class Factory(
        private val sessionStore: SessionStore,
        private val repository: SosRepository,
        private val tokenProvider: AuthTokenProvider
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: create returns an AuthViewModel whatever modelClass is
            // requested.
            @Suppress("UNCHECKED_CAST")
            return AuthViewModel(sessionStore, repository, tokenProvider) as T
        }
    }
}
