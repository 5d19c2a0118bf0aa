/*
 * Request body naming a report by id, with an optional worker id.
 */
package com.jalsavex.solicitante.data.model

data class EvidenciasReporteDetalleRequestDto(
    val idReporte: Long,
    val idUsuarioTrabajador: Long? = null
)
