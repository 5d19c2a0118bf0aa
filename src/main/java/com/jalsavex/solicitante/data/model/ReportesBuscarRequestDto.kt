/*
 * Holds the nullable search filters for reportes: category, latest history state, reporting user,
 * month and year.
 */
package com.jalsavex.solicitante.data.model

data class ReportesBuscarRequestDto(
    val idCatReportes: Int?,
    val ultimoEstadoHistorialReporteId: Int?,
    val idUsuariosReporte: Long?,
    val month: Int?,
    val year: Int?
)
