/*
 * Turns a CrearReporteViewModel into a two-argument function that passes a category id and its
 * selected flag to onCategoriaToggle.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 and the descriptor (IZ)V, an int then a boolean, describe the target method, while the
 * receiver is stored untyped.
 */
private class CategoriaToggleReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        CrearReporteViewModel::class.java,
        "onCategoriaToggle",
        "onCategoriaToggle(IZ)V",
        0
    ),
    Function2<Int, Boolean, Any?> {
    /**
     * Casts the stored receiver on each call, so a receiver of any other type fails only here,
     * with ClassCastException.
     */
    override fun invoke(idCategoria: Int, selected: Boolean) {
        (receiver as CrearReporteViewModel).onCategoriaToggle(idCategoria, selected)
    }
}
