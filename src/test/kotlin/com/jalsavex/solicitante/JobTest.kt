package com.jalsavex.solicitante

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import stubs.ApiStandIn

/**
 * Each job runs from MainActivity against the API stand-in, started in-process on a free port.
 * A test that signs in first configures the app through AppContainer as the configuration screen
 * does, then launches MainActivity.
 */
abstract class JobTest {
    @get:Rule val rule = createEmptyComposeRule()
    lateinit var api: ApiStandIn
    var scenario: ActivityScenario<MainActivity>? = null
    val container get() = ApplicationProvider.getApplicationContext<SosApplication>().container

    @Before fun startApi() {
        api = ApiStandIn().start()
        // FileProvider keeps the roots it resolved in a static map, which would point this test's
        // downloads at the cache folder of an earlier test's app.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @After fun stopApi() {
        scenario?.close()
        api.shutdown()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Configures the stand-in's URL, launches the app and signs in as the seeded user. */
    fun signIn(correo: String = "ana@municipio.example", contrasena: String = "Solicita2026") {
        runBlocking { container.applyApiBaseUrl(api.url) }
        launch()
        login(correo, contrasena)
        waitFor("Mis órdenes de servicio")
    }

    fun login(correo: String, contrasena: String) {
        input("Correo o número de empleado", correo)
        input("Contraseña", contrasena)
        click("Ingresar")
    }

    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text, substring)[0]
    }

    fun click(text: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(text) and hasClickAction())[0].also { runCatching { it.performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    /** The text typed in the field with this label. */
    fun campo(label: String): String = field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    fun input(label: String, text: String) {
        field(label).performTextInput(text)
    }

    /** The text field with this label, scrolled into view. */
    fun field(label: String): SemanticsNodeInteraction {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(label) and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodes(hasText(label) and hasSetTextAction())[0].also { runCatching { it.performScrollTo() } }
    }
}
