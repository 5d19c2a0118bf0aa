/*
 * Sign-in state; isLoadingSession stays true until the view model has read the stored session.
 */
package com.jalsavex.solicitante.viewmodel

import com.jalsavex.solicitante.data.model.UserSession

data class AuthUiState(
    val isLoadingSession: Boolean = true,
    val isLoggingIn: Boolean = false,
    val session: UserSession? = null,
    val errorMessage: String? = null
)
