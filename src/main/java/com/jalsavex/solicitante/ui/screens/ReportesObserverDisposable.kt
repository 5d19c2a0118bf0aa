/*
 * Removes a lifecycle observer from its owner when disposed, serving as a Compose DisposableEffect
 * cleanup result so the observer does not outlive the composition.
 */
package com.jalsavex.solicitante.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ReportesObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
