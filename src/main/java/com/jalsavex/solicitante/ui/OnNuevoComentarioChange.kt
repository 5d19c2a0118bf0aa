/*
 * Turns a DetalleReporteViewModel into a (String) -> Unit callback that passes each text value to
 * onNuevoComentarioChange.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel

private class OnNuevoComentarioChange(
    private val receiver: DetalleReporteViewModel,
) : (String) -> Unit {
    override fun invoke(texto: String) = receiver.onNuevoComentarioChange(texto)
}
