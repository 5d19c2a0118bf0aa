package com.jalsavex.solicitante.viewmodel

import com.jalsavex.solicitante.data.model.CatalogoEstatusDto
import com.jalsavex.solicitante.data.model.CatalogoReporteDto
import com.jalsavex.solicitante.data.model.ReporteDto
import com.jalsavex.solicitante.data.model.UserSession
import java.time.LocalDate

/**
 * The catalogues load first, so a fresh state reads as loading them. Month and year start at the
 * device date until the server's date arrives; a null category or state means "Todos".
 */
data class ReportesUiState(
    val session: UserSession? = null,
    val isLoadingCatalogos: Boolean = true,
    val isLoadingReportes: Boolean = false,
    val catalogoReportes: List<CatalogoReporteDto> = emptyList(),
    val estatusReportes: List<CatalogoEstatusDto> = emptyList(),
    val availableYears: List<Int> = emptyList(),
    val selectedMonth: Int = LocalDate.now().monthValue,
    val selectedYear: Int = LocalDate.now().year,
    val selectedCategoria: Int? = null,
    val selectedEstado: Int? = null,
    val reportes: List<ReporteDto> = emptyList(),
    val errorMessage: String? = null
)
