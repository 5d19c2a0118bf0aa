package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.jalsavex.solicitante.viewmodel.AuthUiState

/**
 * Stateless sign-in screen: the session state comes in, every action goes out through a callback.
 * Only the typed text and the reveal flag are local view state.
 */
@Composable
fun LoginScreen(
    state: AuthUiState,
    onLogin: (String, String) -> Unit,
    onOpenRecoverPassword: () -> Unit,
    onOpenRegister: () -> Unit,
    apiBaseUrl: String,
    onChangeApiBaseUrl: () -> Unit,
    onDismissError: () -> Unit
) {
    var correo by rememberSaveable { mutableStateOf("") }
    var contrasena by rememberSaveable { mutableStateOf("") }
    var showContrasena by rememberSaveable { mutableStateOf(false) }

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
                Text(
                    text = "Iniciar sesión",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                OutlinedTextField(
                    value = correo,
                    onValueChange = { correo = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Correo o número de empleado") },
                    enabled = !state.isLoggingIn,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true
                )
                OutlinedTextField(
                    value = contrasena,
                    onValueChange = { contrasena = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Contraseña") },
                    enabled = !state.isLoggingIn,
                    trailingIcon = {
                        HoldToRevealPasswordButton(
                            visible = showContrasena,
                            onVisibilityChange = { showContrasena = it },
                            enabled = !state.isLoggingIn
                        )
                    },
                    visualTransformation = if (showContrasena) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true
                )
                Button(
                    onClick = { onLogin(correo, contrasena) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isLoggingIn
                ) {
                    if (state.isLoggingIn) {
                        CircularProgressIndicator(strokeWidth = 2.dp)
                    } else {
                        Text("Ingresar")
                    }
                }
                TextButton(onClick = onOpenRecoverPassword, enabled = !state.isLoggingIn) {
                    Text("¿Olvidaste tu contraseña?")
                }
                TextButton(onClick = onOpenRegister, enabled = !state.isLoggingIn) {
                    Text("Crear cuenta")
                }
                Text(
                    text = "API: $apiBaseUrl",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                TextButton(onClick = onChangeApiBaseUrl, enabled = !state.isLoggingIn) {
                    Text("Cambiar URL")
                }
            }
        }
    }

    if (state.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                TextButton(onClick = onDismissError) { Text("Cerrar") }
            },
            title = { Text("Error") },
            text = { Text(state.errorMessage) }
        )
    }
}
