/*
 * Drives the screen that creates a service-order report. It loads the session and catalogs when
 * created, keeps the whole form in one immutable state exposed as a StateFlow, and reruns the
 * category and assignment-preview requests as the user changes departments and categories.
 * Toggling departments reloads the merged category list, which then refreshes the preview;
 * toggling categories refreshes the preview directly, and two request counters let only the newest
 * of each write to state. Submitting checks the form locally, asks the repository for a fresh
 * preview, reads the attachments under count, size and type limits, then creates the report and
 * resets the form.
 */
package com.jalsavex.solicitante.viewmodel

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalsavex.solicitante.data.local.SessionStore
import com.jalsavex.solicitante.data.model.CatalogoReporteDto
import com.jalsavex.solicitante.data.model.DepartamentoDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewResponseDto
import com.jalsavex.solicitante.data.repository.SosRepository
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CrearReporteViewModel(
    private val sessionStore: SessionStore,
    private val repository: SosRepository
) : ViewModel() {
    /**
     * Single source of truth for the screen; every handler replaces it through copy, so a field
     * not named in a copy keeps its previous value.
     */
    private val _uiState = MutableStateFlow(CrearReporteUiState())
    val uiState: StateFlow<CrearReporteUiState> = _uiState.asStateFlow()

    /**
     * Bumped on each category load; a load whose captured id no longer matches after its
     * suspending calls finishes discards its result.
     */
    private var categoriasRequestId = 0
    /**
     * Same scheme for assignment previews, and it is also bumped wherever a pending preview has
     * become outdated, so that late response is dropped.
     */
    private var asignacionesPreviewRequestId = 0

    init {
        bootstrap()
    }

    private fun bootstrap() {
        // The session is read first; without it nothing else is loaded and the screen leaves the
        // loading state with an error.
        viewModelScope.launch {
            val session = sessionStore.getSession()
            if (session == null) {
                _uiState.update { it.copy(isLoading = false, errorMessage = "No se encontró una sesión activa.") }
                return@launch
            }

            // The two catalog calls run one after the other. A failure in either yields an empty
            // list rather than aborting, so the form still opens with whatever loaded.
            val departamentosResult = repository.obtenerDepartamentosDisponibles()
            val dependenciasResult = repository.obtenerDependenciasRequirientes()
            val departamentos = departamentosResult.getOrDefault(emptyList())
            val dependencias = dependenciasResult.getOrDefault(emptyList())
            // Users whose catUsuario id is 6 get email notification disabled and not offered;
            // every other user gets it offered and turned on by default.
            val dependenciaEditable = session.catUsuario.id != 6

            _uiState.update {
                it.copy(
                    isLoading = false,
                    session = session,
                    departamentos = departamentos,
                    dependenciasRequirientes = dependencias,
                    permiteNotificacionesCorreo = dependenciaEditable,
                    notificarCorreo = dependenciaEditable,
                    errorMessage = when {
                        // Only one message is shown. When both loads fail, the departments error
                        // wins because it is tested first.
                        departamentosResult.isFailure -> {
                            departamentosResult.exceptionOrNull()?.message ?: "No se pudieron cargar los departamentos."
                        }
                        dependenciasResult.isFailure -> {
                            dependenciasResult.exceptionOrNull()?.message ?: "No se pudieron cargar las dependencias requirientes."
                        }
                        else -> null
                    }
                )
            }
        }
    }

    fun onDepartamentoToggle(idDepartamento: Int, selected: Boolean) {
        // The new set is built before the update so the same value can be handed to the category
        // reload below.
        val nuevosSeleccionados = _uiState.value.selectedDepartamentoIds.toMutableSet().apply {
            if (selected) add(idDepartamento) else remove(idDepartamento)
        }.toSet()

        _uiState.update {
            // The preview is cleared at once, so assignments for the old department set are not
            // shown while categories reload.
            it.copy(
                selectedDepartamentoIds = nuevosSeleccionados,
                asignacionesPreview = emptyList(),
                categoriasSinResponsablePreview = emptyList(),
                previewAsignacionesMessage = null
            )
        }

        // The reload also bumps the preview counter and, once categories arrive, recomputes the
        // preview from the fresh state.
        cargarCategoriasParaDepartamentos(nuevosSeleccionados)
    }

    fun onCategoriaToggle(idCategoria: Int, selected: Boolean) {
        // The set is rebuilt inside the update lambda from the state it receives. Insertion order
        // is kept, which matters later because submit takes the first selected category for the
        // order key.
        _uiState.update { state ->
            val categoriasSeleccionadas = state.selectedCategoriaIds.toMutableSet().apply {
                if (selected) add(idCategoria) else remove(idCategoria)
            }.toSet()
            state.copy(
                selectedCategoriaIds = categoriasSeleccionadas,
                asignacionesPreview = emptyList(),
                categoriasSinResponsablePreview = emptyList(),
                previewAsignacionesMessage = null
            )
        }

        // The preview runs against the state just written, which already holds the new selection.
        actualizarPreviewAsignaciones()
    }

    fun onDependenciaRequirienteChange(value: Int?) {
        _uiState.update { it.copy(selectedDependenciaRequirienteId = value) }
    }

    fun onDescripcionChange(value: String) {
        _uiState.update { it.copy(descripcion = value) }
    }

    fun onNumeroOficioChange(value: String) {
        _uiState.update { it.copy(numeroOficio = value) }
    }

    fun onContactoChange(value: String) {
        _uiState.update { it.copy(contacto = value) }
    }

    fun onNotificarCorreoChange(value: Boolean) {
        _uiState.update { it.copy(notificarCorreo = value) }
    }

    /**
     * Only stores the names in state; submit does not read them and takes the URIs as its own
     * argument.
     */
    fun onFilesSelected(fileNames: List<String>) {
        _uiState.update { it.copy(selectedFileNames = fileNames) }
    }

    fun submit(contentResolver: ContentResolver, fileUris: List<Uri>) {
        // A snapshot of the state at tap time. Everything sent to the repository comes from this
        // copy, so edits made while the submit is running are not included.
        val state = _uiState.value
        val session = state.session
        if (session == null) {
            _uiState.update { it.copy(errorMessage = "No hay sesión activa.") }
            return
        }

        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // message at a time.
        if (state.selectedDepartamentoIds.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Selecciona al menos un departamento.") }
            return
        }

        if (state.selectedCategoriaIds.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Selecciona al menos un tipo de orden.") }
            return
        }

        // For example, with departments {1, 2} selected and only category 7, offered by department
        // 1, selected, department 2 is reported here.
        val departamentoSinCategoria = getDepartamentoSinCategoriaSeleccionada(state)
        if (departamentoSinCategoria != null) {
            _uiState.update { it.copy(errorMessage = "Selecciona al menos una categoría relacionada con ${departamentoSinCategoria.nombre}.") }
            return
        }

        if (state.selectedDependenciaRequirienteId == null) {
            _uiState.update { it.copy(errorMessage = "Selecciona la dependencia requiriente.") }
            return
        }

        // The trimmed description is what gets sent, so input made only of spaces is rejected.
        val descripcion = state.descripcion.trim()
        if (descripcion.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Debes capturar una descripción para continuar.") }
            return
        }

        val contacto = state.contacto.trim()
        // Measured after trimming, so surrounding spaces do not count toward the 255-character
        // limit.
        if (contacto.length > 255) {
            _uiState.update { it.copy(errorMessage = "El contacto no puede tener más de 255 caracteres.") }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoadingAsignacionesPreview = true,
                    isSubmitting = true,
                    errorMessage = null,
                    successMessage = null
                )
            }

            // The preview is requested again even if one is already on screen, so creation is
            // judged against the repository's answer at submit time rather than a possibly
            // outdated one.
            val previewResult = repository.previewAsignaciones(
                idDepartamentos = state.selectedDepartamentoIds.toList(),
                idCategorias = state.selectedCategoriaIds.toList()
            )

            // A failed preview stops the submit before any attachment is read.
            previewResult.exceptionOrNull()?.let { error ->
                _uiState.update {
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        isSubmitting = false,
                        errorMessage = error.message ?: "No fue posible validar los responsables de la OS."
                    )
                }
                return@launch
            }

            val preview = previewResult.getOrThrow()
            // When the preview is not acceptable, its assignments and pending categories are still
            // shown, so the user can see why the order was refused.
            if (!esCreable(preview)) {
                _uiState.update {
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        isSubmitting = false,
                        asignacionesPreview = preview.asignaciones.orEmpty(),
                        categoriasSinResponsablePreview = preview.categoriasSinResponsable.orEmpty(),
                        previewAsignacionesMessage = preview.message,
                        errorMessage = preview.message ?: "No se encontraron responsables para la combinación seleccionada."
                    )
                }
                return@launch
            }

            // isSubmitting stays true here because the attachment read and the create call are
            // still pending.
            _uiState.update {
                it.copy(
                    isLoadingAsignacionesPreview = false,
                    asignacionesPreview = preview.asignaciones.orEmpty(),
                    categoriasSinResponsablePreview = preview.categoriasSinResponsable.orEmpty(),
                    previewAsignacionesMessage = preview.message
                )
            }

            // Attachments are read only after the preview passes, off the main thread. Limit and
            // read errors raised as IOException end up here as a message.
            val payloadsResult = runCatching { withContext(Dispatchers.IO) { buildFilePayloads(contentResolver, fileUris) } }
            // The attachment failure message comes from the IOException raised in
            // buildFilePayloads, for example the per-file or total size limit.
            payloadsResult.exceptionOrNull()?.let { error ->
                _uiState.update {
                    // isLoadingAsignacionesPreview was already reset after the preview, so only
                    // isSubmitting needs clearing.
                    it.copy(
                        isSubmitting = false,
                        errorMessage = error.message ?: "No se pudo leer el archivo seleccionado."
                    )
                }
                return@launch
            }

            // numeroOficio is sent untrimmed but becomes null when blank. contacto is the trimmed
            // value and is also null when blank.
            repository.crearReporte(
                descripcion = descripcion,
                idCatReportes = state.selectedCategoriaIds.toList(),
                idDepartamentos = state.selectedDepartamentoIds.toList(),
                idDependenciaRequiriente = state.selectedDependenciaRequirienteId,
                idUsuarioReporte = session.id,
                notificacionCorreo = state.notificarCorreo,
                numeroOficio = state.numeroOficio.takeIf { it.isNotBlank() },
                contacto = contacto.takeIf { it.isNotBlank() },
                filePayloads = payloadsResult.getOrThrow()
            ).onSuccess { folio ->
                val categoriaPrincipal = state.categorias.firstOrNull { it.id == state.selectedCategoriaIds.firstOrNull() }
                // The key uses the category whose id equals the first id in the selection set. For
                // example, abbreviation "ABC" and idreporte 42 give "ABC-42"; a missing or blank
                // abbreviation gives "SIN-42".
                val abreviacionCategoria = categoriaPrincipal?.abreviacion?.takeIf { it.isNotBlank() } ?: "SIN"
                val claveOrden = "$abreviacionCategoria-${folio.idreporte}"
                // The form is reset, but the session, department and dependency catalogs and
                // notificarCorreo stay. buildDependenciasAtencion runs inside the lambda and reads
                // _uiState.value before the new state is stored, so it still sees the categories
                // this same copy empties; moving it after the update would leave only "Categoría
                // N" fallbacks.
                _uiState.update {
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        isSubmitting = false,
                        successMessage = "Orden creada con éxito. Clave: $claveOrden",
                        descripcion = "",
                        selectedDepartamentoIds = emptySet(),
                        selectedCategoriaIds = emptySet(),
                        selectedDependenciaRequirienteId = null,
                        numeroOficio = "",
                        contacto = "",
                        selectedFileNames = emptyList(),
                        categorias = emptyList(),
                        dependenciasAtencion = buildDependenciasAtencion(preview)
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    // The form is left as it was, so the user can retry without re-entering data.
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        isSubmitting = false,
                        errorMessage = error.message ?: "No se pudo crear la orden."
                    )
                }
            }
        }
    }

    fun consumeSuccess() {
        // Also drops the attention summary, which exists only to accompany the success message.
        _uiState.update { it.copy(successMessage = null, dependenciasAtencion = emptyList()) }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun cargarCategoriasParaDepartamentos(idDepartamentos: Set<Int>) {
        // The pending preview is invalidated too, because it was computed for the previous
        // department set.
        val requestId = ++categoriasRequestId
        asignacionesPreviewRequestId++
        if (idDepartamentos.isEmpty()) {
            _uiState.update {
                it.copy(
                    isLoadingCategorias = false,
                    isLoadingAsignacionesPreview = false,
                    categorias = emptyList(),
                    selectedCategoriaIds = emptySet(),
                    asignacionesPreview = emptyList(),
                    categoriasSinResponsablePreview = emptyList(),
                    previewAsignacionesMessage = null
                )
            }
            return
        }

        viewModelScope.launch {
            // A previous error is cleared when a new load starts.
            _uiState.update { it.copy(isLoadingCategorias = true, isLoadingAsignacionesPreview = false, errorMessage = null) }

            // Departments are queried one at a time in set order. Each result is kept as its own
            // Result, so one failure does not stop the remaining calls.
            val categoriasPorDepartamento = idDepartamentos.map { idDepartamento ->
                idDepartamento to repository.obtenerCategoriasPorDepartamento(idDepartamento)
            }

            // A newer selection started another load; discard this stale result.
            if (requestId != categoriasRequestId) return@launch

            // Any single failed department discards the whole load and clears the category
            // selection, rather than showing a partial list.
            val primerError = categoriasPorDepartamento.firstNotNullOfOrNull { (_, result) -> result.exceptionOrNull() }
            if (primerError != null) {
                _uiState.update {
                    it.copy(
                        isLoadingCategorias = false,
                        categorias = emptyList(),
                        selectedCategoriaIds = emptySet(),
                        asignacionesPreview = emptyList(),
                        categoriasSinResponsablePreview = emptyList(),
                        previewAsignacionesMessage = null,
                        errorMessage = primerError.message ?: "No se pudieron cargar las categorías para los departamentos seleccionados."
                    )
                }
                return@launch
            }

            val categoriasUnicas = mergeCategoriasPorDepartamento(
                categoriasPorDepartamento.map { (idDepartamento, result) ->
                    idDepartamento to result.getOrDefault(emptyList())
                }
            )

            // Selected categories that are no longer offered are dropped. For example, a selection
            // {7, 9} with new categories {7, 8} becomes {7}.
            val categoriasVigentes = categoriasUnicas.map { it.id }.toSet()
            _uiState.update {
                it.copy(
                    isLoadingCategorias = false,
                    categorias = categoriasUnicas,
                    selectedCategoriaIds = it.selectedCategoriaIds.filter { id -> id in categoriasVigentes }.toSet()
                )
            }

            // Runs only on the non-stale path, after categories and selection are stored, so the
            // preview sees them.
            actualizarPreviewAsignaciones()
        }
    }

    private fun mergeCategoriasPorDepartamento(
        categoriasPorDepartamento: List<Pair<Int, List<CatalogoReporteDto>>>
    ): List<CategoriaSeleccionable> {
        // Keyed by category id so a category offered by several departments appears once.
        val categoriasMap = linkedMapOf<Int, CategoriaSeleccionable>()
        categoriasPorDepartamento.forEach { (idDepartamento, categorias) ->
            categorias.forEach { categoria ->
                val actual = categoriasMap[categoria.id]
                // The first sighting records the category fields from that department's DTO. Later
                // sightings only add the department and its responsible.
                if (actual == null) {
                    categoriasMap[categoria.id] = CategoriaSeleccionable(
                        id = categoria.id,
                        nombre = categoria.nombre,
                        rutaImagen = categoria.rutaImagen,
                        abreviacion = categoria.abreviacion,
                        departamentoIds = setOf(idDepartamento),
                        responsables = listOf(
                            CategoriaResponsable(
                                idDepartamento = idDepartamento,
                                idUsuarioResponsable = categoria.idUsuarioResponsable,
                                responsable = categoria.responsable
                            )
                        )
                    )
                } else {
                    // For example, category 7 returned by departments 1 and 2 ends with
                    // departamentoIds {1, 2} and two responsables. An entry with the same
                    // department and user id is kept once, and a null user id is keyed as
                    // "sin-responsable".
                    categoriasMap[categoria.id] = actual.copy(
                        departamentoIds = actual.departamentoIds + idDepartamento,
                        responsables = (
                            actual.responsables + CategoriaResponsable(
                                idDepartamento = idDepartamento,
                                idUsuarioResponsable = categoria.idUsuarioResponsable,
                                responsable = categoria.responsable
                            )
                        ).distinctBy { responsable ->
                            "${responsable.idDepartamento}-${responsable.idUsuarioResponsable ?: "sin-responsable"}"
                        }
                    )
                }
            }
        }

        // The order is case-insensitive by name using Locale.ROOT, so it does not depend on the
        // device language.
        return categoriasMap.values.sortedBy { it.nombre.lowercase(Locale.ROOT) }
    }

    private fun actualizarPreviewAsignaciones() {
        // A snapshot; the launched request below sends these selections even if the user changes
        // them meanwhile, and the counter then discards the outdated answer.
        val state = _uiState.value
        val departamentoSinCategoria = getDepartamentoSinCategoriaSeleccionada(state)
        // Without both selections there is nothing to preview. The counter is still bumped so an
        // in-flight preview cannot repopulate the cleared fields.
        if (state.selectedDepartamentoIds.isEmpty() || state.selectedCategoriaIds.isEmpty()) {
            asignacionesPreviewRequestId++
            _uiState.update {
                it.copy(
                    isLoadingAsignacionesPreview = false,
                    asignacionesPreview = emptyList(),
                    categoriasSinResponsablePreview = emptyList(),
                    previewAsignacionesMessage = null
                )
            }
            return
        }

        // A department with no selected category would make an incomplete request, so the preview
        // is cleared instead, in the same way as above.
        if (departamentoSinCategoria != null) {
            asignacionesPreviewRequestId++
            _uiState.update {
                it.copy(
                    isLoadingAsignacionesPreview = false,
                    asignacionesPreview = emptyList(),
                    categoriasSinResponsablePreview = emptyList(),
                    previewAsignacionesMessage = null
                )
            }
            return
        }

        val requestId = ++asignacionesPreviewRequestId
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingAsignacionesPreview = true, previewAsignacionesMessage = null) }

            val result = repository.previewAsignaciones(
                idDepartamentos = state.selectedDepartamentoIds.toList(),
                idCategorias = state.selectedCategoriaIds.toList()
            )

            // Dropped when a newer preview or a clearing branch has bumped the counter since this
            // request started.
            if (requestId != asignacionesPreviewRequestId) return@launch

            result.onSuccess { preview ->
                _uiState.update {
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        asignacionesPreview = preview.asignaciones.orEmpty(),
                        categoriasSinResponsablePreview = preview.categoriasSinResponsable.orEmpty(),
                        previewAsignacionesMessage = preview.message
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    // A preview failure is shown as the preview message rather than errorMessage,
                    // so it does not block the form the way a submit error does.
                    it.copy(
                        isLoadingAsignacionesPreview = false,
                        asignacionesPreview = emptyList(),
                        categoriasSinResponsablePreview = emptyList(),
                        previewAsignacionesMessage = error.message ?: "No fue posible validar las asignaciones de la OS."
                    )
                }
            }
        }
    }

    private fun getDepartamentoSinCategoriaSeleccionada(state: CrearReporteUiState): DepartamentoDto? {
        // Collects the selected departments covered by at least one selected category, using each
        // category's merged departamentoIds.
        val departamentosConCategoria = state.categorias
            .filter { it.id in state.selectedCategoriaIds }
            .flatMap { it.departamentoIds }
            .filter { it in state.selectedDepartamentoIds }
            .toSet()

        // Returns the first uncovered department in catalog order, or null when every selected
        // department is covered. A selected id absent from the departments catalog is never
        // reported.
        return state.departamentos.firstOrNull { departamento ->
            departamento.id in state.selectedDepartamentoIds && departamento.id !in departamentosConCategoria
        }
    }

    private fun esCreable(preview: ServiceOrderAssignmentPreviewResponseDto): Boolean {
        val asignaciones = preview.asignaciones.orEmpty()
        val categoriasSinResponsable = preview.categoriasSinResponsable.orEmpty()
        // Truth table: success false with no pending categories is refused. Otherwise the preview
        // is accepted when there is any assignment or any category pending manual assignment. Both
        // lists empty is refused whatever success says.
        if (preview.success == false && categoriasSinResponsable.isEmpty()) return false
        return asignaciones.isNotEmpty() || categoriasSinResponsable.isNotEmpty()
    }

    private fun buildDependenciasAtencion(
        preview: ServiceOrderAssignmentPreviewResponseDto
    ): List<String> {
        val state = _uiState.value
        // One line per assignment, as the responsible text followed by the category names. A
        // missing or blank responsible becomes "Sin responsable", and an empty id list becomes
        // "Sin categorías".
        val asignaciones = preview.asignaciones.orEmpty().map { asignacion ->
            val categorias = asignacion.idCategorias.orEmpty()
                .map { idCategoria -> getCategoriaNombreById(state, idCategoria) }
                .joinToString(", ")
                .ifBlank { "Sin categorías" }
            "${asignacion.responsable?.takeIf { it.isNotBlank() } ?: "Sin responsable"} - $categorias"
        }
        // Categories with no responsible are listed after the assignments, each with its
        // department and category name or a fallback label.
        val pendientes = preview.categoriasSinResponsable.orEmpty().map { item ->
            "Pendiente de asignación manual - ${getDepartamentoNombreById(state, item.idDepartamento)} / ${getCategoriaNombreById(state, item.idCategoria)}"
        }
        return asignaciones + pendientes
    }

    private fun getCategoriaNombreById(state: CrearReporteUiState, idCategoria: Int?): String {
        if (idCategoria == null) return "Categoría sin identificar"
        // Looks only in the categories currently in state; an id not found there is shown as
        // "Categoría" followed by the number.
        return state.categorias.firstOrNull { it.id == idCategoria }?.nombre ?: "Categoría $idCategoria"
    }

    private fun getDepartamentoNombreById(state: CrearReporteUiState, idDepartamento: Int?): String {
        if (idDepartamento == null) return "Departamento sin identificar"
        // Same fallback scheme against the departments catalog.
        return state.departamentos.firstOrNull { it.id == idDepartamento }?.nombre ?: "Departamento $idDepartamento"
    }

    /**
     * Any rule broken by any file throws IOException and aborts the whole batch. The caller turns
     * the exception message into the error shown.
     */
    private fun buildFilePayloads(contentResolver: ContentResolver, uris: List<Uri>): List<SosRepository.FilePayload> {
        if (uris.isEmpty()) return emptyList()
        // The count is checked before anything is read, so six files fail without opening one.
        if (uris.size > MAX_FILE_COUNT) {
            throw IOException("Puedes adjuntar hasta 5 archivos por orden.")
        }

        var totalSize = 0L
        return uris.mapIndexed { index, uri ->
            val mimeType = contentResolver.getType(uri) ?: "application/octet-stream"
            // The fallback name combines the current time and the list index so unnamed files in
            // one batch get different names.
            val fileName = queryFileName(contentResolver, uri) ?: "adjunto_${System.currentTimeMillis()}_$index"
            // The file is read into memory only up to one buffer past the size limit, so an
            // oversized file is rejected without being loaded whole. A null stream aborts the batch.
            val bytes = contentResolver.openInputStream(uri)?.use { input ->
                val output = ByteArrayOutputStream()
                // DEFAULT_BUFFER_SIZE is Kotlin's 8 KiB, so an oversized file is read to at most
                // 12 MiB plus one buffer.
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var read = 0
                // The size is tested before each read. A file of exactly 12,582,912 bytes reads
                // fully and then sees end of stream; one byte more passes the limit and stops the
                // loop.
                while (output.size() <= MAX_FILE_SIZE_BYTES && input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.toByteArray()
            } ?: throw IOException("No fue posible leer uno de los archivos seleccionados.")

            // Equal to the limit is allowed; only larger fails.
            if (bytes.size > MAX_FILE_SIZE_BYTES) {
                throw IOException("Cada archivo no debe superar los 12 MB.")
            }

            // Running total across files in list order. Five files of exactly 12 MiB add up to 60
            // MiB and pass; any extra byte fails.
            totalSize += bytes.size
            if (totalSize > MAX_TOTAL_FILE_SIZE_BYTES) {
                throw IOException("El total de archivos no debe superar los 60 MB.")
            }

            // A file passes if either its MIME type or its name's lowercase extension is allowed,
            // so a file the provider reports as generic binary is still accepted when named, say,
            // report.PDF.
            val esTipoValido = mimeType in ALLOWED_FILE_TYPES || ALLOWED_FILE_EXTENSIONS.any { extension ->
                fileName.lowercase(Locale.ROOT).endsWith(extension)
            }
            // The type is checked after reading, so a file that is both oversized and of a wrong
            // type reports the size error.
            if (!esTipoValido) {
                throw IOException("Solo se permiten archivos PNG, JPG, JPEG, BMP, PDF, DOCX o XLSX.")
            }

            SosRepository.FilePayload(
                fileName = fileName,
                mimeType = mimeType,
                bytes = bytes
            )
        }
    }

    /**
     * Builds the view model from the two dependencies passed to the factory.
     */
    class Factory(
        private val sessionStore: SessionStore,
        private val repository: SosRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested class is not inspected; a CrearReporteViewModel is returned for any
            // modelClass, and the unchecked cast relies on callers asking for this type.
            return CrearReporteViewModel(sessionStore, repository) as T
        }
    }

    private companion object {
        /**
         * The error texts in buildFilePayloads repeat these limits as literal numbers, so a change
         * here must be mirrored there.
         */
        const val MAX_FILE_COUNT = 5
        /**
         * 12 MiB, which is 12,582,912 bytes.
         */
        const val MAX_FILE_SIZE_BYTES = 12L * 1024L * 1024L
        /**
         * 60 MiB in total, which equals five files at the per-file maximum.
         */
        const val MAX_TOTAL_FILE_SIZE_BYTES = 60L * 1024L * 1024L
        /**
         * Compared exactly against the type the ContentResolver reports, so letter case and
         * parameters in that type matter.
         */
        val ALLOWED_FILE_TYPES = setOf(
            "image/png",
            "image/jpeg",
            "image/jpg",
            "image/bmp",
            "application/pdf",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )
        /**
         * Matched against the lowercase file name with endsWith.
         */
        val ALLOWED_FILE_EXTENSIONS = setOf(".png", ".jpeg", ".jpg", ".bmp", ".pdf", ".docx", ".xlsx")
    }
}

/**
 * The provider's display name of the file, shared by the screen that lists the picked files and the
 * view model that uploads them.
 */
internal fun queryFileName(contentResolver: ContentResolver, uri: Uri): String? {
    // A provider that returns no cursor yields null, and the caller then builds its own fallback
    // name.
    val cursor = contentResolver.query(uri, null, null, null, null) ?: return null
    // use closes the cursor on every path, including the early returns inside the block.
    cursor.use {
        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // Null when the provider has no display-name column or returns no rows.
        if (nameIndex == -1 || !it.moveToFirst()) return null
        // Only the first row is read.
        return it.getString(nameIndex)
    }
}
