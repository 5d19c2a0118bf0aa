package com.jalsavex.solicitante.data.model

// Clases para Departamentos
data class DepartamentoDto(
    val id: Int,
    val nombre: String,
    val contacto: String? // Puede ser nulo
)
