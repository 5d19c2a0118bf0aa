/*
 * Holds the registration screen's state as an immutable value that defaults to FORM, with every
 * text field empty and both messages null.
 */
package com.jalsavex.solicitante.viewmodel

/**
 * numEmpleado is a non-null String here, unlike the nullable one in RegisterPayload.
 */
data class RegisterUiState(
    val step: RegisterStep = RegisterStep.FORM,
    val nombre: String = "",
    val apellidoPaterno: String = "",
    val apellidoMaterno: String = "",
    val correo: String = "",
    val numEmpleado: String = "",
    val contrasena: String = "",
    val repetirContrasena: String = "",
    val codigoEnviado: String = "",
    val codigoCapturado: String = "",
    val isSubmitting: Boolean = false,
    val registerCompleted: Boolean = false,
    val infoMessage: String? = null,
    val errorMessage: String? = null
)
