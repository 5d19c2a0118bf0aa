/*
 * Renders the service-order list screen: a header row of actions, four dropdown filters (month,
 * year, type, status), and a body that shows a spinner, an empty message or a lazy list of orders.
 * The screen holds no data of its own. Everything comes from the ReportesUiState passed in, and
 * every change goes out through a callback, so the caller must update uiState for a filter pick or
 * refresh to show. The only local state is two flags for the info and URL-reset dialogs. Each
 * ON_RESUME of the lifecycle owner calls onRefresh. Below the screen sit a private dropdown
 * helper, a single-line button label and a date formatter.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.jalsavex.solicitante.data.model.ReporteDto
import com.jalsavex.solicitante.viewmodel.ReportesUiState
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Each composition rebuilds the option lists from uiState, so new catalogues or years appear as
 * soon as the state changes. The error dialog is driven by uiState.errorMessage alone, so it can
 * appear on top of the info or reset dialog.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ReportesScreen(
    uiState: ReportesUiState,
    onRefresh: () -> Unit,
    onCategoriaChange: (Int?) -> Unit,
    onEstadoChange: (Int?) -> Unit,
    onMonthChange: (Int) -> Unit,
    onYearChange: (Int) -> Unit,
    onOpenDetalle: (ReporteDto) -> Unit,
    onOpenCrearReporte: () -> Unit,
    configuredApiBaseUrl: String,
    onResetConfiguration: () -> Unit,
    onLogout: () -> Unit,
    onDismissError: () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the lifecycle owner, so the observer is attached once per owner. An
    // observer added to an already resumed lifecycle is replayed up to ON_RESUME, which triggers
    // onRefresh on first display as well as on every return to the foreground.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                onRefresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when the owner changes, stops a screen that has
        // left composition from still triggering refreshes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val months = listOf(
        FilterOption("Enero", 1),
        FilterOption("Febrero", 2),
        FilterOption("Marzo", 3),
        FilterOption("Abril", 4),
        FilterOption("Mayo", 5),
        FilterOption("Junio", 6),
        FilterOption("Julio", 7),
        FilterOption("Agosto", 8),
        FilterOption("Septiembre", 9),
        FilterOption("Octubre", 10),
        FilterOption("Noviembre", 11),
        FilterOption("Diciembre", 12)
    )
    val categorias = buildList {
        add(FilterOption("Todos", null))
        uiState.catalogoReportes.forEach { add(FilterOption(it.nombre, it.id)) }
    }
    val estados = buildList {
        add(FilterOption("Todos", null))
        uiState.estatusReportes.forEach { add(FilterOption(it.nombre, it.id)) }
    }
    // Years are listed newest first. If availableYears is empty the dropdown opens with no items,
    // and the button falls back to the "Año" title.
    val years = uiState.availableYears.sortedDescending().map { FilterOption(it.toString(), it) }
    // Plain remember, not rememberSaveable, so an open dialog closes if the activity is recreated.
    var showInfo by remember { mutableStateOf(false) }
    var showReset by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 12.dp)
            .padding(top = 12.dp)
    ) {
        Text(
            "Mis órdenes de servicio",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(12.dp))

        // FlowRow moves whole buttons to a new line when they don't fit the width, instead of
        // squeezing their labels.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The 44 dp minimum keeps each button a usable tap height even when FlowRow wraps them
            // onto separate lines.
            Button(onClick = onOpenCrearReporte, modifier = Modifier.heightIn(min = 44.dp)) {
                ActionButtonText("Nuevo reporte")
            }
            OutlinedButton(onClick = onRefresh, modifier = Modifier.heightIn(min = 44.dp)) {
                ActionButtonText("Actualizar")
            }
            OutlinedButton(onClick = { showInfo = true }, modifier = Modifier.heightIn(min = 44.dp)) {
                ActionButtonText("Info")
            }
            OutlinedButton(onClick = onLogout, modifier = Modifier.heightIn(min = 44.dp)) {
                ActionButtonText("Logout")
            }
        }

        Spacer(Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Months and years have no null option, so the null check only narrows Int? to the Int
            // that onMonthChange and onYearChange require.
            FilterMenu(
                title = "Mes",
                options = months,
                selected = uiState.selectedMonth,
                onSelected = { value -> if (value != null) onMonthChange(value) },
                modifier = Modifier.weight(1f)
            )

            FilterMenu(
                title = "Año",
                options = years,
                selected = uiState.selectedYear,
                onSelected = { value -> if (value != null) onYearChange(value) },
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(8.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            FilterMenu(
                title = "Tipo",
                options = categorias,
                selected = uiState.selectedCategoria,
                onSelected = onCategoriaChange,
                modifier = Modifier.weight(1f)
            )

            FilterMenu(
                title = "Estado",
                options = estados,
                selected = uiState.selectedEstado,
                onSelected = onEstadoChange,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(12.dp))
        HorizontalDivider()
        Spacer(Modifier.height(8.dp))

        // Branch order sets priority: catalogue loading beats report loading, and the empty
        // message only appears once neither is loading.
        when {
            uiState.isLoadingCatalogos -> {
                // weight(1f) makes the body take whatever height the header and filters leave, so
                // the list scrolls inside that space rather than pushing the filters off screen.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            uiState.isLoadingReportes -> {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            uiState.reportes.isEmpty() -> {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text("No hay órdenes para los filtros seleccionados.")
                }
            }

            else -> {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The report id is the item key, so ids must be unique within
                    // uiState.reportes; Compose rejects duplicate keys in a lazy list. ItemContent
                    // receives the full list and the open callback, and what it returns is invoked
                    // with this item scope and the index.
                    items(uiState.reportes.size, key = { uiState.reportes[it].id }) { index ->
                        ItemContent(uiState.reportes, onOpenDetalle)(this, index)
                    }
                }
            }
        }
    }

    // "Cambiar URL" clears showInfo before setting showReset, so the info dialog hands off to the
    // reset dialog and both never show together.
    if (showInfo) {
        AlertDialog(
            onDismissRequest = { showInfo = false },
            title = {
                Text("Info")
            },
            confirmButton = {
                TextButton(onClick = { showInfo = false }) {
                    Text("Cerrar")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showInfo = false
                        showReset = true
                    }
                ) {
                    Text("Cambiar URL")
                }
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        "URL configurada",
                        fontWeight = FontWeight.SemiBold
                    )
                    // A blank URL, including one of only spaces, is shown as a readable
                    // placeholder instead of an empty line.
                    Text(
                        text = configuredApiBaseUrl.ifBlank { "Sin URL configurada" },
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        )
    }

    // On confirm the flag is cleared first and onResetConfiguration runs afterwards, so the dialog
    // is gone even if the callback navigates away.
    if (showReset) {
        AlertDialog(
            onDismissRequest = { showReset = false },
            title = {
                Text("Cambiar URL")
            },
            text = {
                Text("Se volverá a solicitar la URL base de la API.")
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showReset = false
                        onResetConfiguration()
                    }
                ) {
                    Text("Confirmar")
                }
            },
            dismissButton = {
                TextButton(onClick = { showReset = false }) {
                    Text("Cancelar")
                }
            }
        )
    }

    // The dialog stays up as long as errorMessage is non-null. Both the button and an outside tap
    // only call onDismissError, so the dialog closes only when the caller clears the message.
    if (uiState.errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = {
                TextButton(onClick = onDismissError) {
                    Text("Entendido")
                }
            },
            title = {
            },
            text = { Text(uiState.errorMessage) }
        )
    }
}

/**
 * Each menu keeps its own expanded flag. The selection itself lives with the caller and arrives as
 * selected, which lets the same helper serve nullable filters (type, status) and non-null ones
 * (month, year).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterMenu(
    title: String,
    options: List<FilterOption>,
    selected: Int?,
    onSelected: (Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    // The label is that of the first option whose value equals selected. For example, with
    // selected 3 in the month list it reads "Marzo". When nothing matches, such as a year missing
    // from the list, the button shows the title.
    val selectedLabel = options.firstOrNull { it.value == selected }?.label ?: title

    Column(modifier = modifier) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge
        )
        // The button label is limited to one line with an ellipsis, so long catalogue names don't
        // change the height of the filter row.
        OutlinedButton(
            onClick = { expanded = true },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = selectedLabel,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false
            )
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(option.label)
                    },
                    onClick = {
                        expanded = false
                        onSelected(option.value)
                    }
                )
            }
        }
    }
}

/**
 * Single-line, ellipsised button text, so each action label stays on one line.
 */
@Composable
internal fun ActionButtonText(text: String) {
    Text(
        text = text,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false
    )
}

/**
 * Turns a stored timestamp into display text. Null or blank input gives "Sin fecha". An ISO local
 * date-time such as year-month-dayThh:mm:ss comes back as year/month/day hours:minutes, with the
 * seconds dropped.
 */
internal fun formatDate(rawDate: String?): String {
    if (rawDate.isNullOrBlank()) return "Sin fecha"
    // LocalDateTime.parse accepts only ISO local date-times with no offset, so any other shape,
    // such as a bare date or a zoned value, throws. runCatching then returns the raw string
    // unchanged, so the function never throws.
    return runCatching {
        LocalDateTime.parse(rawDate).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))
    }.getOrDefault(rawDate)
}
