/*
 * Wraps DetalleReporteViewModel.descargarArchivo as a one-argument function, so an
 * EvidenciaDetalleArchivoDto can be handed to the view model as a function value.
 */
package com.jalsavex.solicitante.ui

import com.jalsavex.solicitante.data.model.EvidenciaDetalleArchivoDto
import com.jalsavex.solicitante.viewmodel.DetalleReporteViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor spells out the DTO's full class path, so moving or renaming
 * EvidenciaDetalleArchivoDto means this string must be changed to match.
 */
private class DescargarArchivoReference(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        DetalleReporteViewModel::class.java,
        "descargarArchivo",
        "descargarArchivo(Lcom/jalsavex/solicitante/data/model/EvidenciaDetalleArchivoDto;)V",
        0
    ),
    Function1<EvidenciaDetalleArchivoDto, Any?> {
    /**
     * The DTO is passed straight to descargarArchivo without being inspected here.
     */
    override fun invoke(archivo: EvidenciaDetalleArchivoDto) {
        (receiver as DetalleReporteViewModel).descargarArchivo(archivo)
    }
}
