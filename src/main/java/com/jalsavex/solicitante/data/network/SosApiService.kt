/*
 * Declares the Retrofit endpoints the app calls. Each path resolves against the Retrofit
 * instance's base URL, except descargarArchivo, which takes its own URL. Suspend methods that
 * return a DTO directly give back the parsed body and throw on a non-2xx status. Methods that
 * return Response pass the status, headers and error body to the caller, who must check
 * isSuccessful.
 */
package com.jalsavex.solicitante.data.network

import com.jalsavex.solicitante.data.model.ApiMessageResponseDto
import com.jalsavex.solicitante.data.model.CancelarReporteRequestDto
import com.jalsavex.solicitante.data.model.CatalogoReporteDto
import com.jalsavex.solicitante.data.model.CatalogosReportesFechaResponseDto
import com.jalsavex.solicitante.data.model.ComentarioDto
import com.jalsavex.solicitante.data.model.CrearComentarioRequestDto
import com.jalsavex.solicitante.data.model.CrearReporteResponseDto
import com.jalsavex.solicitante.data.model.CriterioCancelacionDto
import com.jalsavex.solicitante.data.model.DepartamentoDto
import com.jalsavex.solicitante.data.model.DependenciaRequirienteDto
import com.jalsavex.solicitante.data.model.DependenciasResponseDto
import com.jalsavex.solicitante.data.model.EnviarCorreoRequestDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteDetalleRequestDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteDetalleResponseDto
import com.jalsavex.solicitante.data.model.EvidenciasReporteResumenResponseDto
import com.jalsavex.solicitante.data.model.LoginRequest
import com.jalsavex.solicitante.data.model.LoginResponseDto
import com.jalsavex.solicitante.data.model.MobileConfigOtpRequestDto
import com.jalsavex.solicitante.data.model.MobileConfigOtpResponseDto
import com.jalsavex.solicitante.data.model.MobileConfigValidateRequestDto
import com.jalsavex.solicitante.data.model.MobileConfigValidateResponseDto
import com.jalsavex.solicitante.data.model.RegisterRequestDto
import com.jalsavex.solicitante.data.model.ReporteDetalleResponseDto
import com.jalsavex.solicitante.data.model.ReportesBuscarRequestDto
import com.jalsavex.solicitante.data.model.ReportesBuscarResponseDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewRequestDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewResponseDto
import com.jalsavex.solicitante.data.model.UsuarioCorreoRequestDto
import com.jalsavex.solicitante.data.model.UsuarioCorreoResponseDto

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface SosApiService {

    /**
     * Returns the parsed body directly, so a rejected login reaches the caller as an exception,
     * not as a status code.
     */
    @POST("api/usuarios/login")
    suspend fun login(@Body request: LoginRequest): LoginResponseDto

    @POST("api/usuarios/register")
    suspend fun register(@Body request: RegisterRequestDto): ApiMessageResponseDto

    /**
     * Sends the same LoginRequest type as login, but over PUT.
     */
    @PUT("api/usuarios/actualizarContrasena")
    suspend fun actualizarContrasena(@Body request: LoginRequest): ApiMessageResponseDto

    /**
     * Wrapped in Response so the caller reads a failing status itself instead of catching an
     * exception.
     */
    @POST("api/usuarios/usuarioCorreo")
    suspend fun usuarioCorreo(@Body request: UsuarioCorreoRequestDto): Response<UsuarioCorreoResponseDto>

    @POST("api/mobile-config/otp")
    suspend fun solicitarMobileConfigOtp(@Body request: MobileConfigOtpRequestDto): MobileConfigOtpResponseDto

    @POST("api/mobile-config/validar-otp")
    suspend fun validarMobileConfigOtp(@Body request: MobileConfigValidateRequestDto): MobileConfigValidateResponseDto

    @POST("api/reportes/buscar")
    suspend fun buscarReportes(@Body request: ReportesBuscarRequestDto): ReportesBuscarResponseDto

    @POST("api/enviarCorreo")
    suspend fun enviarCorreo(@Body request: EnviarCorreoRequestDto): ApiMessageResponseDto

    /**
     * Shares its request type with obtenerEvidenciasDetalle; only the path and the response type
     * differ.
     */
    @POST("api/evidenciasReportes/resumen")
    suspend fun obtenerEvidenciasResumen(@Body request: EvidenciasReporteDetalleRequestDto): EvidenciasReporteResumenResponseDto

    @POST("api/evidenciasReportes/detalles")
    suspend fun obtenerEvidenciasDetalle(@Body request: EvidenciasReporteDetalleRequestDto): EvidenciasReporteDetalleResponseDto

    @POST("api/crear_comentarios_reporte")
    suspend fun crearComentario(@Body request: CrearComentarioRequestDto): ApiMessageResponseDto

    /**
     * The Long id is written into the path, e.g. 42 requests api/comentarios_reporte/42.
     */
    @GET("api/comentarios_reporte/{idReporte}")
    suspend fun obtenerComentarios(@Path("idReporte") idReporte: Long): List<ComentarioDto>

    @GET("api/incidencias/departamentos")
    suspend fun obtenerDepartamentosDisponibles(): List<DepartamentoDto>

    @GET("api/catalogo_reportes")
    suspend fun obtenerCatalogoReportes(): List<CatalogoReporteDto>

    @GET("api/incidencias/categorias/departamento/{idDepartamento}")
    suspend fun obtenerCategoriasPorDepartamento(
        @Path("idDepartamento") idDepartamento: Int,
    ): List<CatalogoReporteDto>

    @GET("api/criteriosCancelacion/obtenerCriteriosPorReporte/{idCatReporte}")
    suspend fun obtenerCriteriosCancelacion(
        @Path("idCatReporte") idCatReporte: Int,
    ): List<CriterioCancelacionDto>

    /**
     * The category id goes in the path and the department id in the query string. For example,
     * category 3 and department 7 request api/incidencias/dependencias/3?idDepartamento=7.
     */
    @GET("api/incidencias/dependencias/{idCategoriaReporte}")
    suspend fun obtenerDependencias(
        @Path("idCategoriaReporte") idCategoriaReporte: Int,
        @Query("idDepartamento") idDepartamento: Int,
    ): DependenciasResponseDto

    @GET("api/cat_dependencias")
    suspend fun obtenerDependenciasRequirientes(): List<DependenciaRequirienteDto>

    @GET("api/reportes/obtenerCatalogosReportesFecha")
    suspend fun obtenerCatalogosReportesFecha(): CatalogosReportesFechaResponseDto

    @Multipart
    @POST("api/reportes/creacion_reporte")
    suspend fun crearReporte(
        @Part("descripcion") descripcion: RequestBody,
        @Part("categoryIds") idCatReportes: RequestBody,
        @Part("departmentIds") idDepartamentos: RequestBody,
        @Part("dependencia") idDependenciaRequiriente: RequestBody,
        @Part("notificacionCorreo") notificacionCorreo: RequestBody,
        @Part("numero_oficio") numeroOficio: RequestBody?,
        @Part("contacto") contacto: RequestBody?,
        @Part("idUsuariosReporte") idUsuariosReporte: RequestBody,
        @Part imagenes: List<MultipartBody.Part>,
    ): Response<CrearReporteResponseDto>

    /**
     * Posts a preview request; the response is a plain DTO, so errors throw instead of returning a
     * status.
     */
    @POST("api/reporte-asignaciones/preview")
    suspend fun previewAsignaciones(@Body request: ServiceOrderAssignmentPreviewRequestDto): ServiceOrderAssignmentPreviewResponseDto

    /**
     * Cancellation returns only a message DTO; a failing status throws.
     */
    @POST("api/reportes/cancelar")
    suspend fun cancelarReporte(@Body request: CancelarReporteRequestDto): ApiMessageResponseDto

    /**
     * The Long id goes in the path, as in obtenerComentarios.
     */
    @GET("api/reportes_relacionados/detalles_reporte/{idReporte}")
    suspend fun obtenerDetalleReporte(@Path("idReporte") idReporte: Long): ReporteDetalleResponseDto

    @GET
    @Streaming
    suspend fun descargarArchivo(@Url url: String): Response<ResponseBody>
}
