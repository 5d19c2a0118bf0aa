/*
 * Single-field request body; client has no default, so callers must supply it.
 */
package com.jalsavex.solicitante.data.model

data class MobileConfigOtpRequestDto(
    val client: String,
)
