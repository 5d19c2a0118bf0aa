/*
 * Opens an order's detail and checks its fields, its evidence files, a download and a comment,
 * then opens a second order whose details answer carries no evidence list. detalles counts calls
 * to the evidence endpoint. The count shows that hiding and showing the files reuses the loaded
 * list, while Recargar and opening another order fetch again. The download is checked through the
 * intent it starts: a content URI from the app's FileProvider whose bytes match the stub file and
 * the copy in the cache folder.
 */
package com.jalsavex.solicitante

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetalleReporteTest : JobTest() {
    /**
     * Counts how many times the evidence details were requested from the server.
     */
    private fun detalles() = api.llamadas.count { it == "POST /api/evidenciasReportes/detalles" }

    @Test fun followAnOrderWithItsEvidenceFilesAndComments() {
        signIn()
        click("BAC-1")
        waitFor("Estado: Resuelta")
        waitFor("Solicitante: Ana López Ruiz")
        waitFor("Criterio de cierre: Bache rellenado y compactado")
        waitFor("Archivos adjuntos: 2")

        click("Ver adjuntos")
        waitFor("informe.pdf")
        waitFor("evidencia.png")
        // A group without files: the server leaves its "imagenes" out.
        waitFor("Seguimiento - Zona señalizada - Luis Mora Sáenz")
        click("Ocultar adjuntos")
        click("Ver adjuntos")
        waitFor("informe.pdf")
        // Showing the files a second time made no new request; only Recargar below does.
        assertEquals(1, detalles())
        click("Recargar")
        rule.waitUntil(10_000) { detalles() == 2 }

        val application = ApplicationProvider.getApplicationContext<SosApplication>()
        // Index 1 takes the second Descargar button; the checks below show it downloads
        // informe.pdf.
        rule.onAllNodes(hasText("Descargar") and hasClickAction())[1].performScrollTo().performClick()
        // The download dialog's spinner animates in a dialog window; the main looper is run here so
        // that the finished download reaches the screen.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(application).peekNextStartedActivity() != null
        }
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.jalsavex.solicitante.fileprovider", intent.data!!.authority)
        assertEquals("application/pdf", intent.type)
        // Reading through the content resolver proves the URI resolves to the app's cache folder,
        // which JobTest's cache clearing keeps per test.
        val bytes = application.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes() }
        assertArrayEquals(File("stubs/informe.pdf").readBytes(), bytes)
        assertArrayEquals(bytes, File(application.cacheDir, "informe.pdf").readBytes())

        // The comment box is still empty, so sending is refused with a dialog.
        click("Enviar comentario")
        waitFor("El comentario no puede estar vacío.")
        click("Aceptar")
        input("Escribe un comentario", "¿Quedó señalizado el bache?")
        click("Enviar comentario")
        waitFor("Comentario guardado.")
        click("Aceptar")
        waitFor("¿Quedó señalizado el bache?")
        waitFor("Ana López Ruiz")
        assertEquals("¿Quedó señalizado el bache?", api.comentarios.single().texto)
        click("Regresar")
        waitFor("Mis órdenes de servicio")

        // An order without resolution evidence: the server leaves the list out of its answer.
        click("BAC-2")
        click("Ver adjuntos")
        // The third details call belongs to BAC-2, the order without resolution evidence.
        rule.waitUntil(10_000) { detalles() == 3 }
        // Every spinner stops once the answer is read.
        rule.waitUntil(10_000) { rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
        waitFor("Archivos adjuntos: 0")
    }
}
