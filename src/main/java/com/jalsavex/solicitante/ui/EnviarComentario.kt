/*
 * Wraps a DetalleReporteViewModel as a (Long) -> Unit function that calls enviarComentario with
 * the given id.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel

private class EnviarComentario(
    private val receiver: DetalleReporteViewModel,
) : (Long) -> Unit {
    override fun invoke(reporteId: Long) = receiver.enviarComentario(reporteId)
}
