/*
 * Bundles CrearReporteViewModel.submit into a two-argument function that takes an Android
 * ContentResolver and a list of file Uris.
 */
package com.jalsavex.solicitante.ui

import android.content.ContentResolver
import android.net.Uri
import com.jalsavex.solicitante.viewmodel.CrearReporteViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor lists ContentResolver then List, the same order invoke must supply, and the Uri
 * element type is erased from it.
 */
private class SubmitReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        CrearReporteViewModel::class.java,
        "submit",
        "submit(Landroid/content/ContentResolver;Ljava/util/List;)V",
        0
    ),
    Function2<ContentResolver, List<Uri>, Any?> {
    /**
     * Both the resolver and the Uri list are handed over unchanged, and how the Uris are read is
     * left to submit.
     */
    override fun invoke(contentResolver: ContentResolver, fileUris: List<Uri>) {
        (receiver as CrearReporteViewModel).submit(contentResolver, fileUris)
    }
}
