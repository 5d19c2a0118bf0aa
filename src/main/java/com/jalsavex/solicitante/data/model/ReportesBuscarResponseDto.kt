/*
 * Pairs a list of found reportes with a total count, which default to an empty list and zero.
 */
package com.jalsavex.solicitante.data.model

data class ReportesBuscarResponseDto(
    val reportes: List<ReporteDto> = emptyList(),
    val total: Int = 0
)
