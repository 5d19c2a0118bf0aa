/*
 * Names the two registration stages; RegisterUiState starts at FORM.
 */
package com.jalsavex.solicitante.viewmodel

enum class RegisterStep {
    FORM,
    CODE
}
