/*
 * Adapts AuthViewModel.clearError to a () -> Unit callback that forwards each invocation.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.AuthViewModel

class ClearAuthErrorFunction(
    private val receiver: AuthViewModel,
) : () -> Unit {
    override operator fun invoke() = receiver.clearError()
}
