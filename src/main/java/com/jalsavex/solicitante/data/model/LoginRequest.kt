/*
 * Login credentials; correo and contrasena are both required non-null strings.
 */
package com.jalsavex.solicitante.data.model

data class LoginRequest(val correo: String, val contrasena: String)
