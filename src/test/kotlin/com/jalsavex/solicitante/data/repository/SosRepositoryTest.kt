/*
 * Checks SosRepository against a MockWebServer: each test queues canned responses, calls
 * repository methods that reach the server through a Retrofit SosApiService with a Gson converter,
 * and then checks the returned Result values and the requests the server recorded. The server
 * answers in the order responses were enqueued, so the repository calls in each test must come in
 * that same order.
 */
package com.jalsavex.solicitante.data.repository

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jalsavex.solicitante.data.network.SosApiService
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SosRepositoryTest {
    /**
     * The server starts while the instance is being built, and JUnit builds a new instance for
     * each test, so every test gets its own port and an empty queue.
     */
    private val server = MockWebServer().apply { start() }
    private val repository = SosRepository(
        Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build()
            .create(SosApiService::class.java),
        Gson()
    )

    @After fun stop() = server.shutdown()

    @Test fun aDownloadIsNamedByContentDispositionElseByItsPath() = runBlocking {
        server.enqueue(MockResponse().setHeader("Content-Disposition", "attachment; filename*=UTF-8''acta%20de%20cierre.pdf").setBody("a"))
        server.enqueue(MockResponse().setHeader("Content-Disposition", "attachment; filename=\"fotos:1.png\"").setBody("b"))
        server.enqueue(MockResponse().setBody("c"))
        // The first name is percent-decoded from the filename* form, the second has its colon
        // turned into an underscore, and the third, with no header, is the last path segment
        // without its query string.
        assertEquals("acta de cierre.pdf", repository.descargarArchivo("/api/archivos/1").getOrThrow().fileName)
        assertEquals("fotos_1.png", repository.descargarArchivo("/api/archivos/2").getOrThrow().fileName)
        assertEquals("informe.pdf", repository.descargarArchivo("/api/archivos/informe.pdf?v=2").getOrThrow().fileName)
        // The third recorded request shows that the query string still reaches the server even
        // though it is left out of the file name.
        assertEquals("/api/archivos/informe.pdf?v=2", server.run { takeRequest(); takeRequest(); takeRequest().path })
    }

    @Test fun failuresCarryTheServersMessageAndAnUnknownAddressIsNoError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"mensaje":"Usuario o contraseña incorrectos."}"""))
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"Usuario no encontrado."}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"Servicio caído."}"""))
        // A 401 takes its message from the "mensaje" key, a 404 on the address lookup is a success
        // holding false, and a 500 takes its message from the "error" key.
        assertEquals("Usuario o contraseña incorrectos.", repository.login("ana", "x").exceptionOrNull()!!.message)
        assertFalse(repository.correoYaRegistrado("nadie@municipio.example").getOrThrow())
        assertEquals("Servicio caído.", repository.correoYaRegistrado("ana@municipio.example").exceptionOrNull()!!.message)
    }

    @Test fun anAccountIsCreatedWithTheAddressAsTyped() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"success":true,"message":"Usuario registrado exitosamente."}"""))
        val result = repository.registrarUsuario("Rosa", "Vega", "Luna", "rosa@municipio.example", null, "Registro2026")
        assertEquals("Usuario registrado exitosamente.", result.getOrThrow())
        // The sent JSON is read back to check that the address is sent unchanged and that the
        // password is also sent as repetirContrasena.
        val body = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        assertEquals("rosa@municipio.example", body["correo"].asString)
        assertEquals("Registro2026", body["repetirContrasena"].asString)
    }
}
