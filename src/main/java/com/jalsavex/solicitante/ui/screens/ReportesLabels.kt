/*
 * Defines each reports-screen label as a stored composable lambda, so callers can pass a label
 * straight into a composable slot instead of writing the text inline. Labels with a RowScope
 * receiver match the content slot of Material 3 buttons, which lay out their content in a row.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Fixed button labels and dialog texts shown by the reports screen.

internal val crearOrdenButton: @Composable RowScope.() -> Unit = {
    ActionButtonText("Crear orden")
}

internal val actualizarButton: @Composable RowScope.() -> Unit = {
    ActionButtonText("Actualizar")
}

internal val configuracionButton: @Composable RowScope.() -> Unit = {
    ActionButtonText("Configuración")
}

internal val cerrarSesionButton: @Composable RowScope.() -> Unit = {
    ActionButtonText("Cerrar sesión")
}

internal val verDetalleButton: @Composable RowScope.() -> Unit = {
    ActionButtonText("Ver detalle")
}

/**
 * The dialog buttons from here on render plain Text instead of going through ActionButtonText.
 */
internal val configuracionCerrarButton: @Composable RowScope.() -> Unit = {
    Text(text = "Cerrar")
}

internal val configuracionRestablecerButton: @Composable RowScope.() -> Unit = {
    Text(text = "Restablecer")
}

/**
 * It has no RowScope receiver because dialog title and text slots, such as AlertDialog's, take a
 * plain composable lambda.
 */
internal val configuracionTitle: @Composable () -> Unit = {
    Text(text = "Configuración")
}

internal val restablecerConfirmButton: @Composable RowScope.() -> Unit = {
    Text(text = "Restablecer")
}

internal val restablecerCancelButton: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar")
}

internal val restablecerTitle: @Composable () -> Unit = {
    Text(text = "Restablecer configuración")
}

/**
 * The dialog body warns the user before they confirm with restablecerConfirmButton.
 */
internal val restablecerText: @Composable () -> Unit = {
    Text(
        text = "Se borrará la URL configurada y se cerrará la sesión. Al continuar, la app volverá a pedir URL y PIN.",
    )
}

internal val aceptarErrorButton: @Composable RowScope.() -> Unit = {
    Text(text = "Aceptar")
}

internal val atencionTitle: @Composable () -> Unit = {
    Text(text = "Atención")
}
