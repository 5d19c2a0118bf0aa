package com.jalsavex.solicitante.data.model

/**
 * Evidencias defaults to an empty list when omitted; criterioCierre may be null. Every property has
 * a default, so Gson builds the object through the no-argument constructor and keeps them.
 */
data class EvidenciasReporteDetalleResponseDto(
    val evidencias: List<EvidenciaDetalleGrupoDto> = emptyList(),
    val criterioCierre: String? = null
)
