/*
 * Walks the first-run configuration, the PIN check, login, a stored session and the change of URL,
 * all through MainActivity against the API object. The URL field rejects an address without a
 * scheme. A wrong PIN is rejected, and the right PIN applies the URL to AppContainer. Login
 * rejects empty fields and a wrong password. A new activity reuses the stored session. After
 * logout the stored session is gone. Changing the URL from the list or from login clears both the
 * URL and the session.
 */
package com.jalsavex.solicitante

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationAndLoginTest : JobTest() {

    @Test fun configureSignInRestartSignOutAndChangeUrl() {
        launch()
        val url = waitFor("URL del API")
        url.performTextClearance()
        url.performTextInput(api.url.removePrefix("http://"))
        click("Solicitar PIN")
        waitFor("La URL debe iniciar con http:// o https://.")

        url.performTextClearance()
        url.performTextInput(api.url)
        click("Solicitar PIN")
        // The six-digit PIN is read from the semantics text of the message that shows it.
        val pin = Regex("PIN generado: (\\d{6})").find(
            waitFor("PIN generado: ", substring = true).fetchSemanticsNode().config.toString()
        )!!.groupValues[1]
        // The wrong PIN is picked to differ from the real one, so the rejection never depends on
        // chance.
        input("PIN", if (pin == "123456") "654321" else "123456")
        click("Validar y continuar")
        waitFor("PIN incorrecto.")
        field("PIN").performTextClearance()
        input("PIN", pin)
        click("Validar y continuar")
        waitFor("Iniciar sesión")
        assertEquals(api.url, container.configuredApiBaseUrl)

        // Both fields are still empty here, so the app refuses before calling the server.
        click("Ingresar")
        waitFor("Captura correo o número de empleado y contraseña.")
        click("Cerrar")
        login("ana@municipio.example", "equivocada")
        waitFor("Usuario o contraseña incorrectos.")
        click("Cerrar")
        field("Contraseña").performTextClearance()
        input("Contraseña", "Solicita2026")
        click("Ingresar")
        waitFor("Mis órdenes de servicio")
        waitFor("BAC-1")

        // A new activity reads the stored session and skips login.
        scenario!!.close()
        launch()
        waitFor("BAC-1")
        click("Logout")
        waitFor("Iniciar sesión")
        // The store is written in the background after the login screen opens.
        rule.waitUntil(10_000) { runBlocking { container.sessionStore.getSession() } == null }
        scenario!!.close()
        launch()
        waitFor("Iniciar sesión")

        // Signing in by employee number, then changing the URL from the report list.
        login("1001", "Solicita2026")
        waitFor("BAC-1")
        click("Info")
        rule.onNodeWithText(api.url).assertIsDisplayed()
        click("Cambiar URL")
        click("Confirmar")
        waitFor("Configuración inicial")
        assertNull(container.configuredApiBaseUrl)
        assertNull(runBlocking { container.sessionStore.getSession() })
        // The list fetched its orders during the session, so the search call appears in the
        // recorded calls.
        assertTrue(api.llamadas.contains("POST /api/reportes/buscar"))
    }

    /**
     * With a URL already applied, the app opens at login. Changing the URL there returns to
     * configuration and leaves no login screen behind.
     */
    @Test fun changingTheUrlFromLoginAsksForConfigurationAgain() {
        runBlocking { container.applyApiBaseUrl(api.url) }
        launch()
        waitFor("API: ${api.url}")
        click("Cambiar URL")
        waitFor("Configuración inicial")
        assertNull(container.configuredApiBaseUrl)
        assertEquals(0, rule.onAllNodesWithText("Iniciar sesión").fetchSemanticsNodes().size)
    }
}
