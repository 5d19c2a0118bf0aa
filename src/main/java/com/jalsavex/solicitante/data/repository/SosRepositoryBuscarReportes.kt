/*
 * Builds a report search for one user, month and year, with optional category and state filters,
 * and returns only the reportes list from the reply.
 */
package com.jalsavex.solicitante.data.repository

import com.jalsavex.solicitante.data.model.ReporteDto
import com.jalsavex.solicitante.data.model.ReportesBuscarRequestDto

suspend fun SosRepository.buscarReportes(
        idCatReporte: Int?,
        idEstadoReporte: Int?,
        idUsuario: Long,
        month: Int,
        year: Int
    ): List<ReporteDto> {
        // Null category or state ids go into the request as null. Month and year are passed
        // through with no range check.
        return apiService
            .buscarReportes(
                ReportesBuscarRequestDto(
                    idCatReportes = idCatReporte,
                    ultimoEstadoHistorialReporteId = idEstadoReporte,
                    idUsuariosReporte = idUsuario,
                    month = month,
                    year = year
                )
            )
            .reportes
    }
