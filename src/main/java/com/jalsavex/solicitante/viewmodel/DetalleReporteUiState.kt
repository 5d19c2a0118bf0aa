/*
 * Holds everything the report detail view shows as one immutable snapshot: the session, report
 * detail, evidence summary and resolution evidence, comments, loading and submitting flags, the
 * comment draft, the cancellation form and dialog, a downloaded file, and info or error text.
 * Being a data class, it is changed by copying with new values.
 */
package com.jalsavex.solicitante.viewmodel

import com.jalsavex.solicitante.data.model.ComentarioDto
import com.jalsavex.solicitante.data.model.CriterioCancelacionDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteDetalleResponseDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteResumenResponseDto
import com.jalsavex.solicitante.data.model.ReporteDetalleResponseDto
import com.jalsavex.solicitante.data.model.UserSession
import com.jalsavex.solicitante.data.repository.SosRepository

/**
 * Only isLoadingDetalle defaults to true, so a state built with no arguments already reads as
 * loading the detail. Every other flag starts false, lists start empty, text fields start blank,
 * and the rest start null.
 */
data class DetalleReporteUiState(
    val session: UserSession? = null,
    val detalle: ReporteDetalleResponseDto? = null,
    val evidenciasResumen: EvidenciasReporteResumenResponseDto? = null,
    val evidenciasResolucion: EvidenciasReporteDetalleResponseDto? = null,
    val comentarios: List<ComentarioDto> = emptyList(),
    val isLoadingDetalle: Boolean = true,
    val isLoadingResumenEvidencias: Boolean = false,
    val isLoadingEvidencias: Boolean = false,
    val areAdjuntosResolucionVisible: Boolean = false,
    val hasLoadedAdjuntosResolucion: Boolean = false,
    val isLoadingComentarios: Boolean = false,
    val isSubmittingComentario: Boolean = false,
    val isSubmittingCancelacion: Boolean = false,
    val nuevoComentario: String = "",
    val criteriosCancelacion: List<CriterioCancelacionDto> = emptyList(),
    val selectedCriterioId: Int? = null,
    val descripcionCancelacion: String = "",
    val showCancelDialog: Boolean = false,
    val cancelCompleted: Boolean = false,
    val isDownloadingArchivo: Boolean = false,
    val downloadedFile: SosRepository.DownloadedFile? = null,
    val infoMessage: String? = null,
    val errorMessage: String? = null
)
