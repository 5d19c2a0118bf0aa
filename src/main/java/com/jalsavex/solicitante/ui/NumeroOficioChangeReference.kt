/*
 * Delivers each text value to CrearReporteViewModel.onNumeroOficioChange through a one-argument
 * function bound to that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class NumeroOficioChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onNumeroOficioChange",
        "onNumeroOficioChange(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Any?> {
    /**
     * The string is forwarded as received, with no trimming or validation here.
     */
    override fun invoke(value: String) {
        (receiver as CrearReporteViewModel).onNumeroOficioChange(value)
    }
}
