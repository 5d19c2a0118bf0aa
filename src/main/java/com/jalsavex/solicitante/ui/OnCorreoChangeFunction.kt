/*
 * Adapts RecoverPasswordViewModel.onCorreoChange to a (String) -> Unit callback that forwards each
 * correo value unchanged.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class OnCorreoChangeFunction(
    private val receiver: RecoverPasswordViewModel,
) : (String) -> Unit {
    override operator fun invoke(correo: String) {
        receiver.onCorreoChange(correo)
    }
}
