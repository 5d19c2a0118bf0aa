/*
 * Draws a two-step registration screen in Compose: a form step collects name, email, employee
 * number and a repeated password and asks for a verification code, then a code step verifies the
 * PIN and creates the account. Every value shown comes from RegisterUiState, and every edit or
 * action goes out through a caller-supplied callback, so the screen keeps no data of its own
 * beyond its scroll position. The step field picks which controls the card shows, and isSubmitting
 * disables every field and button in the card while a request runs. A non-null infoMessage or
 * errorMessage raises a dialog that is closed through its own callback.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.jalsavex.solicitante.viewmodel.RegisterStep
import com.jalsavex.solicitante.viewmodel.RegisterUiState

/**
 * The callbacks fall into two groups: per-field change handlers and step actions. Nothing here
 * compares the two password fields, checks the email domain or checks the code, so any such checks
 * are left to the callbacks.
 */
@Composable
fun RegisterScreen(
    uiState: RegisterUiState,
    onBack: () -> Unit,
    onNombreChange: (String) -> Unit,
    onApellidoPaternoChange: (String) -> Unit,
    onApellidoMaternoChange: (String) -> Unit,
    onCorreoChange: (String) -> Unit,
    onNumEmpleadoChange: (String) -> Unit,
    onContrasenaChange: (String) -> Unit,
    onRepetirContrasenaChange: (String) -> Unit,
    onCodigoCapturadoChange: (String) -> Unit,
    onEnviarCodigo: () -> Unit,
    onVerificarCodigoYRegistrar: () -> Unit,
    onReenviarCodigo: () -> Unit,
    onVolverPasoFormulario: () -> Unit,
    onInfoConsumed: () -> Unit,
    onDismissError: () -> Unit
) {
    // The Box fills the screen and paints a vertical gradient from primaryContainer at alpha 0.38
    // down to the background color. It also centers the card within the 16dp padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.38f),
                        MaterialTheme.colorScheme.background
                    )
                )
            )
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // verticalScroll on the card lets the seven form fields plus the buttons scroll when they
        // are taller than the space left, for example with the soft keyboard open.
        // rememberScrollState keeps the offset across recompositions.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Only the CODE step gets the verification title; any other step shows the
                // registration title.
                Text(
                    text = if (uiState.step == RegisterStep.CODE) "Verificar código" else "Registro de usuario",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )

                when (uiState.step) {
                    RegisterStep.FORM -> {
                        // This hint only tells the user about the domain rule; the screen does not
                        // enforce it.
                        Text(
                            text = "Solo se permiten correos con dominio @municipio.example para registro general.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )

                        // Each field shows the value from uiState and forwards every keystroke
                        // upward. Typed text therefore appears only after the caller writes it
                        // back into the state.
                        OutlinedTextField(
                            value = uiState.nombre,
                            onValueChange = onNombreChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Nombre(s)") },
                            enabled = !uiState.isSubmitting,
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = uiState.apellidoPaterno,
                            onValueChange = onApellidoPaternoChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Apellido paterno") },
                            enabled = !uiState.isSubmitting,
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = uiState.apellidoMaterno,
                            onValueChange = onApellidoMaternoChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Apellido materno") },
                            enabled = !uiState.isSubmitting,
                            singleLine = true
                        )
                        // The Email keyboard type only changes the soft keyboard layout. The raw
                        // text, including spaces or capitals, is passed unchanged to
                        // onCorreoChange.
                        OutlinedTextField(
                            value = uiState.correo,
                            onValueChange = onCorreoChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Correo") },
                            enabled = !uiState.isSubmitting,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = uiState.numEmpleado,
                            onValueChange = onNumEmpleadoChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Número de empleado") },
                            enabled = !uiState.isSubmitting,
                            singleLine = true
                        )
                        // PasswordVisualTransformation masks the on-screen text only. The unmasked
                        // string is what travels through onContrasenaChange and sits in uiState.
                        OutlinedTextField(
                            value = uiState.contrasena,
                            onValueChange = onContrasenaChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Contraseña") },
                            enabled = !uiState.isSubmitting,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = uiState.repetirContrasena,
                            onValueChange = onRepetirContrasenaChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Repetir contraseña") },
                            enabled = !uiState.isSubmitting,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true
                        )

                        Spacer(modifier = Modifier.height(4.dp))
                        // Disabling the button while isSubmitting is true stops repeated taps from
                        // firing onEnviarCodigo again before the first request ends. The spinner
                        // takes the place of the label inside the same button.
                        Button(
                            onClick = onEnviarCodigo,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting
                        ) {
                            if (uiState.isSubmitting) {
                                CircularProgressIndicator(strokeWidth = 2.dp)
                            } else {
                                Text("Enviar código")
                            }
                        }
                    }

                    RegisterStep.CODE -> {
                        Text(
                            text = "Ingresa el PIN enviado a ${uiState.correo.trim().lowercase()}.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )

                        // The Number keyboard type is only a hint to the keyboard. Nothing here
                        // limits the length of the code or strips non-digit characters.
                        OutlinedTextField(
                            value = uiState.codigoCapturado,
                            onValueChange = onCodigoCapturadoChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Código de verificación") },
                            enabled = !uiState.isSubmitting,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )

                        // This button follows the same pattern as the send button: it is disabled
                        // and shows a spinner during submission, so onVerificarCodigoYRegistrar
                        // cannot be triggered twice from the UI.
                        Button(
                            onClick = onVerificarCodigoYRegistrar,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting
                        ) {
                            if (uiState.isSubmitting) {
                                CircularProgressIndicator(strokeWidth = 2.dp)
                            } else {
                                Text("Verificar y crear cuenta")
                            }
                        }

                        // Resend is also disabled while submitting, so it cannot overlap with a
                        // verify request started from this screen.
                        OutlinedButton(
                            onClick = onReenviarCodigo,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isSubmitting
                        ) {
                            Text("Reenviar código")
                        }

                        // Modifier.align(Alignment.End) works here because this button sits in the
                        // Column's scope, which pushes it to the right edge. Moving back to the
                        // form step is left entirely to onVolverPasoFormulario.
                        TextButton(
                            onClick = onVolverPasoFormulario,
                            modifier = Modifier.align(Alignment.End),
                            enabled = !uiState.isSubmitting
                        ) {
                            Text("Editar datos del registro")
                        }
                    }
                }
                // The back button sits outside the when, so it appears on both steps. Like the
                // other buttons, it is blocked while a submission is in progress.
                OutlinedButton(
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.isSubmitting
                ) {
                    Text("Regresar a iniciar sesión")
                }
            }
        }
    }

    // This dialog stays composed for as long as infoMessage is non-null. Both an outside tap and
    // the "Entendido" button call onInfoConsumed, so that callback has to clear the message for
    // the dialog to close.
    if (uiState.infoMessage != null) {
        AlertDialog(
            onDismissRequest = onInfoConsumed,
            confirmButton = {
                TextButton(onClick = onInfoConsumed) { Text("Entendido") }
            },
            title = { Text("Información") },
            text = { Text(uiState.infoMessage) }
        )
    }

    // The error dialog works the same way through onDismissError. If both messages are set at
    // once, both dialogs are composed, with the error dialog after the info dialog.
    if (uiState.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                TextButton(onClick = onDismissError) { Text("Cerrar") }
            },
            title = { Text("Error") },
            text = { Text(uiState.errorMessage) }
        )
    }
}
