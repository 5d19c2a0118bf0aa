/*
 * Links a department id to an optional responsible user, whose id and name may each be null.
 */
package com.jalsavex.solicitante.viewmodel

data class CategoriaResponsable(
    val idDepartamento: Int,
    val idUsuarioResponsable: Long?,
    val responsable: String?,
)
