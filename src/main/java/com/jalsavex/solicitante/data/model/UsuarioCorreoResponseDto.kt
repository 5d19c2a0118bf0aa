/*
 * message is nullable but has no default, so it must be passed; success, errorType and usuario
 * default to null.
 */
package com.jalsavex.solicitante.data.model

data class UsuarioCorreoResponseDto(
    val message: String?,
    val success: Boolean? = null,
    val errorType: String? = null,
    val usuario: String? = null
)
