/*
 * Navigates from splash to Reportes when a session exists, or to Login when it is null, but
 * returns without navigating while the session is still loading.
 */
package com.jalsavex.solicitante.ui

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.jalsavex.solicitante.ui.navigation.SosRoutes
import com.jalsavex.solicitante.viewmodel.AuthUiState

// Once the session has loaded, leaves the splash screen for reportes or login.
suspend fun navigateAfterSession(
    navController: NavHostController,
    authUiState: State<AuthUiState>,
) {
    if (!authUiState.value.isLoadingSession) {
        val destination = if (authUiState.value.session != null) {
            SosRoutes.Reportes
        } else {
            SosRoutes.Login
        }
        navController.navigate(destination) {
            // Inclusive pops Splash itself, so Back cannot return to it.
            popUpTo(SosRoutes.Splash) { inclusive = true }
            launchSingleTop = true
        }
    }
}
