package com.jalsavex.solicitante.ui

import androidx.navigation.NavHostController

suspend fun navigateToReports(navController: NavHostController) {
    navController.navigate("reportes") {
        // Login is popped inclusively so Back from reportes does not return to login.
        popUpTo("login") { inclusive = true }
        launchSingleTop = true
    }
}
