/*
 * Gives DetalleReporteViewModel.clearError the shape of a no-argument function bound to one view
 * model instance.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This shares the method name clearError with CrearReporteClearErrorReference, and only the owner
 * class and the cast tell the two apart.
 */
private class DetalleClearErrorReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DetalleReporteViewModel::class.java, "clearError", "clearError()V", 0),
    Function0<Any?> { override fun invoke() { (receiver as DetalleReporteViewModel).clearError() } }
