package com.jalsavex.solicitante.data.model

// Clase para la respuesta al crear reporte
data class CrearReporteResponseDto(
    val idreporte: Long,
    val message: String,
    val success: Boolean
)
