package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.core.AppContainer

/**
 * Must be called from a coroutine. It only delegates the reset to the container.
 */
private suspend fun resetApiConfiguration(container: AppContainer) {
    container.resetApiConfiguration()
}
