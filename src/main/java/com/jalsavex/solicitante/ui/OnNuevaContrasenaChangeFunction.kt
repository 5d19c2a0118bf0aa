/*
 * Adapts RecoverPasswordViewModel.onNuevaContrasenaChange to a (String) -> Unit callback that
 * forwards each new password text unchanged.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class OnNuevaContrasenaChangeFunction(
    private val receiver: RecoverPasswordViewModel,
) : (String) -> Unit {
    override operator fun invoke(contrasena: String) {
        receiver.onNuevaContrasenaChange(contrasena)
    }
}
