package com.jalsavex.solicitante.data.model

/**
 * Evidencias defaults to an empty list when omitted; criterioCierre may be null.
 */
data class EvidenciasReporteDetalleResponseDto(
    val evidencias: List<EvidenciaDetalleGrupoDto> = emptyList(),
    val criterioCierre: String?
)
