// Stand-in for the institution's REST API, which these machines cannot reach: a small working
// server for the endpoints of SosApiService, with its state in memory, seeded from stubs/seed.json.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** Starts the stand-in on 127.0.0.1 (port from the first argument, 8080 by default). */
fun main(args: Array<String>) {
    val api = ApiStandIn(verbose = true).start(args.firstOrNull()?.toInt() ?: 8080)
    println("API stand-in listening on ${api.url}")
    Thread.currentThread().join()
}

class ApiStandIn(private val dir: File = File("stubs"), private val verbose: Boolean = false) {
    data class Mail(val correoDestinatario: String, val asunto: String, val codigo: String?)
    data class Usuario(
        val id: Long, val nombre: String, val apellidoPaterno: String, val apellidoMaterno: String,
        val correo: String, val numempleado: String?, var contrasena: String, val catUsuario: Int, val dependenciaId: Long?,
    ) {
        val nombreCompleto get() = "$nombre $apellidoPaterno $apellidoMaterno"
    }
    data class Archivo(val id: Long, val nombre: String, val mimeType: String, val bytes: ByteArray, val fecha: String) {
        val ruta get() = "/api/archivos/$id"
    }
    data class Evidencia(val descripcion: String, val tipoEvidencia: String, val idUsuario: Long, val archivos: List<Archivo>)
    data class Comentario(val id: Long, val idReporte: Long, val idUsuario: Long, val texto: String, val fecha: String)
    data class Reporte(
        val id: Long, val clave: String, val idUsuario: Long, val categorias: List<Int>, val departamentos: List<Int>,
        val idDependencia: Int, val descripcion: String, val numeroOficio: String?, val contacto: String?,
        val notificacionCorreo: Boolean, val fecha: LocalDateTime, var estado: Int, val idTrabajador: Long?,
        val adjuntos: List<Archivo>, val evidencias: List<Evidencia>, val criterioCierre: String?,
        var criterioCancelacion: String? = null,
    ) {
        /** The attached image that the detail's ruta_imagen names, which a viewer outside the app opens without a session. */
        val imagen get() = adjuntos.firstOrNull { it.mimeType.startsWith("image/") }
    }
    private data class Challenge(val pin: String, val expira: LocalDateTime)

    private val gson = Gson()
    private val seed: JsonObject = gson.fromJson(File(dir, "seed.json").readText(), JsonObject::class.java)
    private val random = SecureRandom()
    private val server = MockWebServer()
    private val challenges = mutableMapOf<String, Challenge>()
    private val tokens = mutableMapOf<String, Long>()
    private val catUsuarios = seed.list("catUsuarios").associate { it.int("id") to it.str("nombre") }
    private val departamentos = seed.list("departamentos")
    private val categorias = seed.list("categorias")
    private val categoriasDepartamento = seed.list("categoriasDepartamento")
    private val estatus = seed.list("estatus").associate { it.int("id") to it.str("nombre") }
    private val criterios = seed.list("criterios")
    private val estatusAbierta = seed.int("estatusAbierta")
    private val estatusCancelada = seed.int("estatusCancelada")
    private var siguienteId = 1L

    val usuarios = seed.list("usuarios").map {
        Usuario(it.long("id"), it.str("nombre"), it.str("apellidoPaterno"), it.str("apellidoMaterno"), it.str("correo"),
            it.strOrNull("numempleado"), it.str("contrasena"), it.int("catUsuario"), it.get("dependenciaId")?.asLong)
    }.toMutableList()
    val archivos = mutableListOf<Archivo>()
    val reportes = mutableListOf<Reporte>()
    val comentarios = mutableListOf<Comentario>()
    /** Every mail "sent", newest last. */
    val mails = CopyOnWriteArrayList<Mail>()
    /** "METHOD path" of every request, oldest first. */
    val llamadas = CopyOnWriteArrayList<String>()
    val url: String get() = "http://127.0.0.1:${server.port}/"

    init {
        seed.list("reportes").forEach { r ->
            val evidencias = r.list("evidencias").map { e ->
                Evidencia(e.str("descripcion"), e.str("tipoEvidencia"), e.long("idUsuario"), e.list("archivos").map { a ->
                    guardarArchivo(a.str("archivo"), a.str("mimeType"), File(dir, a.str("archivo")).readBytes())
                })
            }
            nuevoReporte(r.long("idUsuario"), r.ints("categorias"), r.ints("departamentos"), r.int("idDependencia"),
                r.str("descripcion"), r.strOrNull("numeroOficio"), r.strOrNull("contacto"), false, emptyList(),
                r.int("estado"), r.get("idTrabajador")?.asLong, evidencias, r.strOrNull("criterioCierre"))
        }
    }

    fun start(port: Int = 0): ApiStandIn {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@ApiStandIn) {
                llamadas += "${request.method} ${request.requestUrl!!.encodedPath}"
                runCatching { responder(request) }.getOrElse { error(500, it.message ?: "Error interno.") }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun shutdown() = server.shutdown()

    private fun responder(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix("/api/")
        val segments = path.split('/')
        when ("${request.method} $path") {
            "POST mobile-config/otp" -> return otp()
            "POST mobile-config/validar-otp" -> return validarOtp(body(request))
            "POST usuarios/login" -> return login(body(request))
            "POST usuarios/register" -> return registrar(body(request))
            "POST usuarios/usuarioCorreo" -> {
                val usuario = usuarioPorCorreo(body(request).str("correo"))
                    ?: return json(404, mapOf("success" to false, "message" to "Usuario no encontrado.", "errorType" to "NOT_FOUND"))
                return json(200, mapOf("success" to true, "message" to "Usuario encontrado.", "usuario" to usuario.correo))
            }
            "PUT usuarios/actualizarContrasena" -> {
                val body = body(request)
                val usuario = usuarioPorCorreo(body.str("correo")) ?: return error(404, "Usuario no encontrado.")
                if (body.str("contrasena").length < 8) return error(400, "La contraseña debe tener al menos 8 caracteres.")
                usuario.contrasena = body.str("contrasena")
                return ok("Contraseña actualizada con éxito.")
            }
            "POST enviarCorreo" -> {
                val body = body(request)
                val mail = Mail(body.str("correoDestinatario"), body.str("asunto"), body.strOrNull("codigo"))
                mails += mail
                log("Correo para ${mail.correoDestinatario}: ${mail.asunto} (código ${mail.codigo})")
                return ok("Correo enviado a ${mail.correoDestinatario}.")
            }
        }
        reportes.firstNotNullOfOrNull { r -> r.imagen?.takeIf { it.ruta == "/api/$path" } }?.let { return descarga(it) }
        val usuario = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            ?.let { id -> usuarios.first { it.id == id } } ?: return error(401, "Sesión no válida o expirada.")
        return when {
            path == "reportes/obtenerCatalogosReportesFecha" -> {
                val hoy = LocalDateTime.now()
                json(200, mapOf(
                    "fecha" to hoy.toLocalDate().toString(), "dia" to hoy.dayOfMonth, "mes" to hoy.monthValue, "anio" to hoy.year,
                    "catalogoReportes" to categorias, "estatusReportes" to estatus.map { (id, nombre) -> mapOf("id" to id, "nombre" to nombre) },
                ))
            }
            path == "incidencias/departamentos" -> json(200, departamentos)
            path == "catalogo_reportes" -> json(200, categorias)
            path == "cat_dependencias" -> json(200, seed.list("dependencias"))
            path.startsWith("incidencias/categorias/departamento/") -> {
                val idDepartamento = segments.last().toInt()
                json(200, categoriasDepartamento.filter { it.int("idDepartamento") == idDepartamento }.map { par ->
                    val responsable = par.get("idUsuarioResponsable")?.takeIf { !it.isJsonNull }?.asLong
                    categoria(par.int("idCategoria")).deepCopy().apply {
                        addProperty("idUsuarioResponsable", responsable)
                        addProperty("responsable", responsable?.let { id -> usuarios.first { it.id == id }.nombreCompleto })
                    }
                })
            }
            path.startsWith("incidencias/dependencias/") -> {
                val idCategoria = segments.last().toInt()
                val idDepartamento = request.requestUrl!!.queryParameter("idDepartamento")?.toInt()
                json(200, mapOf(
                    "categoria_reporte" to categoria(idCategoria).str("nombre"),
                    "dependencias" to departamentos.filter { d ->
                        d.int("id") == idDepartamento && categoriasDepartamento.any { it.int("idDepartamento") == idDepartamento && it.int("idCategoria") == idCategoria }
                    }.map { mapOf("id" to it.long("id"), "dependencia_nombre" to it.str("nombre"), "contacto" to it.strOrNull("contacto")) },
                ))
            }
            path == "reporte-asignaciones/preview" -> {
                val body = body(request)
                json(200, preview(body.ints("idDepartamentos"), body.ints("idCategorias")))
            }
            path == "reportes/creacion_reporte" -> crear(request, usuario)
            path == "reportes/buscar" -> {
                val body = body(request)
                val lista = reportes.filter { r ->
                    r.idUsuario == usuario.id &&
                        body.intOrNull("idCatReportes").let { it == null || it in r.categorias } &&
                        body.intOrNull("ultimoEstadoHistorialReporteId").let { it == null || it == r.estado } &&
                        body.intOrNull("month").let { it == null || it == r.fecha.monthValue } &&
                        body.intOrNull("year").let { it == null || it == r.fecha.year }
                }.sortedByDescending { it.fecha }.map { reporteDto(it) }
                json(200, mapOf("reportes" to lista, "total" to lista.size))
            }
            path.startsWith("reportes_relacionados/detalles_reporte/") -> {
                val r = reporteDe(usuario, segments.last().toLong()) ?: return error(404, "Orden no encontrada.")
                json(200, detalle(r))
            }
            path.startsWith("comentarios_reporte/") -> {
                val r = reporteDe(usuario, segments.last().toLong()) ?: return error(404, "Orden no encontrada.")
                json(200, comentarios.filter { it.idReporte == r.id }.map { comentarioDto(it) })
            }
            path == "crear_comentarios_reporte" -> {
                val body = body(request)
                val r = reporteDe(usuario, body.long("idReportes")) ?: return error(404, "Orden no encontrada.")
                val texto = body.str("comentario").trim()
                if (texto.isEmpty()) return error(400, "El comentario no puede estar vacío.")
                comentarios += Comentario(siguienteId++, r.id, usuario.id, texto, ahora())
                ok("Comentario guardado.")
            }
            path.startsWith("criteriosCancelacion/obtenerCriteriosPorReporte/") -> {
                val idCatReporte = segments.last().toInt()
                json(200, criterios.filter { it.int("idCatReporte") == idCatReporte }
                    .map { mapOf("id" to it.int("id"), "descripcionCriterio" to it.str("descripcionCriterio")) })
            }
            path == "reportes/cancelar" -> {
                val body = body(request)
                val r = reporteDe(usuario, body.long("idReporte"))?.takeIf { body.long("idUsuario") == usuario.id }
                    ?: return error(404, "Orden no encontrada.")
                if (r.estado != estatusAbierta) return error(409, "Solo se pueden cancelar órdenes abiertas.")
                val criterio = criterios.firstOrNull { it.int("id") == body.int("idCriterioCancelacion") && it.int("idCatReporte") in r.categorias }
                    ?: return error(400, "El motivo de cancelación no corresponde a la orden.")
                r.estado = estatusCancelada
                r.criterioCancelacion = criterio.str("descripcionCriterio")
                ok("Orden ${r.clave} cancelada.")
            }
            path == "evidenciasReportes/resumen" -> {
                val r = reporteDe(usuario, body(request).long("idReporte")) ?: return error(404, "Orden no encontrada.")
                json(200, mapOf("criterioCierre" to r.criterioCierre, "adjuntosCount" to r.evidencias.sumOf { it.archivos.size }))
            }
            path == "evidenciasReportes/detalles" -> {
                val r = reporteDe(usuario, body(request).long("idReporte")) ?: return error(404, "Orden no encontrada.")
                // An order with no resolution evidence answers without the "evidencias" key, and a
                // group with no files without its "imagenes" key.
                json(200, mapOf("criterioCierre" to r.criterioCierre, "evidencias" to r.evidencias.ifEmpty { null }?.map { e ->
                    mapOf("descripcion" to e.descripcion, "tipoEvidencia" to e.tipoEvidencia,
                        "nombreUsuario" to usuarios.first { it.id == e.idUsuario }.nombreCompleto,
                        "imagenes" to e.archivos.ifEmpty { null }?.map { a ->
                            mapOf("fecha" to a.fecha, "ruta" to a.ruta, "fileId" to a.id, "nombre" to a.nombre,
                                "mimeType" to a.mimeType, "fileSize" to a.bytes.size, "fileType" to a.nombre.substringAfterLast('.'))
                        })
                }))
            }
            path.startsWith("archivos/") -> {
                descarga(archivos.firstOrNull { it.id == segments.last().toLongOrNull() } ?: return error(404, "Archivo no encontrado."))
            }
            else -> error(404, "Ruta no encontrada: ${request.method} /api/$path")
        }
    }

    private fun otp(): MockResponse {
        val id = UUID.randomUUID().toString()
        val pin = (100_000 + random.nextInt(900_000)).toString()
        val expira = LocalDateTime.now().plusMinutes(10)
        challenges[id] = Challenge(pin, expira)
        log("PIN de configuración $pin (solicitud $id), vence $expira")
        return json(200, mapOf("success" to true, "message" to "PIN generado.", "challengeId" to id, "pin" to pin, "expiresAt" to expira.toString()))
    }

    private fun validarOtp(body: JsonObject): MockResponse {
        val challenge = challenges[body.str("challengeId")] ?: return error(404, "La solicitud de PIN no existe o ya fue usada.")
        if (LocalDateTime.now().isAfter(challenge.expira)) {
            challenges.remove(body.str("challengeId"))
            return error(410, "El PIN expiró; solicita uno nuevo.")
        }
        if (challenge.pin != body.str("pin")) return error(400, "PIN incorrecto.")
        challenges.remove(body.str("challengeId"))
        return ok("Configuración validada.")
    }

    private fun login(body: JsonObject): MockResponse {
        val id = body.str("correo").trim()
        val usuario = usuarios.firstOrNull { it.correo.equals(id, ignoreCase = true) || it.numempleado == id }
            ?.takeIf { it.contrasena == body.str("contrasena") } ?: return error(401, "Usuario o contraseña incorrectos.")
        val token = UUID.randomUUID().toString()
        tokens[token] = usuario.id
        return json(200, mapOf(
            "id" to usuario.id, "nombre" to usuario.nombre, "apellidoPaterno" to usuario.apellidoPaterno,
            "apellidoMaterno" to usuario.apellidoMaterno, "correo" to usuario.correo, "numempleado" to usuario.numempleado,
            "catUsuario" to mapOf("id" to usuario.catUsuario, "nombre" to catUsuarios[usuario.catUsuario]),
            "catEstatusUsuario" to mapOf("id" to 1, "nombre" to "Activo"), "token" to token, "message" to "Bienvenido.",
            "dependenciaId" to usuario.dependenciaId,
            "dependenciaNombre" to seed.list("dependencias").firstOrNull { it.long("id") == usuario.dependenciaId }?.str("nombre"),
        ))
    }

    private fun registrar(body: JsonObject): MockResponse {
        val correo = body.str("correo").trim().lowercase()
        if (usuarioPorCorreo(correo) != null) return error(409, "El correo ya está registrado.")
        if (body.str("contrasena") != body.str("repetirContrasena")) return error(400, "Las contraseñas no coinciden.")
        usuarios += Usuario(usuarios.maxOf { it.id } + 1, body.str("nombre"), body.str("apellidoPaterno"), body.str("apellidoMaterno"),
            correo, body.strOrNull("numempleado"), body.str("contrasena"), 1, null)
        return ok("Usuario registrado exitosamente.")
    }

    private fun preview(idDepartamentos: List<Int>, idCategorias: List<Int>): Map<String, Any?> {
        val pares = categoriasDepartamento.filter { it.int("idDepartamento") in idDepartamentos && it.int("idCategoria") in idCategorias }
        val (conResponsable, sinResponsable) = pares.partition { it.get("idUsuarioResponsable")?.isJsonNull == false }
        val asignaciones = conResponsable.groupBy { it.long("idUsuarioResponsable") }.map { (id, grupo) ->
            mapOf("idUsuarioResponsable" to id, "responsable" to usuarios.first { it.id == id }.nombreCompleto,
                "idCategorias" to grupo.map { it.int("idCategoria") }.distinct(),
                "idDepartamentos" to grupo.map { it.int("idDepartamento") }.distinct())
        }
        return mapOf(
            "success" to pares.isNotEmpty(),
            "message" to when {
                pares.isEmpty() -> "No hay responsables para la combinación seleccionada."
                sinResponsable.isNotEmpty() -> "Hay categorías pendientes de asignación manual."
                else -> null
            },
            "asignaciones" to asignaciones,
            "categoriasSinResponsable" to sinResponsable.map { mapOf("idDepartamento" to it.int("idDepartamento"), "idCategoria" to it.int("idCategoria")) },
        )
    }

    private fun crear(request: RecordedRequest, usuario: Usuario): MockResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val campos = mutableMapOf<String, String>()
        val adjuntos = mutableListOf<Archivo>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val nombre = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                val archivo = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (nombre == "imagen" && archivo != null) {
                    adjuntos += guardarArchivo(archivo, part.headers["Content-Type"] ?: "application/octet-stream", part.body.readByteArray())
                } else {
                    campos[nombre] = part.body.readUtf8()
                }
            }
        }
        val categoriasOrden = campos["categoryIds"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        val departamentosOrden = campos["departmentIds"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        val descripcion = campos["descripcion"].orEmpty().trim()
        if (campos["idUsuariosReporte"]?.toLongOrNull() != usuario.id) return error(403, "La orden debe ser del usuario de la sesión.")
        if (descripcion.isEmpty() || categoriasOrden.isEmpty() || departamentosOrden.isEmpty()) {
            return error(400, "Faltan la descripción, las categorías o los departamentos.")
        }
        val dependencia = campos["dependencia"]?.toIntOrNull() ?: return error(400, "Falta la dependencia requiriente.")
        val r = nuevoReporte(usuario.id, categoriasOrden, departamentosOrden, dependencia, descripcion, campos["numero_oficio"],
            campos["contacto"], campos["notificacionCorreo"] == "1", adjuntos, estatusAbierta, null, emptyList(), null)
        log("Orden ${r.clave} creada con ${adjuntos.size} archivos")
        return json(201, mapOf("idreporte" to r.id, "message" to "Orden creada.", "success" to true))
    }

    private fun nuevoReporte(
        idUsuario: Long, cats: List<Int>, deps: List<Int>, idDependencia: Int, descripcion: String, numeroOficio: String?,
        contacto: String?, notificacionCorreo: Boolean, adjuntos: List<Archivo>, estado: Int, idTrabajador: Long?,
        evidencias: List<Evidencia>, criterioCierre: String?,
    ): Reporte {
        val id = (reportes.maxOfOrNull { it.id } ?: 0) + 1
        val clave = "${categoria(cats.first()).str("abreviacion")}-$id"
        return Reporte(id, clave, idUsuario, cats, deps, idDependencia, descripcion, numeroOficio, contacto, notificacionCorreo,
            LocalDateTime.now().withNano(0), estado, idTrabajador, adjuntos, evidencias, criterioCierre).also { reportes += it }
    }

    private fun reporteDto(r: Reporte) = mapOf(
        "id" to r.id, "clave" to r.clave, "descripcion" to r.descripcion,
        "solicitante" to usuarios.first { it.id == r.idUsuario }.nombreCompleto,
        "responsable" to r.idTrabajador?.let { id -> usuarios.first { it.id == id }.nombreCompleto },
        "catReporte" to r.categorias.joinToString(", ") { categoria(it).str("nombre") },
        "fecha_creacion" to r.fecha.toString(), "numero_oficio" to r.numeroOficio, "id_cat_reportes" to r.categorias.first(),
        "idUsuariosReporte" to r.idUsuario, "idUsuarioTrabajador" to r.idTrabajador,
        "ultimoEstadoHistorialReporte" to estatus[r.estado], "ultimoEstadoHistorialReporteId" to r.estado,
    )

    private fun detalle(r: Reporte): Map<String, Any?> {
        val solicitante = usuarios.first { it.id == r.idUsuario }
        val trabajador = r.idTrabajador?.let { id -> usuarios.first { it.id == id } }
        val departamento = departamentos.first { it.int("id") == r.departamentos.first() }
        return mapOf(
            "id" to r.id, "clave" to r.clave, "catReporte" to r.categorias.joinToString(", ") { categoria(it).str("nombre") },
            "ultimoEstadoHistorialReporte" to estatus[r.estado], "descripcion" to r.descripcion,
            "fecha_creacion" to r.fecha.toString(), "numeroOficio" to r.numeroOficio, "contacto" to r.contacto,
            "idDependenciaRequiriente" to r.idDependencia,
            "dependenciaRequiriente" to seed.list("dependencias").firstOrNull { it.int("id") == r.idDependencia }?.str("nombre"),
            "nombreSolicitante" to solicitante.nombre, "apellidoPaternoSolicitante" to solicitante.apellidoPaterno,
            "apellidoMaternoSolicitante" to solicitante.apellidoMaterno,
            "nombreTrabajador" to trabajador?.nombre, "apellidoPaternoTrabajador" to trabajador?.apellidoPaterno,
            "apellidoMaternoTrabajador" to trabajador?.apellidoMaterno,
            "idDepartamentoAtencion" to departamento.int("id"), "departamentoAtencion" to departamento.str("nombre"),
            "criterioCancelacion" to r.criterioCancelacion, "ruta_imagen" to r.imagen?.ruta,
        )
    }

    private fun comentarioDto(c: Comentario): Map<String, Any?> {
        val autor = usuarios.first { it.id == c.idUsuario }
        return mapOf(
            "id" to c.id, "idReportes" to c.idReporte, "comentario" to c.texto, "fechaCreacion" to c.fecha, "idUsuarios" to autor.id,
            "idCatEstatusComentarios" to 1, "nombreUsuario" to autor.nombre, "apellidoPaternoUsuario" to autor.apellidoPaterno,
            "apellidoMaternoUsuario" to autor.apellidoMaterno, "estatusComentario" to "Activo",
        )
    }

    private fun guardarArchivo(nombre: String, mimeType: String, bytes: ByteArray) =
        Archivo(siguienteId++, nombre, mimeType, bytes, ahora()).also { archivos += it }

    private fun descarga(a: Archivo) = MockResponse().setHeader("Content-Type", a.mimeType)
        .setHeader("Content-Disposition", "attachment; filename=\"${a.nombre}\"").setBody(Buffer().write(a.bytes))

    private fun reporteDe(usuario: Usuario, id: Long) = reportes.firstOrNull { it.id == id && it.idUsuario == usuario.id }
    private fun usuarioPorCorreo(correo: String) = usuarios.firstOrNull { it.correo.equals(correo.trim(), ignoreCase = true) }
    private fun categoria(id: Int) = categorias.first { it.int("id") == id }
    private fun ahora() = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    private fun body(request: RecordedRequest): JsonObject = gson.fromJson(request.body.readUtf8(), JsonObject::class.java)
    private fun json(status: Int, body: Any?) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
    private fun ok(message: String) = json(200, mapOf("success" to true, "message" to message))
    private fun error(status: Int, message: String) = json(status, mapOf("success" to false, "message" to message))
    private fun log(line: String) { if (verbose) println(line) }
}

private fun JsonObject.list(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()
private fun JsonObject.str(name: String): String = get(name).asString
private fun JsonObject.strOrNull(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
private fun JsonObject.int(name: String): Int = get(name).asInt
private fun JsonObject.intOrNull(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt
private fun JsonObject.long(name: String): Long = get(name).asLong
private fun JsonObject.ints(name: String): List<Int> = getAsJsonArray(name)?.map { it.asInt }.orEmpty()
