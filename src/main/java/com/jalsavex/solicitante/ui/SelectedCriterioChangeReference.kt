/*
 * Sends a nullable integer to DetalleReporteViewModel.onSelectedCriterioChange through a bound
 * one-argument function.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The boxed java/lang/Integer in the descriptor reflects the Int? parameter, so null is a valid
 * argument.
 */
private class SelectedCriterioChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        DetalleReporteViewModel::class.java,
        "onSelectedCriterioChange",
        "onSelectedCriterioChange(Ljava/lang/Integer;)V",
        0
    ),
    Function1<Int?, Any?> {
    /**
     * A null value passes straight through to onSelectedCriterioChange.
     */
    override fun invoke(value: Int?) {
        (receiver as DetalleReporteViewModel).onSelectedCriterioChange(value)
    }
}
