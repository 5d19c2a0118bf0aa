/*
 * Registers a new account through an emailed code and signs in with it. The form refuses an
 * address outside the allowed domain and one already in use. A mixed-case address is accepted and
 * the mail goes to its lowercase form. A resend produces the code that counts. The earlier code is
 * checked as rejected only when the two codes differ. The new account starts with no orders.
 */
package com.jalsavex.solicitante

import androidx.compose.ui.test.performTextClearance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTest : JobTest() {

    @Test fun registerWithAMailedCodeThenSignIn() {
        runBlocking { container.applyApiBaseUrl(api.url) }
        launch()
        click("Crear cuenta")
        // The allowed domain is announced on the form before anything is typed.
        waitFor("Solo se permiten correos con dominio @municipio.example para registro general.")
        input("Nombre(s)", "Rosa")
        input("Apellido paterno", "Vega")
        input("Apellido materno", "Luna")
        input("Correo", "rosa@otro.example")
        input("Contraseña", "Registro2026")
        input("Repetir contraseña", "Registro2026")
        click("Enviar código")
        waitFor("Si necesitas usar otro correo", substring = true)
        click("Cerrar")
        field("Correo").performTextClearance()
        input("Correo", "ana@municipio.example")
        click("Enviar código")
        waitFor("El correo ya está en uso.")
        click("Cerrar")
        field("Correo").performTextClearance()
        // The capital letter is accepted and removed: the mail below is addressed in lowercase.
        input("Correo", "Rosa@municipio.example")
        click("Enviar código")
        click("Entendido")
        val primero = api.mails.single().codigo!!
        assertEquals("rosa@municipio.example", api.mails.single().correoDestinatario)

        click("Reenviar código")
        click("Entendido")
        val segundo = api.mails.last().codigo!!
        // A resend may repeat the same code, and then there is no older code to reject.
        if (primero != segundo) {
            input("Código de verificación", primero)
            click("Verificar y crear cuenta")
            waitFor("Código de verificación incorrecto.")
            click("Cerrar")
            field("Código de verificación").performTextClearance()
        }
        input("Código de verificación", segundo)
        click("Verificar y crear cuenta")
        waitFor("Usuario registrado exitosamente.")
        click("Entendido")
        waitFor("Iniciar sesión")
        login("rosa@municipio.example", "Registro2026")
        waitFor("Mis órdenes de servicio")
        // A freshly registered user has no orders for the default filters.
        waitFor("No hay órdenes para los filtros seleccionados.")
    }
}
