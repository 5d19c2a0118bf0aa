/*
 * Department and category id pair; both are nullable and default to null.
 */
package com.jalsavex.solicitante.data.model

data class CategoriaSinResponsableDto(
    val idDepartamento: Int? = null,
    val idCategoria: Int? = null
)
