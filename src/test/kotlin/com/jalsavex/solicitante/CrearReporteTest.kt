/*
 * Creates an order with two attachments through the new-report form and checks each validation
 * message along the way. pick answers the system file picker with files written into the app's
 * cache and shared through its FileProvider. submitShows taps Crear orden and dismisses the
 * message it expects. The messages come in this order: department, order type, related category,
 * dependency, description, file count, file type. Each one only appears once the earlier fields
 * are filled. The created order is then opened from the list, and its image is fetched from the
 * URL that the viewer intent carries.
 */
package com.jalsavex.solicitante

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.performScrollToKey
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrearReporteTest : JobTest() {
    /** Answers the system picker with these files of the app's cache, shared through its FileProvider. */
    private fun pick(vararg nombres: String) {
        click("Adjuntar archivos")
        scenario!!.onActivity { activity ->
            val uris = nombres.map { nombre ->
                val file = File(activity.cacheDir, nombre).apply { writeBytes(File("stubs", if (nombre.endsWith(".pdf")) "informe.pdf" else "evidencia.png").readBytes()) }
                FileProvider.getUriForFile(activity, "com.jalsavex.solicitante.fileprovider", file)
            }
            val data = Intent().apply {
                // Several URIs travel in one ClipData: the first one creates it and the rest are
                // added as items, as a multi-select picker returns them.
                clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
            }
            val shadow = shadowOf(activity)
            // Robolectric recorded the picker launch, so answering that intent with RESULT_OK
            // delivers the files to the activity's result callback.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        }
        rule.waitForIdle()
    }

    private fun submitShows(message: String) {
        click("Crear orden")
        waitFor(message)
        click("Entendido")
    }

    @Test fun createAnOrderWithTwoAttachments() {
        signIn()
        click("Nuevo reporte")
        waitFor("Obras Públicas")
        submitShows("Selecciona al menos un departamento.")
        click("Obras Públicas")
        click("Servicios Urbanos")
        waitFor("Limpieza")
        assertEquals(1, count("Alumbrado"))
        submitShows("Selecciona al menos un tipo de orden.")
        click("Bacheo")
        submitShows("Selecciona al menos una categoría relacionada con Servicios Urbanos.")
        click("Limpieza")
        waitFor("Responsable: Luis Mora Sáenz - Bacheo")
        waitFor("Pendiente de asignación manual: Servicios Urbanos / Limpieza")
        click("Servicios Urbanos")
        // Deselecting the department removes its categories, while the responsible person chosen
        // for Bacheo stays.
        rule.waitUntil(10_000) { count("Limpieza") == 0 }
        waitFor("Responsable: Luis Mora Sáenz - Bacheo")
        submitShows("Selecciona la dependencia requiriente.")
        click("Selecciona la dependencia")
        click("Tesorería Municipal")
        submitShows("Debes capturar una descripción para continuar.")
        input("Descripción", "Bache en la entrada del mercado.")
        input("Número de oficio (opcional)", "OF-200")

        pick("1.png", "2.png", "3.png", "4.png", "5.png", "6.png")
        // Six files are one more than the limit of five.
        submitShows("Puedes adjuntar hasta 5 archivos por orden.")
        pick("nota.txt")
        submitShows("Solo se permiten archivos PNG, JPG, JPEG, BMP, PDF, DOCX o XLSX.")
        // The three orders present at the start are still the only ones, so none of the refused
        // submits reached the server.
        assertEquals(3, api.reportes.size)

        pick("bache.png", "oficio.pdf")
        waitFor("• oficio.pdf")
        click("Crear orden")
        waitFor("Orden creada con éxito. Clave: BAC-4")
        waitFor("• Luis Mora Sáenz - Bacheo")
        val orden = api.reportes.last()
        assertEquals(listOf("bache.png", "oficio.pdf"), orden.adjuntos.map { it.nombre })
        assertEquals(listOf("image/png", "application/pdf"), orden.adjuntos.map { it.mimeType })
        assertEquals("OF-200", orden.numeroOficio)
        assertEquals(2, orden.idDependencia)
        click("Volver a mis órdenes")
        // The list keeps its first item by key, so a reload that lands within one frame leaves the
        // new order just above the top: scroll up to it as a user would.
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollToKeyAction()).performScrollToKey(orden.id) }.isSuccess }
        click("BAC-4")
        click("Ver imagen")
        // A viewer outside the app fetches the image without the session's token.
        val application = ApplicationProvider.getApplicationContext<SosApplication>()
        val ver = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, ver.action)
        // A plain client with no interceptor sends no Authorization header, so the URL must serve
        // the image by itself.
        val imagen = OkHttpClient().newCall(Request.Builder().url(ver.data.toString()).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(File("stubs/evidencia.png").readBytes(), imagen)
    }
}
