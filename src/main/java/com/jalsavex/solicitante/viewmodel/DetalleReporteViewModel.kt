/*
 * Keeps the screen state for one report's detail view in a single StateFlow. Each action launches
 * a coroutine that calls the repository and copies the result or an error message into that state.
 * loadData is the entry point: it reads the session, resets the evidence fields, awaits the
 * detail, then starts the evidence summary and comments loads. Resolution attachments are fetched
 * only when their section is shown, then cached until a forced refresh. Comment and cancellation
 * actions read the session, draft text and chosen reason from the state, so loadData must have
 * stored a session first. The UI clears one-shot fields through the consume and clear methods.
 */
package com.jalsavex.solicitante.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.jalsavex.solicitante.data.local.SessionStore
import com.jalsavex.solicitante.data.model.EvidenciaDetalleArchivoDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteResumenResponseDto
import com.jalsavex.solicitante.data.repository.SosRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Built through Factory. Each repository call is handled with onSuccess/onFailure, and both
 * branches turn off the matching loading flag so a spinner never stays on after a request ends.
 */
class DetalleReporteViewModel(
    private val sessionStore: SessionStore,
    private val repository: SosRepository
) : ViewModel() {

    /**
     * Every change goes through update with copy, which applies atomically to the latest value.
     * Coroutines running at the same time each change only their own fields and do not overwrite
     * one another's results.
     */
    private val _uiState = MutableStateFlow(DetalleReporteUiState())
    /**
     * Read-only view for the UI. Only this class can write the state.
     */
    val uiState: StateFlow<DetalleReporteUiState> = _uiState.asStateFlow()

    // -------------------------------------------------------------------------
    // Ciclo de carga principal
    // -------------------------------------------------------------------------

    fun loadData(idReporte: Long) {
        viewModelScope.launch {
            // Read inside the coroutine because the whole load depends on the session, and later
            // actions read it back from the state.
            val session = sessionStore.getSession()

            // Without a session nothing is fetched. isLoadingDetalle is forced off so the screen
            // shows the error instead of a spinner.
            if (session == null) {
                _uiState.update {
                    it.copy(
                        isLoadingDetalle = false,
                        errorMessage = "No se encontró una sesión activa."
                    )
                }
                return@launch
            }

            // Clears evidence data and the loaded flag so a reload, or a different idReporte,
            // shows no stale attachments and lets cargarEvidencias fetch again. Detail and
            // comments are left in place until their new results arrive.
            _uiState.update {
                it.copy(
                    session = session,
                    areAdjuntosResolucionVisible = false,
                    hasLoadedAdjuntosResolucion = false,
                    errorMessage = null,
                    evidenciasResumen = null,
                    evidenciasResolucion = null,
                    isLoadingDetalle = true,
                    isLoadingResumenEvidencias = false,
                    isLoadingEvidencias = false
                )
            }

            // Awaited here, so the summary and comments loads below start only after this request
            // has finished, whether it succeeded or failed.
            val detalleResult = repository.obtenerDetalleReporte(idReporte)

            detalleResult.onSuccess { detalle ->
                _uiState.update {
                    it.copy(detalle = detalle, isLoadingDetalle = false)
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        isLoadingDetalle = false,
                        errorMessage = error.message ?: "No fue posible obtener el detalle."
                    )
                }
            }

            // Both functions launch their own coroutines, so the summary and the comments load at
            // the same time and finish in either order.
            cargarResumenEvidencias(idReporte)
            cargarComentarios(idReporte)
        }
    }

    // -------------------------------------------------------------------------
    // Evidencias
    // -------------------------------------------------------------------------

    fun cargarResumenEvidencias(idReporte: Long) {
        // Also called on its own by recargarSeccionEvidencias to refresh only the counts.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingResumenEvidencias = true, errorMessage = null) }

            repository.obtenerEvidenciasResumen(idReporte)
                .onSuccess { resumen ->
                    _uiState.update {
                        // cargarEvidencias can later replace this value with a recomputed summary.
                        // Whichever request finishes last decides what is shown.
                        it.copy(evidenciasResumen = resumen, isLoadingResumenEvidencias = false)
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoadingResumenEvidencias = false,
                            errorMessage = error.message ?: "No se pudo cargar el resumen de evidencias."
                        )
                    }
                }
        }
    }

    fun alternarAdjuntosResolucion(idReporte: Long) {
        // Hiding only flips visibility and keeps the loaded attachments. Showing the section again
        // calls cargarEvidencias, which returns early because the data is already marked as
        // loaded.
        if (_uiState.value.areAdjuntosResolucionVisible) {
            _uiState.update { it.copy(areAdjuntosResolucionVisible = false) }
            return
        }

        _uiState.update { it.copy(areAdjuntosResolucionVisible = true, errorMessage = null) }
        cargarEvidencias(idReporte)
    }

    /**
     * The summary is always reloaded. The full attachment list is refetched only while it is
     * visible, and forceRefresh gets past the cache guard.
     */
    fun recargarSeccionEvidencias(idReporte: Long) {
        cargarResumenEvidencias(idReporte)
        if (_uiState.value.areAdjuntosResolucionVisible) {
            cargarEvidencias(idReporte, forceRefresh = true)
        }
    }

    fun cargarEvidencias(idReporte: Long, forceRefresh: Boolean = false) {
        // Both guards read the state before launching. A call made while a fetch is running
        // returns early. forceRefresh skips only the cached-data guard, not the in-flight one.
        val estadoActual = _uiState.value
        if (estadoActual.isLoadingEvidencias) return
        if (estadoActual.hasLoadedAdjuntosResolucion && !forceRefresh) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingEvidencias = true, errorMessage = null) }

            // The file total is the sum of images across all evidence groups; for example, groups
            // with 3, 0 and 2 images give adjuntosCount 5. A null or blank criterioCierre from the
            // detail falls back to the earlier summary's value, which may itself be null.
            repository.obtenerEvidenciasDetalle(idReporte)
                .onSuccess { metadata ->
                    val totalArchivos = metadata.evidencias.sumOf { it.imagenes.size }

                    // El resumen se recalcula con el total real de archivos del detalle
                    val resumenSincronizado = EvidenciasReporteResumenResponseDto(
                        criterioCierre = metadata.criterioCierre?.takeIf { it.isNotBlank() }
                            ?: _uiState.value.evidenciasResumen?.criterioCierre,
                        adjuntosCount = totalArchivos.toLong()
                    )

                    // Marked as loaded only here, so after a failure the next show or refresh
                    // tries again.
                    _uiState.update {
                        it.copy(
                            evidenciasResolucion = metadata,
                            evidenciasResumen = resumenSincronizado,
                            isLoadingEvidencias = false,
                            hasLoadedAdjuntosResolucion = true
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // On failure the loaded flag stays false and any earlier
                        // evidenciasResolucion is kept as it was.
                        it.copy(
                            isLoadingEvidencias = false,
                            errorMessage = error.message
                                ?: "No se pudieron cargar las evidencias de resolución."
                        )
                    }
                }
        }
    }

    fun descargarArchivo(archivo: EvidenciaDetalleArchivoDto) {
        // A null or blank route counts as unavailable. No request is made and only an error
        // message is set.
        val ruta = archivo.ruta?.takeIf { it.isNotBlank() }
        if (ruta != null) {
            viewModelScope.launch {
                // The previous file is cleared first so a UI that reacts to downloadedFile does
                // not open the old file again while the new one downloads.
                _uiState.update { it.copy(isDownloadingArchivo = true, downloadedFile = null, errorMessage = null) }

                repository.descargarArchivo(ruta)
                    .onSuccess { file ->
                        _uiState.update {
                            // The file stays in state until consumeDownloadedFile is called.
                            it.copy(downloadedFile = file, isDownloadingArchivo = false)
                        }
                    }
                    .onFailure { error ->
                        _uiState.update {
                            it.copy(
                                isDownloadingArchivo = false,
                                errorMessage = error.message ?: "No se pudo descargar el archivo."
                            )
                        }
                    }
            }
        } else {
            _uiState.update { it.copy(errorMessage = "El archivo no está disponible.") }
        }
    }

    fun consumeDownloadedFile() {
        // The UI calls this after handling the file so it is not handled a second time on the next
        // collection.
        _uiState.update { it.copy(downloadedFile = null) }
    }

    // -------------------------------------------------------------------------
    // Comentarios
    // -------------------------------------------------------------------------

    fun cargarComentarios(idReporte: Long) {
        // Also called after a successful comment post to show the new entry.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingComentarios = true, errorMessage = null) }

            repository.obtenerComentarios(idReporte)
                .onSuccess { comentarios ->
                    _uiState.update { it.copy(comentarios = comentarios, isLoadingComentarios = false) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoadingComentarios = false,
                            errorMessage = error.message ?: "No se pudieron cargar los comentarios."
                        )
                    }
                }
        }
    }

    fun onNuevoComentarioChange(value: String) {
        // The draft lives in state because enviarComentario reads it from there, not from a
        // parameter.
        _uiState.update { it.copy(nuevoComentario = value) }
    }

    fun enviarComentario(idReporte: Long) {
        val estado = _uiState.value
        // With no stored session the send does nothing and shows no message.
        val idSolicitante = estado.session?.id ?: return
        // Surrounding whitespace is trimmed, so "  ok  " is sent as "ok" and text made only of
        // spaces is rejected below.
        val comentario = estado.nuevoComentario.trim()

        if (comentario.isBlank()) {
            _uiState.update { it.copy(errorMessage = "El comentario no puede estar vacío.") }
            return
        }

        // The snapshot in estado was taken before launching, so edits typed after pressing send
        // are not included.
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingComentario = true, errorMessage = null) }

            repository.crearComentario(idReporte, idSolicitante, comentario)
                .onSuccess { response ->
                    if (response.success) {
                        // The response can carry its text in message or mensaje. message is used
                        // first, then mensaje, then a fixed fallback.
                        val infoMsg = response.message ?: response.mensaje ?: "Comentario guardado."
                        _uiState.update {
                            // The draft is cleared only on success. After a rejection or a failure
                            // the text stays so the user can send it again.
                            it.copy(isSubmittingComentario = false, nuevoComentario = "", infoMessage = infoMsg)
                        }
                        // Reloads the list in a separate coroutine so the saved comment appears.
                        cargarComentarios(idReporte)
                    } else {
                        val errMsg = response.message ?: response.mensaje ?: "No se pudo guardar el comentario."
                        _uiState.update { it.copy(isSubmittingComentario = false, errorMessage = errMsg) }
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSubmittingComentario = false,
                            errorMessage = error.message ?: "No se pudo guardar el comentario."
                        )
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Cancelación de reporte
    // -------------------------------------------------------------------------

    fun openCancelDialog(idCatReporte: Int) {
        viewModelScope.launch {
            // The dialog opens at once while the reasons load. isSubmittingCancelacion also serves
            // as the loading flag for this request.
            _uiState.update { it.copy(isSubmittingCancelacion = true, errorMessage = null, showCancelDialog = true) }

            repository.obtenerCriteriosCancelacion(idCatReporte)
                .onSuccess { criterios ->
                    _uiState.update {
                        // The first reason is preselected. An empty list leaves the selection
                        // null, and confirmarCancelacion then asks the user to pick one.
                        it.copy(
                            isSubmittingCancelacion = false,
                            criteriosCancelacion = criterios,
                            selectedCriterioId = criterios.firstOrNull()?.id
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // If the reasons cannot be loaded, the dialog is closed because nothing
                        // could be chosen.
                        it.copy(
                            isSubmittingCancelacion = false,
                            showCancelDialog = false,
                            errorMessage = error.message ?: "No se pudieron cargar los motivos de cancelación."
                        )
                    }
                }
        }
    }

    fun onSelectedCriterioChange(value: Int?) {
        _uiState.update { it.copy(selectedCriterioId = value) }
    }

    fun onDescripcionCancelacionChange(value: String) {
        _uiState.update { it.copy(descripcionCancelacion = value) }
    }

    fun closeCancelDialog() {
        // Resets every dialog input so the next open starts empty. Reasons are fetched again by
        // openCancelDialog.
        _uiState.update {
            it.copy(
                showCancelDialog = false,
                selectedCriterioId = null,
                descripcionCancelacion = "",
                criteriosCancelacion = emptyList()
            )
        }
    }

    fun confirmarCancelacion(idReporte: Long, clave: String?) {
        // This one snapshot feeds both the request and the comment text built after it succeeds.
        // With no session the call returns silently.
        val estado = _uiState.value
        val session = estado.session ?: return
        // A missing reason sets an error and sends no request.
        val criterioId = estado.selectedCriterioId ?: run {
            _uiState.update { it.copy(errorMessage = "Selecciona un motivo de cancelación.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingCancelacion = true, errorMessage = null) }

            // The description is sent as typed, while the comment built below uses the trimmed
            // text.
            repository.cancelarReporte(
                idCriterioCancelacion = criterioId,
                idReporte = idReporte,
                idUsuario = session.id,
                descripcion = estado.descripcionCancelacion
            )
                .onSuccess { response ->
                    if (response.success) {
                        // The reason text comes from the loaded list. If the id is not in that
                        // list, the text becomes "No especificado".
                        val criterioTexto = estado.criteriosCancelacion
                            .firstOrNull { it.id == criterioId }
                            ?.descripcionCriterio
                            ?: "No especificado"
                        // Only non-blank name parts are joined with spaces; for example, "A", null
                        // and "B" give "A B". If every part is blank, the text falls back to the
                        // user id, such as "ID 42".
                        val solicitanteTexto = listOf(session.nombre, session.apellidoPaterno, session.apellidoMaterno)
                            .filter { !it.isNullOrBlank() }
                            .joinToString(" ")
                            .ifBlank { "ID ${session.id}" }
                        val descripcionTexto = estado.descripcionCancelacion.trim()
                        // Adds the leading space only when a clave is present, so the text reads
                        // "OS 7 cancelada" or "OS cancelada".
                        val claveTexto = if (clave.isNullOrBlank()) "" else " $clave"
                        val comentarioCancelacion = buildString {
                            // For example, clave "7", name "A B", reason "X" and a blank
                            // description produce "OS 7 cancelada por A B. Motivo: X."
                            append("OS$claveTexto cancelada por $solicitanteTexto. Motivo: $criterioTexto.")
                            if (descripcionTexto.isNotBlank()) append(" Descripción: $descripcionTexto.")
                        }
                        // Awaited before the state update, but its result is not checked. The
                        // success state below is set either way.
                        repository.crearComentario(idReporte, session.id, comentarioCancelacion)

                        val infoMsg = response.message ?: response.mensaje ?: "OS cancelada correctamente."
                        // Closes the dialog and raises cancelCompleted, which stays true until
                        // consumeCancelCompleted. The chosen reason and description are left as
                        // they were.
                        _uiState.update {
                            it.copy(
                                isSubmittingCancelacion = false,
                                showCancelDialog = false,
                                cancelCompleted = true,
                                infoMessage = infoMsg
                            )
                        }
                    } else {
                        val errMsg = response.message ?: response.mensaje ?: "No se pudo cancelar la OS."
                        _uiState.update { it.copy(isSubmittingCancelacion = false, errorMessage = errMsg) }
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSubmittingCancelacion = false,
                            errorMessage = error.message ?: "No se pudo cancelar la OS."
                        )
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Limpieza de estados one-shot
    // -------------------------------------------------------------------------

    fun consumeInfoMessage() {
        // infoMessage is set after a comment is saved or a cancellation succeeds. The UI clears it
        // once shown.
        _uiState.update { it.copy(infoMessage = null) }
    }

    fun consumeCancelCompleted() {
        // Lowers the flag so the UI reacts to a completed cancellation only once.
        _uiState.update { it.copy(cancelCompleted = false) }
    }

    fun clearError() {
        // Clears whichever request last set errorMessage, once the UI has shown it.
        _uiState.update { it.copy(errorMessage = null) }
    }

    // -------------------------------------------------------------------------
    // Factory
    // -------------------------------------------------------------------------

    class Factory(
        private val sessionStore: SessionStore,
        private val repository: SosRepository
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always builds a
         * DetalleReporteViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DetalleReporteViewModel(sessionStore, repository) as T
        }
    }
}
