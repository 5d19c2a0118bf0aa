package com.jalsavex.solicitante.data.model

/**
 * Text fields may be null; imagenes defaults to an empty list when omitted. Every property has a
 * default, so Gson builds the object through the no-argument constructor and keeps them.
 */
data class EvidenciaDetalleGrupoDto(
    val descripcion: String? = null,
    val nombreUsuario: String? = null,
    val tipoEvidencia: String? = null,
    val imagenes: List<EvidenciaDetalleArchivoDto> = emptyList()
)
