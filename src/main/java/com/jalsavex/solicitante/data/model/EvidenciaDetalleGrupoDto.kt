package com.jalsavex.solicitante.data.model

/**
 * Text fields may be null; imagenes defaults to an empty list when omitted.
 */
data class EvidenciaDetalleGrupoDto(
    val descripcion: String?,
    val nombreUsuario: String?,
    val tipoEvidencia: String?,
    val imagenes: List<EvidenciaDetalleArchivoDto> = emptyList()
)
