/*
 * Holds one selectable category: its display data, the ids of its departments, and its
 * responsables, which default to an empty list.
 */
package com.jalsavex.solicitante.viewmodel

data class CategoriaSeleccionable(
    val id: Int,
    val nombre: String,
    val rutaImagen: String?,
    val abreviacion: String?,
    val departamentoIds: Set<Int>,
    val responsables: List<CategoriaResponsable> = emptyList(),
)
