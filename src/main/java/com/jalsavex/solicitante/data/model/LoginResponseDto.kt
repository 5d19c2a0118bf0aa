/*
 * Login result carrying user identity, category, session token and dependency; only id, correo,
 * catUsuario and token are non-null.
 */
package com.jalsavex.solicitante.data.model

data class LoginResponseDto(
    val id: Long,
    val nombre: String?,
    val apellidoPaterno: String?,
    val apellidoMaterno: String?,
    val correo: String,
    val numempleado: String?,
    val catUsuario: CatUsuarioDto,
    val catEstatusUsuario: CatEstatusUsuarioDto?,
    val token: String,
    val message: String?,
    val dependenciaId: Long?,
    val dependenciaNombre: String?
)
