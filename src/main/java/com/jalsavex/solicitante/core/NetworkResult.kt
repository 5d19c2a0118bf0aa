/*
 * Holds a call's outcome as either returned data or an error message.
 */
package com.jalsavex.solicitante.core

sealed interface NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>
    data class Error(val message: String) : NetworkResult<Nothing>
}
