/*
 * Recovers a password through an emailed code and then signs in with the new password. The steps
 * check, in turn, an empty email, a malformed one, an unknown user, a wrong code, and a return to
 * the start that clears the typed code. They then check a short password, a mismatched
 * confirmation and the final update. The valid code is read from the last mail the API object
 * recorded, and the old password must fail afterwards.
 */
package com.jalsavex.solicitante

import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoverPasswordTest : JobTest() {

    /**
     * Clears the field first, since input types after any text already there.
     */
    private fun enviarCodigo(correo: String) {
        field("Correo electrónico").performTextClearance()
        input("Correo electrónico", correo)
        click("Enviar código")
    }

    @Test fun recoverWithAMailedCodeThenSignInWithTheNewPassword() {
        runBlocking { container.applyApiBaseUrl(api.url) }
        launch()
        click("¿Olvidaste tu contraseña?")
        // The email field is empty, so the app asks for it.
        click("Enviar código")
        waitFor("Captura el correo electrónico.")
        click("Cerrar")
        enviarCodigo("ana@municipio")
        waitFor("Correo no válido.")
        click("Cerrar")
        enviarCodigo("nadie@municipio.example")
        waitFor("Usuario no encontrado.")
        click("Cerrar")
        enviarCodigo("ana@municipio.example")
        click("Aceptar")
        input("Código de verificación", "1")
        click("Verificar código")
        waitFor("Código de verificación incorrecto.")
        click("Cerrar")
        // Going back to the start and sending a new code must also empty the code field, which the
        // check below confirms.
        click("Volver al inicio de recuperación")
        enviarCodigo("ana@municipio.example")
        click("Aceptar")
        assertEquals("", campo("Código de verificación"))
        // The valid code is taken from the last mail sent, so it matches the newest code.
        input("Código de verificación", api.mails.last().codigo!!)
        click("Verificar código")

        input("Nueva contraseña", "corta")
        input("Confirmar nueva contraseña", "corta")
        click("Actualizar contraseña")
        waitFor("Error")
        // The length message appears twice on screen while the Error dialog is open.
        assertEquals(2, rule.onAllNodesWithText("La contraseña debe tener al menos 8 caracteres.").fetchSemanticsNodes().size)
        click("Cerrar")
        field("Nueva contraseña").performTextClearance()
        input("Nueva contraseña", "Renovada2026")
        click("Actualizar contraseña")
        waitFor("Las contraseñas no coinciden.")
        click("Cerrar")
        field("Confirmar nueva contraseña").performTextClearance()
        input("Confirmar nueva contraseña", "Renovada2026")
        click("Actualizar contraseña")
        waitFor("Contraseña actualizada con éxito.")
        click("Aceptar")

        // The old password no longer works once the new one is set.
        login("ana@municipio.example", "Solicita2026")
        waitFor("Usuario o contraseña incorrectos.")
        click("Cerrar")
        field("Contraseña").performTextClearance()
        input("Contraseña", "Renovada2026")
        click("Ingresar")
        waitFor("Mis órdenes de servicio")
    }
}
