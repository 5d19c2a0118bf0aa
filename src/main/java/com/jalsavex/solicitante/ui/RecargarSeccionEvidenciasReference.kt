/*
 * Exposes DetalleReporteViewModel.recargarSeccionEvidencias as a function of a report id, bound to
 * one view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * LoadDataReference also takes a long report id, so only the name string and the target call
 * distinguish this reference from it.
 */
private class RecargarSeccionEvidenciasReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        DetalleReporteViewModel::class.java,
        "recargarSeccionEvidencias",
        "recargarSeccionEvidencias(J)V",
        0
    ),
    Function1<Long, Any?> {
    /**
     * The id goes through unchanged to recargarSeccionEvidencias.
     */
    override fun invoke(idReporte: Long) {
        (receiver as DetalleReporteViewModel).recargarSeccionEvidencias(idReporte)
    }
}
