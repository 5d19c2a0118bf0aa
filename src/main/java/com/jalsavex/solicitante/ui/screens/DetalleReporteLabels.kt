/*
 * Holds ready-made composable lambdas with fixed Spanish text for action buttons, dialog titles
 * and field labels, plus a progress indicator and an empty slot. Lambdas with a RowScope receiver
 * match the content slot of Material3 buttons, while plain composable lambdas match title, text or
 * label slots.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Because these are vals on an object, each lambda is created once, and callers get the same
 * instance on every recomposition.
 */
internal object DetalleReporteLabels {
    /**
     * The three action buttons render through ActionButtonText, unlike the dialog buttons below,
     * which call Text directly.
     */
    internal val regresarButton: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Regresar")
    }
    internal val recargarButton: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Recargar")
    }
    internal val cancelarOrdenButton: @Composable RowScope.() -> Unit = {
        ActionButtonText(text = "Cancelar orden")
    }
    internal val comentarioLabel: @Composable () -> Unit = {
        Text("Escribe un comentario")
    }
    /**
     * This is a separate value from aceptarErrorButton even though the text is the same, so either
     * one can change without touching the other.
     */
    internal val aceptarInfoButton: @Composable RowScope.() -> Unit = {
        Text("Aceptar")
    }
    internal val informacionTitle: @Composable () -> Unit = {
        Text("Información")
    }
    internal val aceptarErrorButton: @Composable RowScope.() -> Unit = {
        Text("Aceptar")
    }
    internal val atencionTitle: @Composable () -> Unit = {
        Text("Atención")
    }
    internal val descargandoTitle: @Composable () -> Unit = {
        Text("Descargando archivo")
    }
    internal val descargandoIndicator: @Composable () -> Unit = {
        CircularProgressIndicator()
    }
    /**
     * This draws nothing, and its plain composable type lets it fill a slot that expects content
     * when no button should appear.
     */
    internal val noButton: @Composable () -> Unit = {}
    internal val cerrarButton: @Composable RowScope.() -> Unit = {
        Text("Cerrar")
    }
    internal val cancelarOrdenTitle: @Composable () -> Unit = {
        Text("Cancelar orden")
    }
    internal val descripcionLabel: @Composable () -> Unit = {
        Text("Descripción (opcional)")
    }
}
