package com.jalsavex.solicitante.data.model

// Clases para Criterios de Cancelación
data class CriterioCancelacionDto(
    val id: Int,
    val descripcionCriterio: String
)
