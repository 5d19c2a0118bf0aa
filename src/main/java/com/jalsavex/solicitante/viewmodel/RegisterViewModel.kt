/*
 * Runs a two-step sign-up: the text fields feed one state flow, a send action validates the form
 * and checks that the e-mail is free, then generates and mails a six-digit code, and a second
 * action compares the typed code with it before asking the repository to register the user. Every
 * handler and coroutine reads and writes the same MutableStateFlow, so the screen sees each
 * change. Registration can only succeed after a send has succeeded, because codigoEnviado is set
 * only then. Messages and the completion flag stay set until the consume and clear methods reset
 * them.
 */
package com.jalsavex.solicitante.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalsavex.solicitante.data.repository.SosRepository
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RegisterViewModel(
    private val repository: SosRepository
) : ViewModel() {

    /**
     * Each write goes through update with copy, which replaces only the named fields, so
     * coroutines finishing late keep the field edits made meanwhile.
     */
    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    fun onNombreChange(value: String) {
        _uiState.update { it.copy(nombre = value) }
    }

    fun onApellidoPaternoChange(value: String) {
        _uiState.update { it.copy(apellidoPaterno = value) }
    }

    fun onApellidoMaternoChange(value: String) {
        _uiState.update { it.copy(apellidoMaterno = value) }
    }

    fun onCorreoChange(value: String) {
        _uiState.update { it.copy(correo = value) }
    }

    fun onNumEmpleadoChange(value: String) {
        _uiState.update { it.copy(numEmpleado = value) }
    }

    fun onContrasenaChange(value: String) {
        _uiState.update { it.copy(contrasena = value) }
    }

    fun onRepetirContrasenaChange(value: String) {
        _uiState.update { it.copy(repetirContrasena = value) }
    }

    fun onCodigoCapturadoChange(value: String) {
        // Keeps digits only and caps at six, e.g. "12 34-567" becomes "123456", matching the
        // length of generated codes.
        val codigo = value.filter { it.isDigit() }.take(6)
        _uiState.update { it.copy(codigoCapturado = codigo) }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is written to errorMessage
     * before returning null. On success the returned payload holds the trimmed values rather than
     * the raw state.
     */
    private fun validatePayload(state: RegisterUiState = _uiState.value): RegisterPayload? {
        val nombre = state.nombre.trim()
        val apellidoPaterno = state.apellidoPaterno.trim()
        val apellidoMaterno = state.apellidoMaterno.trim()
        val correo = state.correo.trim().lowercase()
        val numEmpleado = state.numEmpleado.trim()
        val contrasena = state.contrasena
        val repetirContrasena = state.repetirContrasena

        when {
            nombre.isBlank() -> {
                _uiState.update { it.copy(errorMessage = "Captura el nombre.") }
                return null
            }
            apellidoPaterno.isBlank() -> {
                _uiState.update { it.copy(errorMessage = "Captura el apellido paterno.") }
                return null
            }
            apellidoMaterno.isBlank() -> {
                _uiState.update { it.copy(errorMessage = "Captura el apellido materno.") }
                return null
            }
            correo.isBlank() -> {
                _uiState.update { it.copy(errorMessage = "Captura el correo.") }
                return null
            }
            // The format is checked before the domain, so a malformed address gets the generic
            // message rather than the domain notice.
            !correo.matches(emailPattern) -> {
                _uiState.update { it.copy(errorMessage = "Correo no válido.") }
                return null
            }
            !correo.endsWith("@municipio.example") -> {
                _uiState.update {
                    it.copy(errorMessage = "Solo se permiten correos con dominio @municipio.example. Si necesitas usar otro correo, por favor acércate con un administrador del sistema para continuar.")
                }
                return null
            }
            // The password is never trimmed, so surrounding spaces count toward the
            // eight-character minimum and toward the match with the repeated entry.
            contrasena.isBlank() -> {
                _uiState.update { it.copy(errorMessage = "Captura la contraseña.") }
                return null
            }
            contrasena.length < 8 -> {
                _uiState.update { it.copy(errorMessage = "La contraseña debe tener al menos 8 caracteres.") }
                return null
            }
            contrasena != repetirContrasena -> {
                _uiState.update { it.copy(errorMessage = "Las contraseñas no coinciden.") }
                return null
            }
        }

        // numEmpleado is the one optional field: it is never validated, and blank input becomes
        // null.
        return RegisterPayload(
            nombre = nombre,
            apellidoPaterno = apellidoPaterno,
            apellidoMaterno = apellidoMaterno,
            correo = correo,
            numEmpleado = numEmpleado.ifBlank { null },
            contrasena = contrasena
        )
    }

    fun enviarCodigoVerificacion() {
        // Validation runs before the coroutine starts, so a rejected form never sets isSubmitting.
        val payload = validatePayload() ?: return

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, infoMessage = null) }

            val correoResult = repository.correoYaRegistrado(payload.correo)
            correoResult.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = throwable.message ?: "No fue posible validar el correo."
                    )
                }
                // return@launch ends the whole coroutine, so no code is generated when the lookup
                // fails.
                return@launch
            }

            // getOrThrow cannot throw here, because the failure case has already returned.
            if (correoResult.getOrThrow()) {
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = "El correo ya está en uso."
                    )
                }
                return@launch
            }

            // The upper bound is exclusive, so the value lies between 100000 and 999999 and always
            // has six digits.
            val codigoGenerado = SecureRandom().asKotlinRandom().nextInt(100000, 1000000).toString()
            val sendResult = repository.enviarCodigoRegistro(payload.correo, codigoGenerado)

            sendResult.onSuccess { mensaje ->
                _uiState.update {
                    // The step moves to CODE only after a successful send, and the captured code
                    // is cleared so an earlier entry does not carry over.
                    it.copy(
                        step = RegisterStep.CODE,
                        isSubmitting = false,
                        codigoEnviado = codigoGenerado,
                        codigoCapturado = "",
                        infoMessage = mensaje
                    )
                }
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = throwable.message ?: "No fue posible enviar el código de verificación."
                    )
                }
            }
        }
    }

    fun verificarCodigoYRegistrar() {
        val current = _uiState.value
        // The state is read once, so the code check and the payload come from the same snapshot.
        val codigo = current.codigoCapturado.trim()

        // Because a blank entry is rejected here, an empty codigoEnviado can never match a typed
        // code.
        if (codigo.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Captura el código de verificación.") }
            return
        }

        // The code is checked locally against the one generated and mailed earlier.
        if (codigo != current.codigoEnviado) {
            _uiState.update { it.copy(errorMessage = "Código de verificación incorrecto.") }
            return
        }

        // The payload is rebuilt from the snapshot, so the repository receives the trimmed and
        // lowercased values.
        val payload = validatePayload(current) ?: return

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, infoMessage = null) }

            val result = repository.registrarUsuario(
                payload.nombre,
                payload.apellidoPaterno,
                payload.apellidoMaterno,
                payload.correo,
                payload.numEmpleado,
                payload.contrasena
            )

            result.onSuccess { response ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        registerCompleted = true,
                        infoMessage = response
                    )
                }
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = throwable.message ?: "No se pudo registrar el usuario."
                    )
                }
            }
        }
    }

    fun reenviarCodigo() {
        val current = _uiState.value
        // Outside the code step a resend is the full send flow, including the check that the
        // e-mail is free.
        if (current.step != RegisterStep.CODE) {
            enviarCodigoVerificacion()
            return
        }

        val payload = validatePayload(current) ?: return

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, infoMessage = null) }
            // The new code replaces codigoEnviado on success, so the code sent before it no longer
            // verifies. On failure the previous code is kept.
            val codigoGenerado = SecureRandom().asKotlinRandom().nextInt(100000, 1000000).toString()
            val sendResult = repository.enviarCodigoRegistro(payload.correo, codigoGenerado)
            sendResult.onSuccess { mensaje ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        codigoEnviado = codigoGenerado,
                        codigoCapturado = "",
                        infoMessage = mensaje
                    )
                }
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = throwable.message ?: "No fue posible reenviar el código."
                    )
                }
            }
        }
    }

    /**
     * Clearing codigoEnviado means no entry can verify until a new code has been sent from the
     * form.
     */
    fun volverPasoFormulario() {
        _uiState.update {
            it.copy(
                step = RegisterStep.FORM,
                codigoEnviado = "",
                codigoCapturado = "",
                infoMessage = null,
                errorMessage = null
            )
        }
    }

    /**
     * Clears infoMessage, which otherwise stays set until this is called.
     */
    fun consumeInfo() {
        _uiState.update { it.copy(infoMessage = null) }
    }

    /**
     * Resets the completion flag that is set after a successful registration.
     */
    fun consumeRegisterCompleted() {
        _uiState.update { it.copy(registerCompleted = false) }
    }

    /**
     * Clears only errorMessage. The next validation or request also overwrites or clears it.
     */
    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Builds the view model with the repository it was given.
     */
    class Factory(
        private val repository: SosRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RegisterViewModel(repository) as T
        }
    }
}
