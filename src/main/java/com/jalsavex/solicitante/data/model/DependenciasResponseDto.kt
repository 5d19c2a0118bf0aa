package com.jalsavex.solicitante.data.model

import com.google.gson.annotations.SerializedName

// Respuesta al consultar dependencias
data class DependenciasResponseDto(
    @SerializedName("categoria_reporte")
    val categoriaReporte: String?,
    val dependencias: List<DependenciaDto>?
)
