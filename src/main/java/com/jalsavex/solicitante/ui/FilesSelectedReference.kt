/*
 * Forwards a list of selected file names to CrearReporteViewModel.onFilesSelected through a
 * one-argument function bound to that view model.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor takes java/util/List with no element type because generic arguments are erased,
 * so String elements are enforced only by Function1's type.
 */
private class FilesSelectedReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CrearReporteViewModel::class.java,
        "onFilesSelected",
        "onFilesSelected(Ljava/util/List;)V",
        0
    ),
    Function1<List<String>, Any?> {
    /**
     * The list is handed over as received, and an empty list is forwarded too.
     */
    override fun invoke(fileNames: List<String>) {
        (receiver as CrearReporteViewModel).onFilesSelected(fileNames)
    }
}
