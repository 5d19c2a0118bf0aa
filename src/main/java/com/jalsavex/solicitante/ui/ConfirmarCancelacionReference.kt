/*
 * Exposes a DetalleReporteViewModel's confirmarCancelacion as a two-argument function taking a
 * report id and an optional clave string.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor (JLjava/lang/String;)V pairs a primitive long with a String reference, matching
 * Long and String? in Function2.
 */
private class ConfirmarCancelacionReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        DetalleReporteViewModel::class.java,
        "confirmarCancelacion",
        "confirmarCancelacion(JLjava/lang/String;)V",
        0
    ),
    Function2<Long, String?, Any?> {
    /**
     * clave may be null and is passed through unchanged, and the call's result is discarded.
     */
    override fun invoke(idReporte: Long, clave: String?) {
        (receiver as DetalleReporteViewModel).confirmarCancelacion(idReporte, clave)
    }
}
