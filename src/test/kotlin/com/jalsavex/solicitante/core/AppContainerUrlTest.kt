/*
 * Checks AppContainer.normalizeApiBaseUrl on both outcomes: a URL with surrounding spaces comes
 * back trimmed and ending in one slash, and one with no http or https scheme throws
 * IllegalArgumentException.
 */
package com.jalsavex.solicitante.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AppContainerUrlTest {
    @Test fun normalizingTrimsAndEndsWithOneSlash() {
        assertEquals("http://127.0.0.1:8080/", AppContainer.normalizeApiBaseUrl("  http://127.0.0.1:8080 "))
        // An address that already ends in a slash comes back with just that one slash.
        assertEquals("https://api.example/v1/", AppContainer.normalizeApiBaseUrl("https://api.example/v1/"))
    }

    @Test fun aUrlWithoutSchemeIsRefusedWithTheScreensMessage() {
        val error = assertThrows(IllegalArgumentException::class.java) { AppContainer.normalizeApiBaseUrl("api.example") }
        assertEquals("La URL debe iniciar con http:// o https://.", error.message)
    }
}
