/*
 * Wraps CrearReporteViewModel.onNotificarCorreoChange as a function of one boolean, bound to a
 * single view model instance.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor (Z)V is a single primitive boolean, consistent with Function1<Boolean, Any?>.
 */
private class NotificarCorreoChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onNotificarCorreoChange",
        "onNotificarCorreoChange(Z)V",
        0
    ),
    Function1<Boolean, Any?> {
    /**
     * The flag is forwarded as given, and the receiver is cast on each call.
     */
    override fun invoke(value: Boolean) {
        (receiver as CrearReporteViewModel).onNotificarCorreoChange(value)
    }
}
