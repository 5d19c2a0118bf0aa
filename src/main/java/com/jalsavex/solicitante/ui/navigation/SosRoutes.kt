package com.jalsavex.solicitante.ui.navigation

/**
 * Definición centralizada de rutas de Navigation Compose.
 */
object SosRoutes {
    const val Splash = "splash"
    const val RecoverPassword = "recover_password"
    const val Login = "login"
    const val CrearReporte = "crear_reporte"
    const val Reportes = "reportes"
    
    // Detalle necesita varios argumentos
    const val DetallePattern = "detalle/{reporteId}/{idCatReporte}/{estadoId}"
    
    /**
     * Segment order must match DetallePattern; for example (42, 3, 1) gives "detalle/42/3/1".
     */
    fun detalleRoute(reporteId: Long, idCatReporte: Int, estadoId: Int): String {
        return "detalle/$reporteId/$idCatReporte/$estadoId"
    }
}
