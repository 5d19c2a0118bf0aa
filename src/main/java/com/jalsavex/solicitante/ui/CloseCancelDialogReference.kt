/*
 * Turns a bound DetalleReporteViewModel into a no-argument function that calls its
 * closeCancelDialog method.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class CloseCancelDialogReference(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        DetalleReporteViewModel::class.java,
        "closeCancelDialog",
        "closeCancelDialog()V",
        0
    ),
    Function0<Any?> {
    /**
     * The result is Unit, which satisfies Function0's Any? return type; a receiver of another type
     * fails the cast.
     */
    override fun invoke() {
        (receiver as DetalleReporteViewModel).closeCancelDialog()
    }
}
