/*
 * Presents DetalleReporteViewModel.loadData as a function of a report id, bound to one view model
 * instance.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor (J)V means a primitive long goes in and nothing comes back, so invoke yields Unit
 * for the Any? result.
 */
private class LoadDataReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DetalleReporteViewModel::class.java, "loadData", "loadData(J)V", 0),
    Function1<Long, Any?> { override fun invoke(idReporte: Long) { (receiver as DetalleReporteViewModel).loadData(idReporte) } }
