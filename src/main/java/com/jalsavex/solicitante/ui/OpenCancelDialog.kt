/*
 * Exposes a DetalleReporteViewModel as an (Int) -> Unit function that forwards the index to
 * openCancelDialog.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel

private class OpenCancelDialog(
    private val receiver: DetalleReporteViewModel,
) : (Int) -> Unit {
    override fun invoke(index: Int) = receiver.openCancelDialog(index)
}
