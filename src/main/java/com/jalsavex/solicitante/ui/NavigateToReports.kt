/*
 * Navigates to Reportes, removing Login from the back stack and avoiding a duplicate Reportes
 * entry on top.
 */
package com.jalsavex.solicitante.ui

import androidx.navigation.NavHostController
import com.jalsavex.solicitante.ui.navigation.SosRoutes

suspend fun navigateToReports(navController: NavHostController) {
    navController.navigate(SosRoutes.Reportes) {
        popUpTo(SosRoutes.Login) { inclusive = true }
        launchSingleTop = true
    }
}
