package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once as a value of this object, so every use gets the same instance and
 * nothing is captured.
 */
internal object `ComposableSingletons$DetalleReporteScreenKt` {
    /**
     * The RowScope receiver lets these fill Row-based slots such as button content.
     */
    internal val `lambda$-781873839`: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Regresar")
    }
    internal val `lambda$582424712`: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Recargar")
    }
    internal val `lambda$-1259636310`: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Cancelar orden")
    }
    internal val `lambda$-926281096`: @Composable () -> Unit = {
        Text("Escribe un comentario")
    }
    internal val `lambda$362906353`: @Composable RowScope.() -> Unit = {
        Text("Aceptar")
    }
    internal val `lambda$-1449956662`: @Composable () -> Unit = {
        Text("Información")
    }
    internal val `lambda$-1352692238`: @Composable RowScope.() -> Unit = {
        Text("Aceptar")
    }
    internal val `lambda$1129412043`: @Composable () -> Unit = {
        Text("Atención")
    }
    internal val `lambda$-586186548`: @Composable () -> Unit = {
        Text("Descargando archivo")
    }
    /**
     * No progress value is passed, so the indicator spins without showing a fraction.
     */
    internal val `lambda$-1340210837`: @Composable () -> Unit = {
        CircularProgressIndicator()
    }
    /**
     * Emits nothing, so any slot given this lambda renders empty.
     */
    internal val `lambda$-1865056688`: @Composable () -> Unit = {}
    internal val `lambda$1651109983`: @Composable RowScope.() -> Unit = {
        Text("Cerrar")
    }
    internal val `lambda$-486598300`: @Composable () -> Unit = {
        Text("Cancelar orden")
    }
    internal val `lambda$470096501`: @Composable () -> Unit = {
        Text("Descripción (opcional)")
    }
}
