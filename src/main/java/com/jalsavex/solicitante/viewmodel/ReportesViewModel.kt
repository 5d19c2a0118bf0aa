/*
 * Loads the signed-in user's reports screen: it reads the stored session, fetches the report
 * catalogs and the server's month and year, then queries reports with the chosen filters. Data
 * flows one way, from the repository into a single ReportesUiState held in _uiState, which the UI
 * observes through uiState. The catalog load in bootstrap must succeed before any report query can
 * run, because cargarReportes needs a session in state. Each filter setter changes one field and
 * then starts a fresh query.
 */
package com.jalsavex.solicitante.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jalsavex.solicitante.data.local.SessionStore
import com.jalsavex.solicitante.data.repository.SosRepository
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportesViewModel(
    private val sessionStore: SessionStore,
    private val repository: SosRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReportesUiState())
    val uiState: StateFlow<ReportesUiState> = _uiState.asStateFlow()
    /**
     * Holds the latest report query so that cargarReportes can cancel it before starting another.
     */
    private var reportesJob: Job? = null

    init { bootstrap() }

    private fun bootstrap() {
        viewModelScope.launch {
            val sesion = sessionStore.getSession()
            // With no session, the state never gets one, so every later cargarReportes call
            // returns at once.
            if (sesion == null) {
                _uiState.update { it.copy(isLoadingCatalogos = false, errorMessage = "No se encontró una sesión activa.") }
                return@launch
            }
            _uiState.update { it.copy(session = sesion, isLoadingCatalogos = true, errorMessage = null) }

            repository.obtenerCatalogosReportesFecha()
                .onSuccess { response ->
                    val mesActual = response.mes ?: LocalDate.now().monthValue
                    val anioActual = response.anio ?: LocalDate.now().year
                    // Years offered go from 2025 up to the current year
                    val listaAnios = if (anioActual >= 2025) (2025..anioActual).toList() else listOf(anioActual)

                    _uiState.update {
                        it.copy(
                            isLoadingCatalogos = false,
                            catalogoReportes = response.catalogoReportes ?: emptyList(),
                            estatusReportes = response.estatusReportes ?: emptyList(),
                            selectedMonth = mesActual,
                            selectedYear = anioActual,
                            availableYears = listaAnios
                        )
                    }
                    // This runs after the update above, so the first query uses the month and year
                    // just set.
                    cargarReportes()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoadingCatalogos = false, errorMessage = error.message ?: "No se pudieron cargar los catálogos.") }
                }
        }
    }

    fun cargarReportes() {
        // Filters are read here, before launch, so the query uses the values from the moment of
        // the call.
        val state = _uiState.value
        val sesion = state.session ?: return
        // A newer load cancels the one still running, so a late answer for old filters is dropped.
        reportesJob?.cancel()
        reportesJob = viewModelScope.launch {
            // Clears any earlier error so that a stale message does not outlast a new attempt.
            _uiState.update { it.copy(isLoadingReportes = true, errorMessage = null) }
            repository.buscarReportes(
                sesion.id,
                state.selectedCategoria,
                state.selectedEstado,
                state.selectedMonth,
                state.selectedYear
            ).onSuccess { lista ->
                _uiState.update { it.copy(isLoadingReportes = false, reportes = lista) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoadingReportes = false, errorMessage = error.message ?: "No se pudieron cargar las órdenes.") }
            }
        }
    }

    /**
     * The update finishes before cargarReportes reads state, so the query sees the new filter.
     */
    fun onCategoriaChange(value: Int?) { _uiState.update { it.copy(selectedCategoria = value) }; cargarReportes() }
    fun onEstadoChange(value: Int?) { _uiState.update { it.copy(selectedEstado = value) }; cargarReportes() }
    fun onMonthChange(value: Int) { _uiState.update { it.copy(selectedMonth = value) }; cargarReportes() }
    fun onYearChange(value: Int) { _uiState.update { it.copy(selectedYear = value) }; cargarReportes() }
    fun clearError() { _uiState.update { it.copy(errorMessage = null) } }

    /**
     * create ignores modelClass and returns a ReportesViewModel, with an unchecked cast to T.
     */
    class Factory(private val sessionStore: SessionStore, private val repository: SosRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ReportesViewModel(sessionStore, repository) as T
    }
}
