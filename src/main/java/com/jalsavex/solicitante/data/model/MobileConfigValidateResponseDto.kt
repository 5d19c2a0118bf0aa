/*
 * Reports whether a validation succeeded, defaulting to failure with no message when unset.
 */
package com.jalsavex.solicitante.data.model

data class MobileConfigValidateResponseDto(
    val success: Boolean = false,
    val message: String? = null
)
