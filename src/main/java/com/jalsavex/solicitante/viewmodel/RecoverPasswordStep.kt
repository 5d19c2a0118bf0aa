/*
 * Names the three password recovery steps, declared in order: email, code, new password.
 */
package com.jalsavex.solicitante.viewmodel

enum class RecoverPasswordStep {
    EMAIL,
    CODE,
    NEW_PASSWORD
}
