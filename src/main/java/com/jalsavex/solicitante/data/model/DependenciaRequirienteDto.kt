package com.jalsavex.solicitante.data.model

// Clases para Dependencias Requirientes
data class DependenciaRequirienteDto(
    val id: Int,
    val nombre: String
)
