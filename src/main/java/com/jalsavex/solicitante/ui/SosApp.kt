/*
 * Builds the whole Compose UI from one AppContainer. Without a configured API base URL it shows
 * only the initial setup screen. Otherwise it hosts a navigation graph covering splash, login,
 * registration, password recovery, the report list, report creation and report detail. One
 * AuthViewModel is created above the NavHost, and the splash, login and report-list destinations
 * all read its collected state, so session changes steer navigation from each of them. The other
 * destinations each build their own ViewModel through a Factory fed from the container and pass
 * its state and handler references to a screen composable.
 */
package com.jalsavex.solicitante.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.jalsavex.solicitante.core.AppContainer
import com.jalsavex.solicitante.ui.navigation.SosRoutes
import com.jalsavex.solicitante.ui.screens.ConfiguracionInicialScreen
import com.jalsavex.solicitante.ui.screens.CrearReporteScreen
import com.jalsavex.solicitante.ui.screens.DetalleReporteScreen
import com.jalsavex.solicitante.ui.screens.LoginScreen
import com.jalsavex.solicitante.ui.screens.RecoverPasswordScreen
import com.jalsavex.solicitante.ui.screens.RegisterScreen
import com.jalsavex.solicitante.ui.screens.ReportesScreen
import com.jalsavex.solicitante.viewmodel.AuthViewModel
import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import com.jalsavex.solicitante.viewmodel.RecoverPasswordViewModel
import com.jalsavex.solicitante.viewmodel.RegisterViewModel
import com.jalsavex.solicitante.viewmodel.ReportesViewModel
import kotlinx.coroutines.launch

@Composable
fun SosApp(container: AppContainer) {
    // The early return after the setup screen means the nav controller, the AuthViewModel and the
    // NavHost below are created only once isApiConfigured() reports true. The setup screen reaches
    // the container only through the CreateRepositoryFunction and ApplyApiBaseUrlFunction objects.
    if (!container.isApiConfigured()) {
        Surface(modifier = Modifier.fillMaxSize()) {
            ConfiguracionInicialScreen(
                defaultApiBaseUrl = container.defaultApiBaseUrl,
                createRepository = CreateRepositoryFunction(container),
                onConfiguracionCompletada = ApplyApiBaseUrlFunction(container)
            )
        }
        return
    }
    val navController = rememberNavController()

    // The key embeds the configured base URL, so after the URL changes, viewModel() builds a new
    // AuthViewModel with the current repository instead of returning the one cached under the old
    // key. For example, "auth-<url A>" and "auth-<url B>" are separate entries in the owning
    // ViewModelStore.
    val authViewModel: AuthViewModel = viewModel(
        key = "auth-${container.configuredApiBaseUrl}",
        factory = AuthViewModel.Factory(container.sessionStore, container.repository, container.authTokenProvider)
    )
    // This single State is read inside several destinations below, so any change to
    // isLoadingSession or session recomposes each of them.
    val authState = authViewModel.uiState.collectAsState()

    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // Starting at Splash means every launch with a configured URL passes through the
        // stored-session check before any other screen appears.
        NavHost(
            navController = navController,
            startDestination = SosRoutes.Splash,
            modifier = Modifier.fillMaxSize()
        ) {
            composable(SosRoutes.Splash) {
                // The spinner shows only while the session is loading. After that the destination
                // draws nothing for the moment it takes the effect below to navigate away.
                if (authState.value.isLoadingSession) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // The effect is keyed on both fields, so it restarts each time loading finishes or
                // the session changes. While loading is still in progress it returns without
                // navigating.
                val state = authState.value
                // Once the stored session has been loaded, leave the splash screen
                LaunchedEffect(state.isLoadingSession, state.session) {
                    if (state.isLoadingSession) return@LaunchedEffect
                    // A non-null session goes straight to the report list; a null one goes to
                    // Login.
                    val destination = if (state.session != null) SosRoutes.Reportes else SosRoutes.Login
                    navController.navigate(destination) {
                        // Popping Splash inclusively removes it from the back stack, so Back from
                        // the next screen does not return to the spinner.
                        popUpTo(SosRoutes.Splash) { inclusive = true }
                    }
                }
            }

            composable(SosRoutes.Login) {
                // This scope is bound to the Login destination's composition.
                // resetApiConfiguration is launched in it as a coroutine rather than called
                // directly.
                val scope = rememberCoroutineScope()
                // When session becomes non-null while Login is shown, this branch enters
                // composition and its LaunchedEffect(Unit) runs once. It replaces Login with
                // Reportes, so Back cannot return to the login form.
                if (authState.value.session != null) {
                    LaunchedEffect(Unit) {
                        navController.navigate(SosRoutes.Reportes) {
                            popUpTo(SosRoutes.Login) { inclusive = true }
                        }
                    }
                }
                // Registration is opened by the literal route "register", which must match the
                // string in composable("register") below; the other routes come from SosRoutes. An
                // unset configured URL reaches the screen as an empty string.
                LoginScreen(
                    state = authState.value,
                    onLogin = authViewModel::login,
                    onOpenRecoverPassword = { navController.navigate(SosRoutes.RecoverPassword) },
                    onOpenRegister = { navController.navigate("register") },
                    apiBaseUrl = container.configuredApiBaseUrl ?: "",
                    onChangeApiBaseUrl = { scope.launch { resetApiConfiguration(container) } },
                    onDismissError = authViewModel::clearError
                )
            }

            composable("register") {
                // In Navigation Compose the back-stack entry is the ViewModelStoreOwner, so this
                // RegisterViewModel and its form state live until the register entry is popped.
                val vm: RegisterViewModel = viewModel(factory = RegisterViewModel.Factory(container.repository))
                val state = vm.uiState.collectAsState()
                RegisterScreen(
                    uiState = state.value,
                    onBack = { navController.popBackStack() },
                    onNombreChange = vm::onNombreChange,
                    onApellidoPaternoChange = vm::onApellidoPaternoChange,
                    onApellidoMaternoChange = vm::onApellidoMaternoChange,
                    onCorreoChange = vm::onCorreoChange,
                    onNumEmpleadoChange = vm::onNumEmpleadoChange,
                    onContrasenaChange = vm::onContrasenaChange,
                    onRepetirContrasenaChange = vm::onRepetirContrasenaChange,
                    onCodigoCapturadoChange = vm::onCodigoCapturadoChange,
                    onEnviarCodigo = vm::enviarCodigoVerificacion,
                    onVerificarCodigoYRegistrar = vm::verificarCodigoYRegistrar,
                    onReenviarCodigo = vm::reenviarCodigo,
                    onVolverPasoFormulario = vm::volverPasoFormulario,
                    onInfoConsumed = {
                        // As in recover_password: only the dismissal after the account is created
                        // returns to login.
                        val completed = state.value.registerCompleted
                        vm.consumeInfo()
                        if (completed) {
                            // completed is read before consumeInfo so the decision reflects the
                            // state at the moment the message was dismissed. Only when it was true
                            // is the flag cleared and the entry popped back to login. Any other
                            // info message is just consumed, and the user stays on the form.
                            vm.consumeRegisterCompleted()
                            navController.popBackStack()
                        }
                    },
                    onDismissError = vm::clearError
                )
            }

            composable(SosRoutes.RecoverPassword) {
                // This uses the same per-entry ViewModel scoping as registration. The recovery
                // steps survive recomposition but are discarded when this entry leaves the back
                // stack.
                val vm: RecoverPasswordViewModel = viewModel(
                    factory = RecoverPasswordViewModel.Factory(container.repository)
                )
                val state = vm.uiState.collectAsState()
                RecoverPasswordScreen(
                    uiState = state.value,
                    onBackToLogin = { navController.popBackStack() },
                    onCorreoChange = vm::onCorreoChange,
                    onCodigoCapturadoChange = vm::onCodigoCapturadoChange,
                    onNuevaContrasenaChange = vm::onNuevaContrasenaChange,
                    onConfirmarContrasenaChange = vm::onConfirmarContrasenaChange,
                    onEnviarCodigo = vm::enviarCodigo,
                    onVerificarCodigo = vm::verificarCodigo,
                    onActualizarContrasena = vm::actualizarContrasena,
                    onVolverPasoCorreo = vm::volverPasoCorreo,
                    onInfoConsumed = {
                        val completed = state.value.recoveryCompleted
                        vm.consumeInfo()
                        if (completed) {
                            // This mirrors registration: dismissing the message after a completed
                            // recovery clears the flag and pops back to Login. Any earlier info
                            // message is only consumed.
                            vm.consumeRecoveryCompleted()
                            navController.popBackStack()
                        }
                    },
                    onDismissError = vm::clearError
                )
            }

            composable(SosRoutes.Reportes) {
                // This scope belongs to the report-list destination and only runs
                // resetApiConfiguration when the user asks to change the server.
                val scope = rememberCoroutineScope()
                val reportesViewModel: ReportesViewModel = viewModel(
                    factory = ReportesViewModel.Factory(container.sessionStore, container.repository)
                )
                val reportesState = reportesViewModel.uiState.collectAsState()
                // onOpenDetalle turns nullable ids into -1, because the detail route declares
                // idCatReporte and estadoId as non-null IntType arguments. For example, a report
                // with id 42, idCatReportes null and ultimoEstadoHistorialReporteId 3 yields
                // detalleRoute(42, -1, 3).
                ReportesScreen(
                    uiState = reportesState.value,
                    onRefresh = reportesViewModel::cargarReportes,
                    onCategoriaChange = reportesViewModel::onCategoriaChange,
                    onEstadoChange = reportesViewModel::onEstadoChange,
                    onMonthChange = reportesViewModel::onMonthChange,
                    onYearChange = reportesViewModel::onYearChange,
                    onOpenDetalle = { reporte ->
                        navController.navigate(
                            SosRoutes.detalleRoute(
                                reporteId = reporte.id,
                                idCatReporte = reporte.idCatReportes ?: -1,
                                estadoId = reporte.ultimoEstadoHistorialReporteId ?: -1
                            )
                        )
                    },
                    onOpenCrearReporte = { navController.navigate(SosRoutes.CrearReporte) },
                    configuredApiBaseUrl = container.configuredApiBaseUrl ?: "",
                    onResetConfiguration = { scope.launch { resetApiConfiguration(container) } },
                    onLogout = {
                        authViewModel.logout()
                        navController.navigate(SosRoutes.Login) {
                            // logout() is called before navigating. Popping Reportes inclusively
                            // removes it and every entry above it, and launchSingleTop keeps a
                            // second Login from being stacked if one is already on top.
                            popUpTo(SosRoutes.Reportes) { inclusive = true }
                            launchSingleTop = true
                        }
                    },
                    onDismissError = reportesViewModel::clearError
                )
            }

            composable(SosRoutes.CrearReporte) {
                // The creation form gets its own per-entry ViewModel, so leaving with Back
                // discards whatever was typed or selected.
                val crearReporteViewModel: CrearReporteViewModel = viewModel(
                    factory = CrearReporteViewModel.Factory(container.sessionStore, container.repository)
                )
                val crearReporteState = crearReporteViewModel.uiState.collectAsState()
                // onVolverClick first marks the success as consumed on the ViewModel, then pops
                // back to the report list.
                CrearReporteScreen(
                    state = crearReporteState.value,
                    onBackClick = { navController.popBackStack() },
                    onDepartamentoToggle = crearReporteViewModel::onDepartamentoToggle,
                    onCategoriaToggle = crearReporteViewModel::onCategoriaToggle,
                    onDependenciaRequirienteChange = crearReporteViewModel::onDependenciaRequirienteChange,
                    onDescripcionChange = crearReporteViewModel::onDescripcionChange,
                    onNumeroOficioChange = crearReporteViewModel::onNumeroOficioChange,
                    onContactoChange = crearReporteViewModel::onContactoChange,
                    onNotificarCorreoChange = crearReporteViewModel::onNotificarCorreoChange,
                    onFilesSelected = crearReporteViewModel::onFilesSelected,
                    onSubmit = crearReporteViewModel::submit,
                    onDismissError = crearReporteViewModel::clearError,
                    onVolverClick = {
                        crearReporteViewModel.consumeSuccess()
                        navController.popBackStack()
                    }
                )
            }

            // DetallePattern must declare placeholders named reporteId, idCatReporte and estadoId.
            // reporteId is read as a Long and the other two as Int, matching the values passed to
            // detalleRoute.
            composable(
                route = SosRoutes.DetallePattern,
                arguments = listOf(
                    navArgument("reporteId") { type = NavType.LongType },
                    navArgument("idCatReporte") { type = NavType.IntType },
                    navArgument("estadoId") { type = NavType.IntType }
                )
            ) { backStackEntry ->
                val reporteId = backStackEntry.arguments?.getLong("reporteId") ?: -1L
                // Absent arguments fall back to -1, the same value used for missing ids when the
                // route is built, so the screen sees one marker for an unknown category or state.
                val idCatReporte = backStackEntry.arguments?.getInt("idCatReporte") ?: -1
                val estadoIdDesdeNavegacion = backStackEntry.arguments?.getInt("estadoId") ?: -1
                // A non-positive report id shows a fixed message and returns before
                // DetalleReporteViewModel is created. That covers a missing argument, which
                // becomes -1. Because of the return, the detail screen and its loadData handler
                // are never reached.
                if (reporteId <= 0L) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("No se pudo abrir el detalle de la orden.")
                    }
                    return@composable
                }
                val vm: DetalleReporteViewModel = viewModel(
                    factory = DetalleReporteViewModel.Factory(container.sessionStore, container.repository)
                )
                val detalleState = vm.uiState.collectAsState()
                DetalleReporteScreen(
                    reporteId = reporteId,
                    idCatReporte = idCatReporte,
                    estadoId = estadoIdDesdeNavegacion,
                    state = detalleState.value,
                    apiBaseUrl = container.configuredApiBaseUrl ?: container.defaultApiBaseUrl,
                    onBackClick = { navController.popBackStack() },
                    onLoadData = vm::loadData,
                    onCargarComentarios = vm::cargarComentarios,
                    onAlternarAdjuntosResolucion = vm::alternarAdjuntosResolucion,
                    onRecargarSeccionEvidencias = vm::recargarSeccionEvidencias,
                    onDescargarArchivo = vm::descargarArchivo,
                    onConsumeDownloadedFile = vm::consumeDownloadedFile,
                    onNuevoComentarioChange = vm::onNuevoComentarioChange,
                    onEnviarComentario = vm::enviarComentario,
                    onOpenCancelDialog = vm::openCancelDialog,
                    onSelectedCriterioChange = vm::onSelectedCriterioChange,
                    onDescripcionCancelacionChange = vm::onDescripcionCancelacionChange,
                    onConfirmarCancelacion = vm::confirmarCancelacion,
                    onCloseCancelDialog = vm::closeCancelDialog,
                    onDismissError = vm::clearError,
                    onDismissInfo = {
                        val completed = detalleState.value.cancelCompleted
                        vm.consumeInfoMessage()
                        if (completed) {
                            // This follows the same dismissal rule as registration and recovery.
                            // Only the info message that follows a completed cancellation clears
                            // cancelCompleted and leaves the detail screen, returning to the
                            // report list.
                            vm.consumeCancelCompleted()
                            navController.popBackStack()
                        }
                    }
                )
            }
        }
    }
}
