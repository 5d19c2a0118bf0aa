/*
 * Every field is nullable and defaults to null, so callers must check each one before use.
 */
package com.jalsavex.solicitante.data.model

data class ServiceOrderAssignmentPreviewResponseDto(
    val success: Boolean? = null,
    val message: String? = null,
    val asignaciones: List<ServiceOrderAssignmentPreviewItemDto>? = null,
    val categoriasSinResponsable: List<CategoriaSinResponsableDto>? = null
)
