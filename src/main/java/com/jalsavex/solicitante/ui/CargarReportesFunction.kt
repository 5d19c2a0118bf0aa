/*
 * Adapts ReportesViewModel.cargarReportes to a () -> Unit callback that forwards each invocation.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.ReportesViewModel

class CargarReportesFunction(
    private val receiver: ReportesViewModel,
) : () -> Unit {
    override operator fun invoke() = receiver.cargarReportes()
}
