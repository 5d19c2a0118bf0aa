/*
 * Evidence summary: nullable closing criterion plus an attachment count that defaults to zero.
 */
package com.jalsavex.solicitante.data.model

data class EvidenciasReporteResumenResponseDto(
    val criterioCierre: String?,
    val adjuntosCount: Long = 0
)
