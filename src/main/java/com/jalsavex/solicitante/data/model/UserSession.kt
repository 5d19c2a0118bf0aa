/*
 * Groups a user's name and identity fields with token and catUsuario; only id, correo, token and
 * catUsuario cannot be null.
 */
package com.jalsavex.solicitante.data.model

data class UserSession(
    val id: Long,
    val nombre: String?,
    val apellidoPaterno: String?,
    val apellidoMaterno: String?,
    val correo: String,
    val numempleado: String?,
    val token: String,
    val catUsuario: CatUsuarioDto,
    val dependenciaId: Long?,
    val dependenciaNombre: String?
)
