/*
 * Data class pairing an integer id with a nombre string, compared by value.
 */
package com.jalsavex.solicitante.data.model

data class CatUsuarioDto(
    val id: Int,
    val nombre: String,
)
