/*
 * Renders a three-step password recovery form (email, verification code, new password) inside a
 * centered card, choosing the title and controls from uiState.step. The screen holds no form data:
 * every field shows a value from RecoverPasswordUiState and reports edits and button taps through
 * the callbacks, so the caller owns the state and decides when the step changes. The only local
 * state is a pair of saveable flags that unmask the password fields. While uiState.isSubmitting is
 * true, every input and button is disabled. Info and error messages appear as dialogs that stay
 * open until the caller clears the matching message.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.jalsavex.solicitante.ui.components.HoldToRevealPasswordButton
import com.jalsavex.solicitante.viewmodel.RecoverPasswordStep
import com.jalsavex.solicitante.viewmodel.RecoverPasswordUiState

/**
 * Text fields here only echo uiState, so typed text appears on screen only after the caller feeds
 * the change callback's value back in a new uiState. If a change callback ignores its argument,
 * the field looks frozen.
 */
@Composable
fun RecoverPasswordScreen(
    uiState: RecoverPasswordUiState,
    onBackToLogin: () -> Unit,
    onCorreoChange: (String) -> Unit,
    onCodigoCapturadoChange: (String) -> Unit,
    onNuevaContrasenaChange: (String) -> Unit,
    onConfirmarContrasenaChange: (String) -> Unit,
    onEnviarCodigo: () -> Unit,
    onVerificarCodigo: () -> Unit,
    onActualizarContrasena: () -> Unit,
    onVolverPasoCorreo: () -> Unit,
    onInfoConsumed: () -> Unit,
    onDismissError: () -> Unit,
) {
    // Both reveal flags are declared outside the step branches and use rememberSaveable. They
    // therefore survive configuration changes and step switches, and keep their last value if the
    // NEW_PASSWORD step is shown again. Each flag controls only its own field.
    var showNuevaContrasena by rememberSaveable { mutableStateOf(false) }
    var showConfirmarContrasena by rememberSaveable { mutableStateOf(false) }

    // The padding comes after background, so the gradient covers the whole screen while the card
    // is inset by 16dp and centered. The gradient runs from primaryContainer at 38% opacity down
    // to the theme background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.38f),
                        MaterialTheme.colorScheme.background,
                    ),
                ),
            )
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The title is a when expression over RecoverPasswordStep, so it must name every
                // step. Adding a step to that enum means giving it a title here and a branch
                // below.
                Text(
                    text = when (uiState.step) {
                        RecoverPasswordStep.EMAIL -> "Recuperar contraseña"
                        RecoverPasswordStep.CODE -> "Verificar código"
                        RecoverPasswordStep.NEW_PASSWORD -> "Nueva contraseña"
                    },
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )

                // Only the controls for the current step are composed. Fields from other steps
                // leave the screen, but their values stay in uiState.
                when (uiState.step) {
                    RecoverPasswordStep.EMAIL -> {
                        Text(
                            text = "Captura tu correo y te enviaremos un código de verificación.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        OutlinedTextField(
                            value = uiState.correo,
                            onValueChange = onCorreoChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                            label = { Text("Correo electrónico") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            singleLine = true,
                        )
                        // Disabling the button while isSubmitting blocks repeat taps during a
                        // request. At the same time, its label is replaced by a small spinner.
                        Button(
                            onClick = onEnviarCodigo,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                        ) {
                            if (uiState.isSubmitting) {
                                CircularProgressIndicator(strokeWidth = 2.dp)
                            } else {
                                Text("Enviar código")
                            }
                        }
                    }

                    RecoverPasswordStep.CODE -> {
                        Text(
                            text = "Revisa tu correo e ingresa el código de verificación.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // KeyboardType.Number only picks the on-screen keyboard. Nothing here
                        // filters the text, so onCodigoCapturadoChange receives whatever is typed
                        // or pasted, letters included.
                        OutlinedTextField(
                            value = uiState.codigoCapturado,
                            onValueChange = onCodigoCapturadoChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                            label = { Text("Código de verificación") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                        )
                        // Unlike the send and update buttons, this one keeps its label during
                        // submission. Only its disabled state shows that a request is running.
                        Button(
                            onClick = onVerificarCodigo,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                        ) {
                            Text("Verificar código")
                        }
                        // Resending reuses onEnviarCodigo, the same callback as the email step's
                        // send button. The caller gets no separate resend event and can tell the
                        // two apart only by the current step.
                        OutlinedButton(
                            onClick = onEnviarCodigo,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                        ) {
                            Text("Reenviar código")
                        }
                        // Modifier.align is available because this button sits directly in the
                        // Column's scope. It pushes the button to the trailing edge instead of
                        // stretching it to full width.
                        TextButton(
                            onClick = onVolverPasoCorreo,
                            modifier = Modifier.align(Alignment.End),
                            enabled = !uiState.isSubmitting,
                        ) {
                            Text("Volver al inicio de recuperación")
                        }
                    }

                    RecoverPasswordStep.NEW_PASSWORD -> {
                        // Each password field shows plain text only while its own flag is true,
                        // and otherwise applies PasswordVisualTransformation.
                        // HoldToRevealPasswordButton changes the flag through onVisibilityChange
                        // and is disabled during submission like the field itself.
                        OutlinedTextField(
                            value = uiState.nuevaContrasena,
                            onValueChange = onNuevaContrasenaChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                            label = { Text("Nueva contraseña") },
                            trailingIcon = {
                                HoldToRevealPasswordButton(
                                    visible = showNuevaContrasena,
                                    onVisibilityChange = { showNuevaContrasena = it },
                                    enabled = !uiState.isSubmitting,
                                )
                            },
                            visualTransformation = if (showNuevaContrasena) {
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true,
                        )
                        OutlinedTextField(
                            value = uiState.confirmarContrasena,
                            onValueChange = onConfirmarContrasenaChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                            label = { Text("Confirmar nueva contraseña") },
                            trailingIcon = {
                                HoldToRevealPasswordButton(
                                    visible = showConfirmarContrasena,
                                    onVisibilityChange = { showConfirmarContrasena = it },
                                    enabled = !uiState.isSubmitting,
                                )
                            },
                            visualTransformation = if (showConfirmarContrasena) {
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true,
                        )
                        // The eight-character rule is only displayed. This composable checks
                        // neither the length nor that both fields match, so any such check has to
                        // happen behind onActualizarContrasena.
                        Text(
                            text = "La contraseña debe tener al menos 8 caracteres.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Button(
                            onClick = onActualizarContrasena,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting,
                        ) {
                            if (uiState.isSubmitting) {
                                CircularProgressIndicator(strokeWidth = 2.dp)
                            } else {
                                Text("Actualizar contraseña")
                            }
                        }
                    }
                }

                // The Column already places 10dp between its children. With this 2dp spacer, the
                // gap above the login button is 10 + 2 + 10 = 22dp.
                Spacer(modifier = Modifier.height(2.dp))
                // This button sits outside the step switch, so every step offers a way back to
                // login. It is disabled during submission like the rest of the form.
                OutlinedButton(
                    onClick = onBackToLogin,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.isSubmitting,
                ) {
                    Text("Ir a iniciar sesión")
                }
            }
        }
    }

    // Tapping outside the dialog and tapping Aceptar both call onInfoConsumed. The dialog is
    // removed only when the caller sets infoMessage back to null. Until then it is composed again
    // on every recomposition.
    if (uiState.infoMessage != null) {
        AlertDialog(
            onDismissRequest = onInfoConsumed,
            confirmButton = {
                TextButton(onClick = onInfoConsumed) {
                    Text("Aceptar")
                }
            },
            title = { Text("Información") },
            text = { Text(uiState.infoMessage) },
        )
    }

    // The error dialog works like the info dialog but clears through onDismissError. If
    // infoMessage and errorMessage are both set, the two dialogs are composed at the same time.
    if (uiState.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                TextButton(onClick = onDismissError) {
                    Text("Cerrar")
                }
            },
            title = { Text("Error") },
            text = { Text(uiState.errorMessage) },
        )
    }
}
