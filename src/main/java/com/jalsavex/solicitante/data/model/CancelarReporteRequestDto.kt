/*
 * Bundles three numeric ids and a descripcion text into one immutable value.
 */
package com.jalsavex.solicitante.data.model

data class CancelarReporteRequestDto(
    val idCriterioCancelacion: Int,
    val idReporte: Long,
    val idUsuario: Long,
    val descripcion: String,
)
