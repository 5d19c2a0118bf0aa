/*
 * Report catalog entry; image, abbreviation and responsible-user fields may be null.
 */
package com.jalsavex.solicitante.data.model

data class CatalogoReporteDto(
    val id: Int,
    val nombre: String,
    val rutaImagen: String?,
    val abreviacion: String?,
    val idUsuarioResponsable: Long? = null,
    val responsable: String? = null
)
