/*
 * Adapts ReportesViewModel.onEstadoChange to an (Int?) -> Unit callback, and a null estado is
 * forwarded unchanged.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.ReportesViewModel

class OnEstadoChangeFunction(
    private val receiver: ReportesViewModel,
) : (Int?) -> Unit {
    override operator fun invoke(estado: Int?) {
        receiver.onEstadoChange(estado)
    }
}
