/*
 * Checks the monthly order list and its filters. Each filter change must trigger a new search on
 * the server, and reloads waits for that. The list starts at the month and year of the first
 * seeded order. Its checks cover the date format, the oficio text with and without a number, the
 * cancel hint, and that LIM-3 is absent. The steps then narrow by state, category, month and year.
 * Returning from the detail and the new-report form also reloads, and a failed refresh shows a
 * dismissible error.
 */
package com.jalsavex.solicitante

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportesTest : JobTest() {
    private val meses = listOf("Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
        "Octubre", "Noviembre", "Diciembre")

    /** Runs the action and waits for the list to be fetched again from the stand-in. */
    private fun reloads(action: () -> Unit) {
        // Counts the search calls made so far; waiting until the count grows proves the action
        // caused a fetch, and a missing fetch times out after 10 seconds.
        val antes = api.llamadas.count { it == "POST /api/reportes/buscar" }
        action()
        rule.waitUntil(10_000) { api.llamadas.count { it == "POST /api/reportes/buscar" } > antes }
        rule.waitForIdle()
    }

    /** Opens the filter showing [menu] (the [index]th such button) and picks [opcion] in its menu. */
    private fun filtro(menu: String, index: Int, opcion: String) = reloads {
        // Opens the filter menu so its options become clickable.
        rule.onAllNodes(hasText(menu) and hasClickAction())[index].performClick()
        rule.waitForIdle()
        val opciones = rule.onAllNodes(hasText(opcion) and hasClickAction())
        // The option's text can also match the filter button itself, so the last matching node is
        // taken as the menu entry.
        opciones[opciones.fetchSemanticsNodes().size - 1].performClick()
    }

    @Test fun listMyOrdersOfTheMonthWithFilters() {
        signIn()
        waitFor("BAC-1")
        val seed = api.reportes.first()
        waitFor("Fecha: ${seed.fecha.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))}", substring = true)
        waitFor("No. oficio: OF-118", substring = true)
        waitFor("No. oficio: Sin oficio", substring = true)
        assertEquals(1, count("Esta OS se puede cancelar"))
        assertEquals(0, count("LIM-3"))

        filtro("Todos", 1, "Abierta")
        waitFor("BAC-2")
        assertEquals(0, count("BAC-1"))
        filtro("Abierta", 0, "Cancelada")
        waitFor("No hay órdenes para los filtros seleccionados.")
        filtro("Cancelada", 0, "Todos")
        filtro("Todos", 0, "Limpieza")
        waitFor("No hay órdenes para los filtros seleccionados.")
        filtro("Limpieza", 0, "Bacheo")
        waitFor("BAC-1")
        val mes = meses[seed.fecha.monthValue - 1]
        // monthValue % 12 gives the index of the next month, wrapping December (12 % 12 = 0) to
        // Enero.
        filtro(mes, 0, meses[seed.fecha.monthValue % 12])
        waitFor("No hay órdenes para los filtros seleccionados.")
        filtro(meses[seed.fecha.monthValue % 12], 0, mes)
        // Choosing the same year again still fetches, and with the month restored BAC-2 shows
        // again.
        filtro(seed.fecha.year.toString(), 0, seed.fecha.year.toString())
        waitFor("BAC-2")

        reloads { click("Actualizar") }
        click("BAC-1")
        waitFor("Detalle de la orden")
        reloads { click("Regresar") }
        click("Nuevo reporte")
        waitFor("Departamentos")
        reloads { click("Regresar") }

        // With the server shut down the refresh fails, and its error dialog must close completely.
        api.shutdown()
        click("Actualizar")
        click("Entendido")
        assertEquals(0, count("Entendido"))
    }
}
