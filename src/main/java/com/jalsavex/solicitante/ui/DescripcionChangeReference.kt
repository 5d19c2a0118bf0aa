/*
 * Binds a CrearReporteViewModel so that description text can be passed as a function value to its
 * onDescripcionChange method.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class DescripcionChangeReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onDescripcionChange",
        "onDescripcionChange(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Any?> {
    /**
     * value is declared as a non-null String, and the receiver cast fails for any other view model
     * type.
     */
    override fun invoke(value: String) {
        (receiver as CrearReporteViewModel).onDescripcionChange(value)
    }
}
