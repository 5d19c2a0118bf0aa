/*
 * Runs a three-step password recovery flow (e-mail, code, new password) for a screen that observes
 * one immutable state object through a StateFlow. Text-field handlers only store raw input, and
 * the submit methods validate it and advance the step. enviarCodigo checks that the address is
 * registered, then creates a six-digit code, sends it through the repository and keeps it in
 * state. verificarCodigo compares the typed code with that stored copy without calling the
 * repository, and actualizarContrasena sends the new password. Error and info messages stay in
 * state until the UI clears them.
 */
package com.jalsavex.solicitante.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalsavex.solicitante.data.repository.SosRepository
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The one e-mail pattern that registration and password recovery both check addresses against.
 */
internal val emailPattern = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

/**
 * Built through Factory so the repository can be passed in.
 */
class RecoverPasswordViewModel(private val repository: SosRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(RecoverPasswordUiState())
    val uiState: StateFlow<RecoverPasswordUiState> = _uiState.asStateFlow()

    // No normalization happens here; the submit methods trim and lowercase the input.
    fun onCorreoChange(value: String) = _uiState.update { it.copy(correo = value) }
    fun onCodigoCapturadoChange(value: String) = _uiState.update { it.copy(codigoCapturado = value) }
    fun onNuevaContrasenaChange(value: String) = _uiState.update { it.copy(nuevaContrasena = value) }
    fun onConfirmarContrasenaChange(value: String) = _uiState.update { it.copy(confirmarContrasena = value) }

    fun enviarCodigo() {
        val correo = _uiState.value.correo.trim().lowercase()
        // The blank check runs first, so empty input gets the capture prompt rather than the
        // invalid-address message.
        if (correo.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Captura el correo electrónico.") }
            return
        }
        if (!emailPattern.matches(correo)) {
            _uiState.update { it.copy(errorMessage = "Correo no válido.") }
            return
        }

        viewModelScope.launch {
            // The coroutine sets isSubmitting on entry and clears it again on each outcome branch
            // below.
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, infoMessage = null) }
            repository.correoYaRegistrado(correo)
                .onSuccess { existe ->
                    if (!existe) {
                        _uiState.update { it.copy(isSubmitting = false, errorMessage = "Usuario no encontrado.") }
                        // The early return skips code generation, so an unknown address never has
                        // a code sent.
                        return@onSuccess
                    }

                    // Six-digit verification code (100000..999999)
                    val codigo = (100_000 + SecureRandom().nextInt(900_000)).toString()
                    repository.enviarCodigoRecuperacion(correo, codigo)
                        .onSuccess { mensaje ->
                            _uiState.update {
                                // Clearing codigoCapturado keeps digits typed for an earlier send
                                // from being checked against the new code.
                                it.copy(
                                    isSubmitting = false,
                                    step = RecoverPasswordStep.CODE,
                                    codigoEnviado = codigo,
                                    codigoCapturado = "",
                                    infoMessage = mensaje
                                )
                            }
                        }
                        .onFailure { error ->
                            _uiState.update {
                                it.copy(isSubmitting = false, errorMessage = error.message ?: "No fue posible enviar el código.")
                            }
                        }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(isSubmitting = false, errorMessage = error.message ?: "No fue posible validar el correo.")
                    }
                }
        }
    }

    fun verificarCodigo() {
        val state = _uiState.value
        // The comparison below is an exact string match on the trimmed input, so " 123456 "
        // matches when the sent code is "123456".
        val codigo = state.codigoCapturado.trim()
        if (codigo.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Captura el código de verificación.") }
            return
        }
        if (codigo != state.codigoEnviado) {
            _uiState.update { it.copy(errorMessage = "Código de verificación incorrecto.") }
            return
        }

        // This step change is local only; the user can reach NEW_PASSWORD without another
        // repository call.
        _uiState.update {
            it.copy(errorMessage = null, infoMessage = null, step = RecoverPasswordStep.NEW_PASSWORD)
        }
    }

    fun actualizarContrasena() {
        val state = _uiState.value
        // The password is used exactly as typed, without trimming, for both the length check and
        // the match check.
        val nueva = state.nuevaContrasena
        val confirmar = state.confirmarContrasena
        // The address is normalized the same way as in enviarCodigo, so the update targets the
        // same address that received the code.
        val correo = state.correo.trim().lowercase()

        // Length is counted in UTF-16 chars, so a seven-letter password fails with this message.
        if (nueva.length < 8) {
            _uiState.update { it.copy(errorMessage = "La contraseña debe tener al menos 8 caracteres.") }
            return
        }
        if (nueva != confirmar) {
            _uiState.update { it.copy(errorMessage = "Las contraseñas no coinciden.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, infoMessage = null) }
            repository.actualizarContrasena(correo, nueva)
                .onSuccess { mensaje ->
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            recoveryCompleted = true,
                            infoMessage = mensaje
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(isSubmitting = false, errorMessage = error.message ?: "No se pudo actualizar la contraseña.")
                    }
                }
        }
    }

    // The e-mail is kept so the user can correct it or resend, while the code and both passwords
    // are wiped.
    fun volverPasoCorreo() {
        _uiState.update {
            it.copy(
                step = RecoverPasswordStep.EMAIL,
                codigoEnviado = "",
                codigoCapturado = "",
                nuevaContrasena = "",
                confirmarContrasena = "",
                errorMessage = null,
                infoMessage = null
            )
        }
    }

    // The UI calls these after it shows a message or navigates, so each event is handled once.
    fun consumeInfo() = _uiState.update { it.copy(infoMessage = null) }
    fun consumeRecoveryCompleted() = _uiState.update { it.copy(recoveryCompleted = false) }
    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    class Factory(private val repository: SosRepository) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always returns a RecoverPasswordViewModel, so the cast
         * cannot be checked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RecoverPasswordViewModel(repository) as T
    }
}
