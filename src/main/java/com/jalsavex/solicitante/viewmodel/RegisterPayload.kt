/*
 * Holds one registration request's fields; only the employee number may be null.
 */
package com.jalsavex.solicitante.viewmodel

internal data class RegisterPayload(
    val nombre: String,
    val apellidoPaterno: String,
    val apellidoMaterno: String,
    val correo: String,
    val numEmpleado: String?,
    val contrasena: String
)
