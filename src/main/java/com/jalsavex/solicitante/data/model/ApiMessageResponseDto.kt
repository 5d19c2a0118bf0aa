/*
 * Holds a success flag plus two nullable texts, message and mensaje.
 */
package com.jalsavex.solicitante.data.model

data class ApiMessageResponseDto(
    val success: Boolean,
    val message: String?,
    val mensaje: String?,
)
