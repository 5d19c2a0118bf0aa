package com.jalsavex.solicitante.data.model

import com.google.gson.annotations.SerializedName

/**
 * Dependencia según el JSON del backend
 */
data class DependenciaDto(
    val id: Long,
    @SerializedName("dependencia_nombre")
    val dependenciaNombre: String,
    val contacto: String?
)
