/*
 * Comment on a report; its id, date, author name parts and status text are nullable, while the
 * report, user and status ids are required.
 */
package com.jalsavex.solicitante.data.model

data class ComentarioDto(
    val id: Long?,
    val idReportes: Long,
    val comentario: String,
    val fechaCreacion: String?,
    val idUsuarios: Long,
    val idCatEstatusComentarios: Long,
    val nombreUsuario: String?,
    val apellidoPaternoUsuario: String?,
    val apellidoMaternoUsuario: String?,
    val estatusComentario: String?
)
