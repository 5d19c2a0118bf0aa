package com.jalsavex.solicitante.data.model

// Clases para el archivo individual dentro de un registro detalle de evidencia
data class EvidenciaDetalleArchivoDto(
    val fecha: String?,
    val ruta: String?,
    val fileId: Long? = null,
    val nombre: String? = null,
    val mimeType: String? = null,
    val fileSize: Long? = null,
    val fileType: String? = null
)
