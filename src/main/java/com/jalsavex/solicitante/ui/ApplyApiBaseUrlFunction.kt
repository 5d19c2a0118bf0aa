/*
 * Adapts AppContainer.applyApiBaseUrl to a suspend (String) -> Unit value, so it must be invoked
 * from a coroutine.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.core.AppContainer

class ApplyApiBaseUrlFunction(
    private val receiver: AppContainer,
) : suspend (String) -> Unit {
    override suspend operator fun invoke(url: String) {
        receiver.applyApiBaseUrl(url)
    }
}
