/*
 * Adapts a DetalleReporteViewModel into a (Long) -> Unit function that forwards each report id to
 * alternarAdjuntosResolucion.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel

private class AlternarAdjuntosResolucion(
    private val receiver: DetalleReporteViewModel,
) : (Long) -> Unit {
    override fun invoke(reporteId: Long) = receiver.alternarAdjuntosResolucion(reporteId)
}
