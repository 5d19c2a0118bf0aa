package com.jalsavex.solicitante.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reporte/ticket item.
 */
data class ReporteDto(
    val id: Long,
    val clave: String?,
    val descripcion: String?,
    val solicitante: String?,
    val responsable: String?,

    val catReporte: String?,

    @SerializedName("fecha_creacion")
    val fechaCreacion: String?,

    @SerializedName("numero_oficio")
    val numeroOficio: String?,

    @SerializedName("id_cat_reportes")
    val idCatReportes: Int?,

    val idUsuariosReporte: Long?,
    val idUsuarioTrabajador: Long?,

    val ultimoEstadoHistorialReporte: String?,
    val ultimoEstadoHistorialReporteId: Int?
)
