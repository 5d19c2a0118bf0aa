/*
 * Adapts RecoverPasswordViewModel.verificarCodigo to a () -> Unit callback that forwards each
 * invocation.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class VerificarCodigoFunction(
    private val receiver: RecoverPasswordViewModel,
) : () -> Unit {
    override operator fun invoke() = receiver.verificarCodigo()
}
