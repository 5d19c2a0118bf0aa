/*
 * Adapts RecoverPasswordViewModel.clearError to a () -> Unit callback that forwards each
 * invocation.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel

class ClearRecoverPasswordErrorFunction(
    private val receiver: RecoverPasswordViewModel,
) : () -> Unit {
    override operator fun invoke() = receiver.clearError()
}
