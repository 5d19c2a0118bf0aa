/*
 * Wraps each SosApiService endpoint in a suspend function that returns a Kotlin Result instead of
 * throwing. Each function builds its request DTO, trimming and sometimes lowercasing the input,
 * then calls the service and checks either a success flag or the raw HTTP response. Every error is
 * turned into an IOException whose message can be shown to the user. Most calls go through
 * safeCall, which turns HTTP, I/O and other exceptions into failures but lets coroutine
 * cancellation propagate. parseResponseError pulls a readable message out of JSON error bodies.
 * Report creation sends multipart text parts and FilePayload files, and downloads come back as
 * DownloadedFile with a name taken from the response headers or from the path.
 */
package com.jalsavex.solicitante.data.repository

import com.google.gson.Gson
import com.google.gson.JsonParser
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
import com.jalsavex.solicitante.data.model.MobileConfigOtpRequestDto
import com.jalsavex.solicitante.data.model.MobileConfigOtpResponseDto
import com.jalsavex.solicitante.data.model.MobileConfigValidateRequestDto
import com.jalsavex.solicitante.data.model.MobileConfigValidateResponseDto
import com.jalsavex.solicitante.data.model.RegisterRequestDto
import com.jalsavex.solicitante.data.model.ReporteDetalleResponseDto
import com.jalsavex.solicitante.data.model.ReporteDto
import com.jalsavex.solicitante.data.model.ReportesBuscarRequestDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewRequestDto
import com.jalsavex.solicitante.data.model.ServiceOrderAssignmentPreviewResponseDto
import com.jalsavex.solicitante.data.model.UserSession
import com.jalsavex.solicitante.data.model.UsuarioCorreoRequestDto
import com.jalsavex.solicitante.data.network.SosApiService
import java.io.IOException
import java.net.URLDecoder
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * Holds no mutable state beyond its constructor values, so one instance can serve concurrent
 * calls, with every request going through the shared apiService.
 */
class SosRepository(
    internal val apiService: SosApiService,
    private val gson: Gson
) {

    internal val institutionalDomain = "@institucion.example"

    // --- 1. Auth & Otp ---
    suspend fun solicitarMobileConfigOtp(client: String): Result<MobileConfigOtpResponseDto> {
        return safeCall {
            val response = apiService.solicitarMobileConfigOtp(MobileConfigOtpRequestDto(client = client))
            // A response with success true but a blank challengeId is still treated as a failure,
            // so callers that get a success always have a challenge id for validarMobileConfigOtp.
            // The thrown IOException keeps its message through safeCall.
            if (response.success && !response.challengeId.isNullOrBlank()) {
                response
            } else {
                throw IOException(response.message ?: "No fue posible generar el PIN de configuración.")
            }
        }
    }

    suspend fun validarMobileConfigOtp(challengeId: String, pin: String): Result<String> {
        return safeCall {
            val response = apiService.validarMobileConfigOtp(
                MobileConfigValidateRequestDto(challengeId = challengeId, pin = pin)
            )
            if (response.success) {
                // On success the server message is returned when present, otherwise a fixed
                // confirmation text.
                response.message ?: "Configuración validada correctamente."
            } else {
                throw IOException(response.message ?: "PIN inválido o expirado.")
            }
        }
    }

    suspend fun login(correo: String, contrasena: String): Result<UserSession> {
        return safeCall {
            val response = apiService.login(LoginRequest(correo = correo, contrasena = contrasena))
            // UserSession is built from positional arguments, so this order must match the
            // UserSession constructor parameters exactly.
            UserSession(
                response.id,
                response.nombre,
                response.apellidoPaterno,
                response.apellidoMaterno,
                response.correo,
                response.numempleado,
                response.token,
                response.catUsuario,
                response.dependenciaId,
                response.dependenciaNombre
            )
        }
    }

    suspend fun registrarUsuario(
        nombre: String,
        apellidoPaterno: String,
        apellidoMaterno: String,
        correo: String,
        numempleado: String?,
        contrasena: String
    ): Result<String> {
        return safeCall {
            // Text fields are trimmed and numempleado stays null when absent. The password is sent
            // as is, and repetirContrasena gets the same value so the two always match.
            val response = apiService.register(
                RegisterRequestDto(
                    nombre = nombre.trim(),
                    apellidoPaterno = apellidoPaterno.trim(),
                    apellidoMaterno = apellidoMaterno.trim(),
                    correo = correo.trim(),
                    numempleado = numempleado?.trim(),
                    contrasena = contrasena,
                    repetirContrasena = contrasena
                )
            )
            if (response.success) {
                // A successful response without a message yields an empty string rather than a
                // failure.
                response.message.orEmpty()
            } else {
                // The error text prefers message, then mensaje, then a fixed default.
                throw IOException(response.message ?: response.mensaje ?: "No se pudo crear la cuenta.")
            }
        }
    }

    suspend fun correoYaRegistrado(correo: String): Result<Boolean> {
        // Handled without safeCall because it reads the raw HTTP response: a 404 means the address
        // is not registered, not that the request failed. The catch blocks otherwise copy
        // safeCall.
        return try {
            val response = apiService.usuarioCorreo(
                UsuarioCorreoRequestDto(correo.trim().lowercase())
            )

            if (response.isSuccessful) {
                // Only an explicit success true in the body counts as registered. A missing body
                // or a null or false flag gives false.
                Result.success(response.body()?.success == true)
            } else if (response.code() == 404) {
                Result.success(false)
            } else {
                val errorMsg = parseResponseError(response.errorBody()?.string())
                Result.failure(IOException(errorMsg))
            }
        } catch (e: HttpException) {
            val errorMsg = parseResponseError(e.response()?.errorBody()?.string())
            Result.failure(IOException(errorMsg))
        } catch (e: IOException) {
            Result.failure(IOException(e.message ?: "No se pudo conectar con el servidor."))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(IOException(e.message ?: "Ocurrió un error inesperado."))
        }
    }

    suspend fun enviarCodigoRegistro(correo: String, codigo: String): Result<String> {
        return safeCall {
            // The address is trimmed and lowercased, and the template name plus the code fill the
            // mail body built by the server.
            val response = apiService.enviarCorreo(
                EnviarCorreoRequestDto(
                    correo.trim().lowercase(),
                    "Código de Verificación",
                    "Use el siguiente código para completar su registro.",
                    "plantillaCodigoVerificacion",
                    codigo
                )
            )
            // The message precedence is message, then mensaje, then a fixed text, both on success
            // and on failure.
            if (response.success) response.message ?: response.mensaje ?: "Correo de verificación enviado exitosamente."
            else throw IOException(response.message ?: response.mensaje ?: "No fue posible enviar el correo de verificación.")
        }
    }

    suspend fun enviarCodigoRecuperacion(correo: String, codigo: String): Result<String> {
        return safeCall {
            val response = apiService.enviarCorreo(
                EnviarCorreoRequestDto(
                    correo.trim(),
                    "Código de Verificación para Recuperar Contraseña",
                    "Para completar la recuperación de su contraseña, use el siguiente código de verificación.",
                    "plantillaCodigoVerificacion",
                    codigo
                )
            )
            if (response.success) response.message ?: response.mensaje ?: "Correo de verificación enviado exitosamente."
            else throw IOException(response.message ?: response.mensaje ?: "No fue posible enviar el correo de verificación.")
        }
    }

    suspend fun actualizarContrasena(correo: String, contrasena: String): Result<String> {
        return safeCall {
            // LoginRequest carries the normalized address and the new password for this endpoint.
            val response = apiService.actualizarContrasena(
                LoginRequest(
                    correo = correo.trim().lowercase(),
                    contrasena = contrasena
                )
            )
            if (response.success) response.message ?: response.mensaje ?: "Contraseña actualizada con éxito."
            else throw IOException(response.message ?: response.mensaje ?: "No se pudo actualizar la contraseña.")
        }
    }

    // --- 2. Catálogos Principales y Capturas ---
    suspend fun obtenerCatalogosReportesFecha(): Result<CatalogosReportesFechaResponseDto> {
        return safeCall {
            apiService.obtenerCatalogosReportesFecha()
        }
    }

    suspend fun buscarReportes(
        idUsuario: Long,
        idCatReporte: Int?,
        idEstadoReporte: Int?,
        month: Int,
        year: Int
    ): Result<List<ReporteDto>> {
        return safeCall {
            // Null category or state filters are passed through as null, and only the reportes
            // list from the response is returned.
            apiService.buscarReportes(
                ReportesBuscarRequestDto(
                    idCatReportes = idCatReporte,
                    ultimoEstadoHistorialReporteId = idEstadoReporte,
                    idUsuariosReporte = idUsuario,
                    month = month,
                    year = year
                )
            ).reportes
        }
    }

    suspend fun obtenerCatalogoReportesPublico(): Result<List<CatalogoReporteDto>> {
        return safeCall {
            apiService.obtenerCatalogoReportes()
        }
    }

    suspend fun obtenerDepartamentosDisponibles(): Result<List<DepartamentoDto>> {
        return safeCall {
            apiService.obtenerDepartamentosDisponibles()
        }
    }

    suspend fun obtenerCategoriasPorDepartamento(idDepartamento: Int): Result<List<CatalogoReporteDto>> {
        return safeCall {
            apiService.obtenerCategoriasPorDepartamento(idDepartamento)
        }
    }

    suspend fun obtenerDependenciasRequirientes(): Result<List<DependenciaRequirienteDto>> {
        return safeCall {
            apiService.obtenerDependenciasRequirientes()
        }
    }

    // --- 3. Creación de Reportes y Preview de Asignación ---
    suspend fun obtenerDependencias(
        idCategoriaReporte: Int,
        idDepartamento: Int
    ): Result<DependenciasResponseDto> {
        return safeCall {
            apiService.obtenerDependencias(idCategoriaReporte, idDepartamento)
        }
    }

    suspend fun previewAsignaciones(
        idDepartamentos: List<Int>,
        idCategorias: List<Int>
    ): Result<ServiceOrderAssignmentPreviewResponseDto> {
        return safeCall {
            apiService.previewAsignaciones(
                ServiceOrderAssignmentPreviewRequestDto(
                    idDepartamentos,
                    idCategorias
                )
            )
        }
    }

    suspend fun crearReporte(
        descripcion: String,
        idCatReportes: List<Int>,
        idDepartamentos: List<Int>,
        idDependenciaRequiriente: Int,
        notificacionCorreo: Boolean,
        numeroOficio: String?,
        contacto: String?,
        idUsuarioReporte: Long,
        filePayloads: List<FilePayload>
    ): Result<CrearReporteResponseDto> {
        return safeCall {
            // Lists are joined with commas, so idCatReportes [3, 7] becomes "3,7". The flag is
            // sent as "1" or "0". An optional field that is null or blank after trimming becomes
            // null instead of an empty part.
            val response = apiService.crearReporte(
                descripcion.trim().toTextRequestBody(),
                idCatReportes.joinToString(",").toTextRequestBody(),
                idDepartamentos.joinToString(",").toTextRequestBody(),
                idDependenciaRequiriente.toString().toTextRequestBody(),
                (if (notificacionCorreo) "1" else "0").toTextRequestBody(),
                numeroOficio?.trim()?.takeIf { it.isNotBlank() }?.toTextRequestBody(),
                contacto?.trim()?.takeIf { it.isNotBlank() }?.toTextRequestBody(),
                idUsuarioReporte.toString().toTextRequestBody(),
                filePayloads.map { it.toMultipartPart() }
            )

            // This endpoint returns a raw Response, so a non-2xx status or an empty body must be
            // checked here. The error body is parsed into the failure message.
            if (!response.isSuccessful || response.body() == null) {
                val errorMsg = parseResponseError(response.errorBody()?.string())
                throw IOException(errorMsg)
            }
            // The null check above ensures the body is non-null at this point.
            response.body()!!
        }
    }

    // --- 4. Seguimiento de Folios ---
    suspend fun obtenerDetalleReporte(idReporte: Long): Result<ReporteDetalleResponseDto> {
        return safeCall {
            apiService.obtenerDetalleReporte(idReporte)
        }
    }

    suspend fun obtenerComentarios(idReporte: Long): Result<List<ComentarioDto>> {
        return safeCall {
            apiService.obtenerComentarios(idReporte)
        }
    }

    suspend fun crearComentario(idReporte: Long, idUsuario: Long, comentario: String): Result<ApiMessageResponseDto> {
        return safeCall {
            apiService.crearComentario(
                CrearComentarioRequestDto(
                    idReportes = idReporte,
                    idUsuarios = idUsuario,
                    comentario = comentario.trim()
                )
            )
        }
    }

    // --- 5. Cancelación ---
    suspend fun obtenerCriteriosCancelacion(idCatReporte: Int): Result<List<CriterioCancelacionDto>> {
        return safeCall {
            apiService.obtenerCriteriosCancelacion(idCatReporte)
        }
    }

    suspend fun cancelarReporte(
        idCriterioCancelacion: Int,
        idReporte: Long,
        idUsuario: Long,
        descripcion: String
    ): Result<ApiMessageResponseDto> {
        return safeCall {
            apiService.cancelarReporte(
                CancelarReporteRequestDto(
                    idCriterioCancelacion,
                    idReporte,
                    idUsuario,
                    descripcion.trim()
                )
            )
        }
    }

    // --- 6. Evidencias de Reportes ---
    suspend fun obtenerEvidenciasDetalle(idReporte: Long): Result<EvidenciasReporteDetalleResponseDto> {
        return safeCall {
            apiService.obtenerEvidenciasDetalle(EvidenciasReporteDetalleRequestDto(idReporte = idReporte))
        }
    }

    suspend fun obtenerEvidenciasResumen(idReporte: Long): Result<EvidenciasReporteResumenResponseDto> {
        return safeCall {
            apiService.obtenerEvidenciasResumen(EvidenciasReporteDetalleRequestDto(idReporte = idReporte))
        }
    }

    suspend fun descargarArchivo(ruta: String): Result<DownloadedFile> {
        return safeCall {
            // A single leading slash is dropped so that Retrofit resolves the path relative to its
            // base URL rather than the host root.
            val response = apiService.descargarArchivo(ruta.normalizeDownloadUrl())
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException(parseResponseError(response.errorBody()?.string()))
            }

            // The Content-Disposition name wins over the last path segment. A missing content type
            // becomes application/octet-stream, and the whole body is read into memory.
            DownloadedFile(
                fileName = response.headers()["Content-Disposition"]
                    ?.extractFileNameFromContentDisposition()
                    ?: ruta.extractFileNameFromPath(),
                mimeType = body.contentType()?.toString() ?: "application/octet-stream",
                bytes = body.bytes()
            )
        }
    }

    // --- Helpers ---
    private suspend fun <T> safeCall(block: suspend () -> T): Result<T> {
        // An IOException thrown inside block with a server message, as several functions above do,
        // passes through the IOException branch with that message intact. HttpException bodies are
        // parsed for a message.
        return try {
            Result.success(block())
        } catch (e: HttpException) {
            val errorMsg = parseResponseError(e.response()?.errorBody()?.string())
            Result.failure(IOException(errorMsg))
        } catch (e: IOException) {
            Result.failure(IOException(e.message ?: "No se pudo conectar con el servidor."))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the coroutine's cancellation is not swallowed into
            // a failure Result.
            throw e
        } catch (e: Exception) {
            Result.failure(IOException(e.message ?: "Ocurrió un error inesperado."))
        }
    }

    private fun parseResponseError(errorBody: String?): String {
        // A null or blank body gives a generic message, so the failure text is never empty.
        if (errorBody.isNullOrBlank()) return "La operación no pudo completarse."
        return try {
            // For a JSON object, the first non-null key among message, mensaje and error wins, so
            // {"mensaje":"Folio inválido"} yields "Folio inválido". A non-object body, or an
            // object with none of these keys, returns the raw body text.
            val jsonElement = JsonParser.parseString(errorBody)
            if (jsonElement.isJsonObject) {
                val obj = jsonElement.asJsonObject
                listOf("message", "mensaje", "error").firstNotNullOfOrNull { key ->
                    obj.get(key)?.takeIf { !it.isJsonNull }?.asString
                } ?: errorBody
            } else {
                errorBody
            }
        } catch (e: Throwable) {
            errorBody
        }
    }

    private fun String.normalizeDownloadUrl(): String {
        // Whitespace is trimmed first, so " /files/a.pdf " becomes "files/a.pdf". Only one leading
        // slash is removed.
        val trimmed = trim()
        return if (trimmed.startsWith("/")) trimmed.drop(1) else trimmed
    }

    private fun String.extractFileNameFromPath(): String {
        // The query string is cut off and trailing slashes are dropped before the last segment is
        // taken. For example, "docs/reporte.pdf?t=1" gives "reporte.pdf" and "docs/" gives "docs".
        // An empty result falls back to "archivo". Percent escapes are left undecoded.
        return substringBefore('?')
            .trimEnd('/')
            .substringAfterLast('/')
            .ifBlank { "archivo" }
            .sanitizeFileName()
    }

    private fun String.extractFileNameFromContentDisposition(): String? {
        // Returning null lets descargarArchivo fall back to the name taken from the path.
        if (isBlank()) return null
        val segments = split(';')
            .map { it.trim() }

        // The header is split on semicolons. The encoded filename*=UTF-8'' form takes priority
        // over a plain filename= segment.
        val encodedName = segments.firstOrNull { it.startsWith("filename*=UTF-8''", ignoreCase = true) }
            ?.substringAfter("filename*=UTF-8''", "")
            ?.takeIf { it.isNotBlank() }

        if (encodedName != null) {
            // URL decoding turns "foto%20uno.jpg" into "foto uno.jpg" and also turns '+' into a
            // space. A malformed escape throws, and the exception reaches safeCall as a failure.
            return URLDecoder.decode(encodedName, Charsets.UTF_8.name()).sanitizeFileName()
        }

        // The plain form strips surrounding quotes, so filename="a.pdf" gives a.pdf. A blank value
        // gives null.
        return segments.firstOrNull { it.startsWith("filename=", ignoreCase = true) }
            ?.substringAfter("=", "")
            ?.trim('"')
            ?.takeIf { it.isNotBlank() }
            ?.sanitizeFileName()
    }

    private fun String.sanitizeFileName(): String {
        // The characters \ / : * ? " < > | are each replaced by an underscore, so "a/b:c.txt"
        // becomes "a_b_c.txt". A blank result becomes "archivo".
        return replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .ifBlank { "archivo" }
    }

    /**
     * Every scalar form field of crearReporte is sent as a text/plain part.
     */
    private fun String.toTextRequestBody(): RequestBody = toRequestBody("text/plain".toMediaType())

    /**
     * The data class holds a ByteArray, so the generated equals and hashCode compare array
     * references, not contents.
     */
    data class FilePayload(
        val fileName: String,
        val mimeType: String,
        val bytes: ByteArray,
    ) {
        fun toMultipartPart(): MultipartBody.Part {
            // A mimeType that OkHttp cannot parse gives a null media type, so the part is sent
            // without a content type.
            val requestBody = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
            // Every file is sent under the same form field name, "imagen". The server receives one
            // part per payload, in list order.
            return MultipartBody.Part.createFormData("imagen", fileName, requestBody)
        }
    }

    /**
     * The whole downloaded content is held in memory as bytes, alongside the resolved file name
     * and MIME type.
     */
    data class DownloadedFile(
        val fileName: String,
        val mimeType: String,
        val bytes: ByteArray,
    )
}
