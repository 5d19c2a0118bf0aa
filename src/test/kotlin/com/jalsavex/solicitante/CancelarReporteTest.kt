/*
 * Drives the cancel flow of an order through the app's screens and checks both what they show and
 * what the API object recorded. A resolved order offers no cancel button. On an open order, the
 * dialog opens with a criterion already chosen, and closing it changes nothing. A confirmation is
 * refused while the order's estado on the server is 2. Once estado is back to 1, the confirmation
 * succeeds and stores the criterion and one comment built from the signed-in user, the criterion
 * and the optional description.
 */
package com.jalsavex.solicitante

import androidx.compose.ui.test.assertIsSelected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CancelarReporteTest : JobTest() {
    @Test fun cancelAnOpenOrderWithACriterion() {
        signIn()
        click("BAC-1")
        waitFor("Estado: Resuelta")
        assertEquals(0, count("Cancelar orden"))
        click("Regresar")

        click("BAC-2")
        waitFor("Descripción: Hundimiento en la calle Juárez.")
        click("Cancelar orden")
        // The dialog opens with this criterion already selected, before the user picks any.
        waitFor("Reporte duplicado").assertIsSelected()
        click("Cerrar")
        rule.waitUntil(10_000) { count("Reporte duplicado") == 0 }
        click("Cancelar orden")
        click("Capturado por error")
        input("Descripción (opcional)", "Lo reparó el vecino")

        // The order moved on at the server after the list was loaded: the refusal leaves it as it was.
        val orden = api.reportes.single { it.clave == "BAC-2" }
        // The list on screen still shows the order as open, so only the server-side check can
        // refuse the cancellation.
        orden.estado = 2
        click("Confirmar cancelación")
        waitFor("Solo se pueden cancelar órdenes abiertas.")
        click("Aceptar")
        assertEquals(2, orden.estado)
        assertEquals(0, api.comentarios.size)

        // Setting estado back to 1 lets the same dialog, with its criterion and description still
        // filled, succeed.
        orden.estado = 1
        click("Confirmar cancelación")
        waitFor("Orden BAC-2 cancelada.")
        click("Aceptar")
        waitFor("Mis órdenes de servicio")
        waitFor("Estado: Cancelada", substring = true)
        assertEquals(0, count("Esta OS se puede cancelar"))
        assertEquals("Capturado por error", orden.criterioCancelacion)
        assertEquals(
            "OS BAC-2 cancelada por Ana López Ruiz. Motivo: Capturado por error. Descripción: Lo reparó el vecino.",
            api.comentarios.single().texto
        )
    }
}
