/*
 * Adapts ReportesViewModel.onCategoriaChange to an (Int?) -> Unit callback, and a null categoria
 * is passed through unchanged.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.ReportesViewModel

class OnCategoriaChangeFunction(
    private val receiver: ReportesViewModel,
) : (Int?) -> Unit {
    override operator fun invoke(categoria: Int?) {
        receiver.onCategoriaChange(categoria)
    }
}
