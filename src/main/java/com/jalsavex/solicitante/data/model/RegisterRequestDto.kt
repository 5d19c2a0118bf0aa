/*
 * Holds registration data; only the employee number may be omitted, and the password is sent
 * twice.
 */
package com.jalsavex.solicitante.data.model

data class RegisterRequestDto(
    val nombre: String,
    val apellidoPaterno: String,
    val apellidoMaterno: String,
    val correo: String,
    val numempleado: String? = null,
    val contrasena: String,
    val repetirContrasena: String
)
