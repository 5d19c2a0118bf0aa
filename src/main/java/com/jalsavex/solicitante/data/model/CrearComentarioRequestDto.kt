/*
 * Data for a new report comment, with no id or date; the status id defaults to 1L.
 */
package com.jalsavex.solicitante.data.model

data class CrearComentarioRequestDto(
    val idReportes: Long,
    val idUsuarios: Long,
    val comentario: String,
    val idCatEstatusComentarios: Long = 1L
)
