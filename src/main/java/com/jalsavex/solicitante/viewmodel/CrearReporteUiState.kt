/*
 * Holds one immutable snapshot of the report-creation form, bundling loading and submitting flags,
 * the department, category and requesting-dependency catalogs, the chosen ids, the free-text
 * fields, the attachment file names, the assignment preview, and the success or error messages.
 */
package com.jalsavex.solicitante.viewmodel

import com.jalsavex.solicitante.data.model.CategoriaSinResponsableDto
import com.jalsavex.solicitante.data.model.DepartamentoDto
import com.jalsavex.solicitante.data.model.DependenciaRequirienteDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewItemDto
import com.jalsavex.solicitante.data.model.UserSession

/**
 * Every property is a val, so any change means a new instance, such as one made with copy.
 * Defaults start with isLoading true and the other loading flags false. Department and category
 * choices are id sets, so selecting an id twice keeps one entry.
 */
data class CrearReporteUiState(
    val session: UserSession? = null,
    val isLoading: Boolean = true,
    val isLoadingCategorias: Boolean = false,
    val isLoadingAsignacionesPreview: Boolean = false,
    val isSubmitting: Boolean = false,
    val departamentos: List<DepartamentoDto> = emptyList(),
    val categorias: List<CategoriaSeleccionable> = emptyList(),
    val dependenciasRequirientes: List<DependenciaRequirienteDto> = emptyList(),
    val selectedDepartamentoIds: Set<Int> = emptySet(),
    val selectedCategoriaIds: Set<Int> = emptySet(),
    val selectedDependenciaRequirienteId: Int? = null,
    val descripcion: String = "",
    val numeroOficio: String = "",
    val contacto: String = "",
    val permiteNotificacionesCorreo: Boolean = true,
    val notificarCorreo: Boolean = false,
    val selectedFileNames: List<String> = emptyList(),
    val successMessage: String? = null,
    val dependenciasAtencion: List<String> = emptyList(),
    val asignacionesPreview: List<ServiceOrderAssignmentPreviewItemDto> = emptyList(),
    val categoriasSinResponsablePreview: List<CategoriaSinResponsableDto> = emptyList(),
    val previewAsignacionesMessage: String? = null,
    val errorMessage: String? = null
)
