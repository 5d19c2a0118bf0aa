/*
 * Binds a CrearReporteViewModel into a no-argument function whose invocation calls its clearError
 * method.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver is typed Any and cast to CrearReporteViewModel inside invoke, so a wrong type
 * surfaces only when the function is called.
 */
private class CrearReporteClearErrorReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, CrearReporteViewModel::class.java, "clearError", "clearError()V", 0),
    Function0<Any?> { override fun invoke() { (receiver as CrearReporteViewModel).clearError() } }
