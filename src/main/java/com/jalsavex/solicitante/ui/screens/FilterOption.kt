/*
 * Holds one filter choice: a display label and an integer value that may be null.
 */
package com.jalsavex.solicitante.ui.screens

internal data class FilterOption(val label: String, val value: Int?)
