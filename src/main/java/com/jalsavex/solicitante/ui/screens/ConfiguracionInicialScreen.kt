/*
 * First-time setup screen that binds the app to an API base URL by proving possession of a
 * one-time PIN. The user enters a URL and requests a PIN, which builds a repository for the
 * normalized URL and stores the returned challenge ID. A non-null challenge ID then enables the
 * PIN field and the validate button. Validation sends that challenge ID and the 6-digit PIN, and
 * on success passes the normalized URL to the caller. All state is held in rememberSaveable
 * variables, and one derived busy flag keeps the two requests from overlapping.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.jalsavex.solicitante.core.AppContainer
import com.jalsavex.solicitante.data.repository.SosRepository
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * createRepository is called anew for every request with the normalized URL, never the raw text.
 * onConfiguracionCompletada runs inside the launched coroutine and only after a successful
 * validation.
 */
@Composable
fun ConfiguracionInicialScreen(
    defaultApiBaseUrl: String,
    createRepository: (String) -> SosRepository,
    onConfiguracionCompletada: suspend (String) -> Unit
) {
    // Both buttons launch their requests here, so the requests are tied to this screen's
    // composition rather than to a caller-owned scope.
    val scope = rememberCoroutineScope()
    // defaultApiBaseUrl only seeds the first value. Later changes to the parameter do not
    // overwrite what the user typed or what was restored.
    var apiBaseUrl by rememberSaveable { mutableStateOf(defaultApiBaseUrl) }
    // A null value means there is no active challenge. It is set from a successful PIN request and
    // cleared by a URL edit or a failed request.
    var challengeId by rememberSaveable { mutableStateOf<String?>(null) }
    // This is set only when the backend returns the PIN in its response. Otherwise the PIN must
    // come from an administrator.
    var generatedPin by rememberSaveable { mutableStateOf<String?>(null) }
    var pin by rememberSaveable { mutableStateOf("") }
    var infoMessage by rememberSaveable { mutableStateOf<String?>(null) }
    var errorMessage by rememberSaveable { mutableStateOf<String?>(null) }
    var isRequestingPin by rememberSaveable { mutableStateOf(false) }
    var isValidatingPin by rememberSaveable { mutableStateOf(false) }
    // The flag is recomputed on each recomposition. It disables the URL field, the PIN field and
    // both buttons while either request runs.
    val busy = isRequestingPin || isValidatingPin

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .imePadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ElevatedCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Configuración inicial", style = MaterialTheme.typography.headlineSmall)
                    Text(
                        "Define la URL del API y valida el PIN generado por el backend.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Any edit to the URL drops the challenge, PIN and messages. With challengeId
                // null, the PIN field and the validate button are disabled until a PIN is
                // requested again. The field is disabled while a request runs, so a challenge is
                // only ever validated against the URL it was requested from.
                OutlinedTextField(
                    value = apiBaseUrl,
                    onValueChange = {
                        apiBaseUrl = it
                        challengeId = null
                        generatedPin = null
                        pin = ""
                        infoMessage = null
                        errorMessage = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                    label = { Text("URL del API") },
                    placeholder = { Text("https://api.example/") },
                    isError = errorMessage != null && challengeId == null,
                    singleLine = true
                )
                OutlinedButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                    onClick = {
                        scope.launch {
                            // An invalid URL shows its error and returns before any state changes,
                            // so the spinner never starts for it.
                            val normalizedUrl = normalizeApiBaseUrlOrShowError(apiBaseUrl) { errorMessage = it } ?: return@launch
                            // The old challengeId is kept until the response arrives. Meanwhile
                            // busy keeps the validate button disabled, so the old challenge cannot
                            // be used.
                            isRequestingPin = true
                            errorMessage = null
                            infoMessage = null
                            generatedPin = null
                            pin = ""
                            // runCatching wraps only the repository construction. fold turns a
                            // construction failure into a failed Result, so it reaches the same
                            // onFailure branch as a failed OTP request.
                            runCatching {
                                createRepository(normalizedUrl)
                            }.fold(
                                onSuccess = { it.solicitarMobileConfigOtp("android") },
                                onFailure = { Result.failure(it) }
                            ).onSuccess { response ->
                                challengeId = response.challengeId
                                generatedPin = response.pin
                                // This yields the first eight characters in upper case, for
                                // example "a1b2c3d4e5" gives "A1B2C3D4". An ID shorter than eight
                                // characters is kept whole.
                                val challengeCorto = response.challengeId?.take(8)?.uppercase(Locale.ROOT)
                                // The message is chosen in this order: the returned PIN, then the
                                // short challenge ID for the administrator, then a generic request
                                // to ask the administrator.
                                infoMessage = response.pin?.let { "PIN generado: $it" }
                                    ?: if (challengeCorto != null) {
                                        "PIN solicitado. Indica al administrador el ID $challengeCorto."
                                    } else {
                                        "PIN solicitado. Pídelo al administrador del sistema."
                                    }
                            }.onFailure {
                                challengeId = null
                                // Dropping the challenge disables the PIN field and the validate
                                // button again. It also marks the URL field as an error, because
                                // errorMessage is set while challengeId is null.
                                errorMessage = it.message ?: "No fue posible solicitar el PIN."
                            }
                            // This is reached after both success and failure, so the request
                            // button returns to its label either way.
                            isRequestingPin = false
                        }
                    }
                ) {
                    if (isRequestingPin) {
                        CircularProgressIndicator(modifier = Modifier.height(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Solicitar PIN")
                    }
                }
                // When generatedPin is set, infoMessage already holds the same text. The first
                // branch is then an equivalent rendering.
                if (generatedPin != null || infoMessage != null) {
                    Text(
                        generatedPin?.let { "PIN generado: $it" } ?: infoMessage.orEmpty(),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Input is reduced to digits and capped at six, so pasting "12a34567" leaves
                // "123456". A length check alone therefore proves the PIN is complete.
                OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it.filter(Char::isDigit).take(6) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = challengeId != null && !busy,
                    label = { Text("PIN") },
                    isError = false,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true
                )
                Button(
                    enabled = !busy && challengeId != null,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        scope.launch {
                            // URL edits clear the challenge, so re-normalizing here yields the
                            // same URL the challenge was requested from.
                            val normalizedUrl = normalizeApiBaseUrlOrShowError(apiBaseUrl) { errorMessage = it } ?: return@launch
                            // Copying the delegated state into a local val lets the compiler
                            // smart-cast it to non-null after the check. The value cannot change
                            // during the request either.
                            val currentChallengeId = challengeId
                            // The button is already disabled for a null ID. This check also
                            // rejects a blank ID returned by the backend.
                            if (currentChallengeId.isNullOrBlank()) {
                                errorMessage = "Primero solicita un PIN al backend."
                                return@launch
                            }
                            if (pin.length != 6) {
                                errorMessage = "Ingresa el PIN de 6 dígitos."
                                return@launch
                            }
                            // The challenge is not cleared before validating. On failure the user
                            // can enter another PIN against the same challenge.
                            isValidatingPin = true
                            errorMessage = null
                            runCatching {
                                createRepository(normalizedUrl)
                            }.fold(
                                onSuccess = { it.validarMobileConfigOtp(currentChallengeId, pin) },
                                onFailure = { Result.failure(it) }
                            ).onSuccess {
                                // The caller's suspend callback runs while isValidatingPin is
                                // still true. The spinner therefore stays visible until the
                                // callback returns.
                                onConfiguracionCompletada(normalizedUrl)
                            }.onFailure {
                                // A failure keeps challengeId and the entered pin, so the validate
                                // button stays enabled for a retry.
                                errorMessage = it.message ?: "PIN inválido o expirado."
                            }
                            isValidatingPin = false
                        }
                    }
                ) {
                    if (isValidatingPin) {
                        CircularProgressIndicator(modifier = Modifier.height(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Validar y continuar")
                    }
                }
                // The single error line serves URL normalization, PIN request, local validation
                // and PIN validation failures alike.
                if (errorMessage != null) {
                    Text(
                        errorMessage.orEmpty(),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // This footer text is static and shown regardless of the screen's state.
            Text(
                "El PIN vence y solo puede usarse una vez.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Returns the normalized URL, or null after reporting the error through onError. Only
 * IllegalArgumentException is caught; any other exception from normalization escapes into the
 * launching coroutine.
 */
private fun normalizeApiBaseUrlOrShowError(
    apiBaseUrl: String,
    onError: (String) -> Unit
): String? =
    try {
        AppContainer.normalizeApiBaseUrl(apiBaseUrl)
    } catch (error: IllegalArgumentException) {
        onError(error.message ?: "La URL del API no es válida.")
        null
    }
