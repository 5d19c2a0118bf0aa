/*
 * Passes a nullable integer selection to CrearReporteViewModel.onDependenciaRequirienteChange
 * through a bound one-argument function.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class DependenciaRequirienteChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onDependenciaRequirienteChange",
        "onDependenciaRequirienteChange(Ljava/lang/Integer;)V",
        0
    ),
    Function1<Int?, Any?> {
    /**
     * A null value is forwarded unchanged, so the view model receives it as-is.
     */
    override fun invoke(value: Int?) {
        (receiver as CrearReporteViewModel).onDependenciaRequirienteChange(value)
    }
}
