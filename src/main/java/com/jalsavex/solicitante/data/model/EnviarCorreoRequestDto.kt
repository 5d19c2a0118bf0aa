package com.jalsavex.solicitante.data.model

/**
 * Request para enviar correo electrónico
 */
data class EnviarCorreoRequestDto(
    val correoDestinatario: String,
    val asunto: String,
    val mensaje: String,
    val plantillaNombre: String? = null,
    val codigo: String? = null
)
