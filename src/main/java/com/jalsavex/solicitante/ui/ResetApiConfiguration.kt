/*
 * Delegates straight to AppContainer.resetApiConfiguration, and must be called from a coroutine.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.core.AppContainer

suspend fun resetApiConfiguration(container: AppContainer) {
    container.resetApiConfiguration()
}
