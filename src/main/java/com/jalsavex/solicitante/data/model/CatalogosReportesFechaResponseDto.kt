/*
 * Response grouping a date, its report catalogs and status catalogs; every field, lists included,
 * can be null.
 */
package com.jalsavex.solicitante.data.model

data class CatalogosReportesFechaResponseDto(
    val fecha: String?,
    val catalogoReportes: List<CatalogoReporteDto>?,
    val mes: Int?,
    val dia: Int?,
    val anio: Int?,
    val estatusReportes: List<CatalogoEstatusDto>?
)
