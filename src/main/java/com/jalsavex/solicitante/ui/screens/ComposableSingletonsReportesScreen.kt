package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Fixed button labels and dialog texts shown by the reports screen.

internal val lambda1226647636: @Composable RowScope.() -> Unit = {
    ActionButtonText("Crear orden")
}

internal val lambda294178834: @Composable RowScope.() -> Unit = {
    ActionButtonText("Actualizar")
}

internal val lambda860005573: @Composable RowScope.() -> Unit = {
    ActionButtonText("Configuración")
}

internal val lambda447099366: @Composable RowScope.() -> Unit = {
    ActionButtonText("Cerrar sesión")
}

internal val lambda1396410220: @Composable RowScope.() -> Unit = {
    ActionButtonText("Ver detalle")
}

internal val lambda1461307639: @Composable RowScope.() -> Unit = {
    Text(text = "Cerrar")
}

/**
 * The same "Restablecer" label also lives in a separate lambda below, so editing one leaves the
 * other unchanged.
 */
internal val lambda1122804469: @Composable RowScope.() -> Unit = {
    Text(text = "Restablecer")
}

/**
 * No RowScope receiver, so this fits slots without a row, such as a dialog title.
 */
internal val lambda589899920: @Composable () -> Unit = {
    Text(text = "Configuración")
}

internal val lambda2131108238: @Composable RowScope.() -> Unit = {
    Text(text = "Restablecer")
}

internal val lambda1047890932: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar")
}

internal val lambda1984334393: @Composable () -> Unit = {
    Text(text = "Restablecer configuración")
}

/**
 * This warning says the URL is cleared and the session closed, so keep its wording in line with
 * what the reset action does.
 */
internal val lambda1426350330: @Composable () -> Unit = {
    Text(
        text = "Se borrará la URL configurada y se cerrará la sesión. Al continuar, la app volverá a pedir URL y PIN.",
    )
}

internal val lambda1736589329: @Composable RowScope.() -> Unit = {
    Text(text = "Aceptar")
}

internal val lambda1557064664: @Composable () -> Unit = {
    Text(text = "Atención")
}
