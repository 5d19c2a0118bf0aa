/*
 * Builds one report card per list position: the caller passes the lazy item scope and an index,
 * the instance reads that report from its list and shows its fields, and both a tap on the card
 * and the button send the same report to onOpenDetalle.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalsavex.solicitante.data.model.ReporteDto

/**
 * Renderiza cada reporte de la lista como una tarjeta que abre su detalle.
 */
internal class ItemContent(
    private val items: List<ReporteDto>,
    private val onOpenDetalle: (ReporteDto) -> Unit,
) {
    @Composable
    /**
     * Renderiza el item actual.
     */
    operator fun invoke(
        it: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items; otherwise the list access throws
        // IndexOutOfBoundsException.
        val dto = items[index]
        // A tap anywhere on the card opens the same detail as the button below, so both paths call
        // onOpenDetalle with this dto.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onOpenDetalle(dto) },
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outline.copy(alpha = 0.18f),
            ),
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                // A null key shows the placeholder text instead.
                Text(
                    text = dto.clave ?: "Sin clave",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // A null type or a null state prints as N/A.
                Text(text = "Tipo: ${dto.catReporte ?: "N/A"}")
                Text(text = "Estado: ${dto.ultimoEstadoHistorialReporte ?: "N/A"}")
                Text(text = "Fecha: ${formatDate(dto.fechaCreacion)}")
                // A null office number and a blank one both show Sin oficio: ifBlank handles empty
                // or whitespace-only text, and the elvis handles null. For example, "  " becomes
                // Sin oficio.
                Text(text = "No. oficio: ${dto.numeroOficio?.ifBlank { "Sin oficio" } ?: "Sin oficio"}")
                // The cancel hint appears only when the latest state id is exactly 1; any other
                // id, or null, hides it.
                if (dto.ultimoEstadoHistorialReporteId == 1) {
                    Text(
                        text = "Esta OS se puede cancelar",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // heightIn keeps the button at least 40 dp tall but still lets it grow taller.
                Button(
                    onClick = { onOpenDetalle(dto) },
                    modifier = Modifier.heightIn(min = 40.dp) ,
                ) {
                    Text("Ver detalle")
                }
            }
        }
    }
}
