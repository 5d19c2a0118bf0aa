/*
 * Provides a no-argument function that, when invoked, calls consumeDownloadedFile on the
 * DetalleReporteViewModel it was built with.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor given to FunctionReferenceImpl must stay in step with the method invoked
 * below, since they form the reference's reflective identity.
 */
private class ConsumeDownloadedFileReference(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        DetalleReporteViewModel::class.java,
        "consumeDownloadedFile",
        "consumeDownloadedFile()V",
        0
    ),
    Function0<Any?> {
    override fun invoke() {
        (receiver as DetalleReporteViewModel).consumeDownloadedFile()
    }
}
