/*
 * Adapts RecoverPasswordViewModel.onCodigoCapturadoChange to a (String) -> Unit callback that
 * forwards each entered codigo as given.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class OnCodigoCapturadoChangeFunction(
    private val receiver: RecoverPasswordViewModel,
) : (String) -> Unit {
    override operator fun invoke(codigo: String) {
        receiver.onCodigoCapturadoChange(codigo)
    }
}
