/*
 * Adapts RecoverPasswordViewModel.onConfirmarContrasenaChange to a (String) -> Unit callback,
 * forwarding each confirmation text unchanged to the view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class OnConfirmarContrasenaChangeFunction(
    private val receiver: RecoverPasswordViewModel,
) : (String) -> Unit {
    override operator fun invoke(confirmacion: String) {
        receiver.onConfirmarContrasenaChange(confirmacion)
    }
}
