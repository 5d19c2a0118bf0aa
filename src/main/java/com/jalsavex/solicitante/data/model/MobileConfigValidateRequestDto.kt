/*
 * Pairs a challenge identifier with a PIN; both are required, non-null values.
 */
package com.jalsavex.solicitante.data.model

data class MobileConfigValidateRequestDto(
    val challengeId: String,
    val pin: String
)
