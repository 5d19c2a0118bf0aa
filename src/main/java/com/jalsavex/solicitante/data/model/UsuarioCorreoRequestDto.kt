/*
 * Wraps a single non-null correo string as an immutable request value.
 */
package com.jalsavex.solicitante.data.model

data class UsuarioCorreoRequestDto(
    val correo: String
)
