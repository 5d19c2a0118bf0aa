/*
 * Sends each cancellation description string to
 * DetalleReporteViewModel.onDescripcionCancelacionChange through a one-argument function bound to
 * that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The first constructor argument, 1, is the arity and must agree with Function1 and with the
 * single String in the descriptor.
 */
private class DescripcionCancelacionChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        DetalleReporteViewModel::class.java,
        "onDescripcionCancelacionChange",
        "onDescripcionCancelacionChange(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Any?> {
    override fun invoke(value: String) {
        (receiver as DetalleReporteViewModel).onDescripcionCancelacionChange(value)
    }
}
