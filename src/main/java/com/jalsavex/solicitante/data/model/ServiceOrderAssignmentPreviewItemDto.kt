package com.jalsavex.solicitante.data.model

/**
 * Responsible user with the categories and departments assigned to them.
 */
data class ServiceOrderAssignmentPreviewItemDto(
    val idUsuarioResponsable: Long? = null,
    val responsable: String? = null,
    val idCategorias: List<Int>? = null,
    val idDepartamentos: List<Int>? = null
)
