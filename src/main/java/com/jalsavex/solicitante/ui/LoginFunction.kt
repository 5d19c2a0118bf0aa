/*
 * Adapts AuthViewModel.login to a (String, String) -> Unit callback, passing username first and
 * password second.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.AuthViewModel

class LoginFunction(
    private val receiver: AuthViewModel,
) : (String, String) -> Unit {
    override operator fun invoke(username: String, password: String) {
        receiver.login(username, password)
    }
}
