/*
 * Carries the idDepartamentos and idCategorias integer lists together as one immutable request
 * value.
 */
package com.jalsavex.solicitante.data.model

data class ServiceOrderAssignmentPreviewRequestDto(
    val idDepartamentos: List<Int>,
    val idCategorias: List<Int>
)
