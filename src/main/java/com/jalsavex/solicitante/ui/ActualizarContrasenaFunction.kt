/*
 * Adapts RecoverPasswordViewModel.actualizarContrasena to a plain () -> Unit callback that
 * forwards each invocation.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class ActualizarContrasenaFunction(
    private val receiver: RecoverPasswordViewModel,
) : () -> Unit {
    override operator fun invoke() = receiver.actualizarContrasena()
}
