/*
 * Lets a department toggle arrive as a two-argument function, sending the department id and
 * selected flag to CrearReporteViewModel.onDepartamentoToggle.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 and the descriptor (IZ)V must match onDepartamentoToggle's int and boolean parameters.
 */
private class DepartamentoToggleReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        CrearReporteViewModel::class.java,
        "onDepartamentoToggle",
        "onDepartamentoToggle(IZ)V",
        0
    ),
    Function2<Int, Boolean, Any?> {
    /**
     * Both arguments pass through as given, and nothing is checked before the call.
     */
    override fun invoke(idDepartamento: Int, selected: Boolean) {
        (receiver as CrearReporteViewModel).onDepartamentoToggle(idDepartamento, selected)
    }
}
