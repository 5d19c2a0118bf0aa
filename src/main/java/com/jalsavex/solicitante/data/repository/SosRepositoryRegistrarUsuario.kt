/*
 * Registers a new user through the API after normalizing the input and rejecting emails outside
 * the institutional domain. Returns the server's message text.
 */
package com.jalsavex.solicitante.data.repository

import com.jalsavex.solicitante.data.model.RegisterRequestDto
import java.io.IOException

suspend fun SosRepository.registrarUsuario(
        correo: String,
        nombre: String,
        apellidoPaterno: String,
        apellidoMaterno: String,
        numempleado: String?,
        contrasena: String
    ): String {
        val normalizedCorreo = correo.trim().lowercase()
        if (!normalizedCorreo.endsWith(institutionalDomain)) {
            // Throwing here stops the flow before any network call is made.
            throw IOException(
                "Solo se permiten correos con dominio @institucion.example. Si necesitas usar otro correo, por favor acércate con un administrador del sistema para continuar."
            )
        }
        val normalizedNombre = nombre.trim()
        val normalizedApellidoPaterno = apellidoPaterno.trim()
        val normalizedApellidoMaterno = apellidoMaterno.trim()
        // A missing, empty or whitespace-only employee number is sent as null, never as an empty
        // string.
        val normalizedNumEmpleado = numempleado?.trim()?.takeIf { it.isNotBlank() }
        // The password is sent untrimmed and reused as repetirContrasena, so the two always match.
        val response = apiService.register(
            RegisterRequestDto(
                nombre = normalizedNombre,
                apellidoPaterno = normalizedApellidoPaterno,
                apellidoMaterno = normalizedApellidoMaterno,
                correo = normalizedCorreo,
                numempleado = normalizedNumEmpleado,
                contrasena = contrasena,
                repetirContrasena = contrasena
            )
        )
        // Uses message first, then mensaje, then a fixed success text when both are null.
        return response.message ?: response.mensaje ?: "Usuario registrado exitosamente."
    }
