package com.jalsavex.solicitante.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves null. Every field is
 * therefore nullable. Keys match the property names except fecha_creacion and ruta_imagen, and
 * fechaCreacion stays a raw string.
 */
data class ReporteDetalleResponseDto(
    val id: Long?,
    val clave: String?,

    // Categoría del reporte
    val catReporte: String?,

    // Estado actual
    val ultimoEstadoHistorialReporte: String?,

    // Descripción principal del problema
    val descripcion: String?,

    // Fecha de creación
    @SerializedName("fecha_creacion")
    val fechaCreacion: String?,

    // Datos del oficio
    val numeroOficio: String?,
    val contacto: String?,

    // Dependencia
    val idDependenciaRequiriente: Int?,
    val dependenciaRequiriente: String?,

    // Solicitante
    val nombreSolicitante: String?,
    val apellidoPaternoSolicitante: String?,
    val apellidoMaternoSolicitante: String?,

    // Ciudadano
    val nombreCiudadano: String?,
    val apellidoPaternoCiudadano: String?,
    val apellidoMaternoCiudadano: String?,

    // Trabajador asignado
    val nombreTrabajador: String?,
    val apellidoPaternoTrabajador: String?,
    val apellidoMaternoTrabajador: String?,

    // Departamento asignado
    val idDepartamentoAtencion: Int?,
    val departamentoAtencion: String?,

    // Criterio de cancelación
    val criterioCancelacion: String?,

    // Ruta de la imagen del reporte
    @SerializedName("ruta_imagen")
    val rutaImagen: String?
)
