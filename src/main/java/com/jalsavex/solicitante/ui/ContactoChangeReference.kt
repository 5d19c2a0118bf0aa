/*
 * Forwards each contact text value to CrearReporteViewModel.onContactoChange through a
 * one-argument function bound to that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class ContactoChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onContactoChange",
        "onContactoChange(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Any?> {
    /**
     * Takes a non-null String, and the receiver is cast on every call rather than once at
     * construction.
     */
    override fun invoke(value: String) {
        (receiver as CrearReporteViewModel).onContactoChange(value)
    }
}
