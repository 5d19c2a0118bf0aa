/*
 * Renders an icon button that toggles password visibility and keeps no state of its own. A click
 * only reports the negation of visible through onVisibilityChange, so the caller must pass the new
 * value back before the icon changes.
 */
package com.jalsavex.solicitante.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.jalsavex.solicitante.R

@Composable
fun HoldToRevealPasswordButton(
    visible: Boolean,
    onVisibilityChange: (Boolean) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    // The label and the icon describe the action a click performs: with visible = true, both offer
    // to hide the password.
    val contentDescription = if (visible) "Ocultar contraseña" else "Mostrar contraseña"

    IconButton(
        modifier = modifier,
        onClick = { onVisibilityChange(!visible) },
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(
                id = if (visible) R.drawable.ic_visibility_off_24
                else R.drawable.ic_visibility_24
            ),
            contentDescription = contentDescription
        )
    }
}
