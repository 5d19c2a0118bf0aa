package com.jalsavex.solicitante.ui.screens

import android.content.ContentResolver
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalsavex.solicitante.viewmodel.CrearReporteUiState
import com.jalsavex.solicitante.viewmodel.queryFileName

/**
 * Stateless creation form: state in, callbacks out. Only the picked Uris are kept here, since the
 * view model holds just their display names and reads the files when onSubmit hands them over.
 */
@Composable
fun CrearReporteScreen(
    state: CrearReporteUiState,
    onBackClick: () -> Unit,
    onDepartamentoToggle: (Int, Boolean) -> Unit,
    onCategoriaToggle: (Int, Boolean) -> Unit,
    onDependenciaRequirienteChange: (Int?) -> Unit,
    onDescripcionChange: (String) -> Unit,
    onNumeroOficioChange: (String) -> Unit,
    onContactoChange: (String) -> Unit,
    onNotificarCorreoChange: (Boolean) -> Unit,
    onFilesSelected: (List<String>) -> Unit,
    onSubmit: (ContentResolver, List<Uri>) -> Unit,
    onDismissError: () -> Unit,
    onVolverClick: () -> Unit
) {
    val contentResolver = LocalContext.current.contentResolver
    var fileUris by remember { mutableStateOf(emptyList<Uri>()) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        fileUris = uris
        onFilesSelected(uris.map { uri -> queryFileName(contentResolver, uri) ?: uri.lastPathSegment.orEmpty() })
    }
    var dependenciasExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Nuevo reporte",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            OutlinedButton(onClick = onBackClick) { ActionButtonText("Regresar") }
        }
        if (state.isLoading) {
            CircularProgressIndicator()
        }

        Text("Departamentos", style = MaterialTheme.typography.titleMedium)
        state.departamentos.forEach { departamento ->
            OpcionMarcable(departamento.nombre, departamento.id in state.selectedDepartamentoIds) {
                onDepartamentoToggle(departamento.id, it)
            }
        }

        Text("Tipos de orden", style = MaterialTheme.typography.titleMedium)
        if (state.isLoadingCategorias) {
            CircularProgressIndicator()
        } else if (state.categorias.isEmpty()) {
            Text("Selecciona un departamento para ver sus categorías.")
        }
        state.categorias.forEach { categoria ->
            OpcionMarcable(categoria.nombre, categoria.id in state.selectedCategoriaIds) {
                onCategoriaToggle(categoria.id, it)
            }
        }

        if (state.isLoadingAsignacionesPreview) {
            CircularProgressIndicator()
        }
        state.asignacionesPreview.forEach { asignacion ->
            val categorias = asignacion.idCategorias.orEmpty().joinToString(", ") { id ->
                state.categorias.firstOrNull { it.id == id }?.nombre ?: "Categoría $id"
            }
            Text("Responsable: ${asignacion.responsable ?: "Sin responsable"} - $categorias")
        }
        state.categoriasSinResponsablePreview.forEach { pendiente ->
            val departamento = state.departamentos.firstOrNull { it.id == pendiente.idDepartamento }?.nombre
            val categoria = state.categorias.firstOrNull { it.id == pendiente.idCategoria }?.nombre
            Text(
                "Pendiente de asignación manual: ${departamento ?: pendiente.idDepartamento} / ${categoria ?: pendiente.idCategoria}",
                color = MaterialTheme.colorScheme.secondary
            )
        }
        state.previewAsignacionesMessage?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        HorizontalDivider()

        Text("Dependencia requiriente", style = MaterialTheme.typography.titleMedium)
        Box {
            OutlinedButton(onClick = { dependenciasExpanded = true }, modifier = Modifier.fillMaxWidth()) {
                Text(
                    state.dependenciasRequirientes.firstOrNull { it.id == state.selectedDependenciaRequirienteId }?.nombre
                        ?: "Selecciona la dependencia"
                )
            }
            DropdownMenu(expanded = dependenciasExpanded, onDismissRequest = { dependenciasExpanded = false }) {
                state.dependenciasRequirientes.forEach { dependencia ->
                    DropdownMenuItem(
                        text = { Text(dependencia.nombre) },
                        onClick = {
                            dependenciasExpanded = false
                            onDependenciaRequirienteChange(dependencia.id)
                        }
                    )
                }
            }
        }
        OutlinedTextField(
            value = state.descripcion,
            onValueChange = onDescripcionChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Descripción") },
            enabled = !state.isSubmitting,
            minLines = 3
        )
        OutlinedTextField(
            value = state.numeroOficio,
            onValueChange = onNumeroOficioChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Número de oficio (opcional)") },
            enabled = !state.isSubmitting,
            singleLine = true
        )
        OutlinedTextField(
            value = state.contacto,
            onValueChange = onContactoChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Contacto (opcional)") },
            enabled = !state.isSubmitting,
            singleLine = true
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Notificar por correo", modifier = Modifier.weight(1f))
            Switch(
                checked = state.notificarCorreo,
                onCheckedChange = onNotificarCorreoChange,
                enabled = state.permiteNotificacionesCorreo && !state.isSubmitting
            )
        }

        OutlinedButton(onClick = { picker.launch("*/*") }, enabled = !state.isSubmitting) {
            ActionButtonText("Adjuntar archivos")
        }
        Text(
            "Hasta 5 archivos PNG, JPG, JPEG, BMP, PDF, DOCX o XLSX; 12 MB cada uno y 60 MB en total.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        state.selectedFileNames.forEach { Text("• $it") }

        Button(
            onClick = { onSubmit(contentResolver, fileUris) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSubmitting
        ) {
            if (state.isSubmitting) {
                CircularProgressIndicator(strokeWidth = 2.dp)
            } else {
                Text("Crear orden")
            }
        }
    }

    if (state.successMessage != null) {
        AlertDialog(
            onDismissRequest = onVolverClick,
            confirmButton = {
                TextButton(onClick = onVolverClick) { Text("Volver a mis órdenes") }
            },
            title = { Text("Información") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(state.successMessage)
                    state.dependenciasAtencion.forEach { Text("• $it") }
                }
            }
        )
    }

    if (state.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                TextButton(onClick = onDismissError) { Text("Entendido") }
            },
            title = { Text("Atención") },
            text = { Text(state.errorMessage) }
        )
    }
}

/**
 * A checkbox row toggled by a tap anywhere on it.
 */
@Composable
private fun OpcionMarcable(texto: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(texto)
    }
}
