/*
 * Carries the result of an OTP challenge; every field defaults to false or null.
 */
package com.jalsavex.solicitante.data.model

data class MobileConfigOtpResponseDto(
    val success: Boolean = false,
    val message: String? = null,
    val challengeId: String? = null,
    val pin: String? = null,
    val expiresAt: String? = null
)
