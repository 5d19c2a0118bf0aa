/*
 * Immutable state for a password recovery flow: its current step, the entered text fields,
 * submitting and completion flags, and optional info and error messages.
 */
package com.jalsavex.solicitante.viewmodel

/**
 * The defaults give a fresh state at the EMAIL step, with empty text and no messages.
 */
data class RecoverPasswordUiState(
    val step: RecoverPasswordStep = RecoverPasswordStep.EMAIL,
    val correo: String = "",
    val codigoEnviado: String = "",
    val codigoCapturado: String = "",
    val nuevaContrasena: String = "",
    val confirmarContrasena: String = "",
    val isSubmitting: Boolean = false,
    val recoveryCompleted: Boolean = false,
    val infoMessage: String? = null,
    val errorMessage: String? = null
)
