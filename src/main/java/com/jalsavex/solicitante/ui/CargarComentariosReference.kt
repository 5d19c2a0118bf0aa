/*
 * Wraps a DetalleReporteViewModel as a one-argument function value that forwards a report id to
 * its cargarComentarios method.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver must be a DetalleReporteViewModel, because invoke casts it on every call and throws
 * ClassCastException otherwise.
 */
private class CargarComentariosReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DetalleReporteViewModel::class.java, "cargarComentarios", "cargarComentarios(J)V", 0),
    Function1<Long, Any?> { override fun invoke(idReporte: Long) { (receiver as DetalleReporteViewModel).cargarComentarios(idReporte) } }
